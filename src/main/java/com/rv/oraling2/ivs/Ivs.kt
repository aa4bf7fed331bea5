/*
 * Connects earbuds to the IVS device cloud: picks a device's product credentials, builds signed
 * HTTP requests, and keeps the returned device sessions in SharedPreferences. A device is
 * identified by IvsRv001Compat.resolveDeviceIdentifier. IvsDeviceManager.onDeviceOnline then posts
 * it with a signature from IvsConfig.sign and, on success, stores the returned deviceId and
 * deviceSecret as a StoredSession keyed by deviceId. onDeviceRemoved sends the offline request
 * without waiting for the answer. IvsCallResult carries either the value or an error message back
 * to the caller.
 */
package com.rv.oraling2.ivs

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.rv.oraling2.api.ServerConfig
import com.rv.oraling2.bluetooth.BluetoothManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.security.MessageDigest

/** Result of a call to the IVS device cloud. */
sealed class IvsCallResult<out T> {
    data class Ok<T>(val value: T) : IvsCallResult<T>()
    data class Err(val message: String) : IvsCallResult<Nothing>()
}

/** The IVS products the earbuds belong to, and the request signature. */
object IvsConfig {
    data class ProductCredentials(val productId: String, val productKey: String, val modelLabel: String)

    private val RV001 = ProductCredentials("RV001", "rv001", "RV001")
    private val PD88 = ProductCredentials("PD88", "pd88", "PD88")

    /** The product of a device from its model, else its advertised name. */
    fun resolveProduct(model: String, name: String): ProductCredentials =
        if (model.startsWith("PD88", true) || (model.isBlank() && name.startsWith("PD88-"))) PD88 else RV001

    /**
     * A session saved without a productId is resolved again from its model label alone.
     */
    fun credentialsForSession(session: IvsPreferences.StoredSession): ProductCredentials =
        if (session.productId.isBlank()) resolveProduct(session.modelLabel, "")
        else ProductCredentials(session.productId, session.productKey, session.modelLabel)

    /** Lower-case hex MD5 of [text] (the device secret and the timestamp). */
    fun sign(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * Each argument becomes one encoded path segment, so url("app-api", "v1", "device", "online")
     * addresses /app-api/v1/device/online. Callers call build() on the returned builder.
     */
    fun url(vararg path: String): HttpUrl.Builder = HttpUrl.Builder().scheme(ServerConfig.ivsScheme)
        .host(ServerConfig.ivsHost).port(ServerConfig.ivsPort).apply { path.forEach { addPathSegment(it) } }
}

/** How an RV001 device is named to IVS: by its CMEI, or by its SN while no CMEI is provisioned. */
object IvsRv001Compat {
    const val TYPE_CMEI = 1
    const val TYPE_SN = 2

    data class DeviceIdentifier(val deviceNo: String, val deviceNoType: Int, val heartbeatCmei: String?)

    /**
     * CMEI wins over SN, and both are trimmed. An SN is used only for RV001. Example: blank CMEI,
     * SN " 123 ", product PD88 gives null.
     */
    fun resolveDeviceIdentifier(
        info: BluetoothManager.DeviceInfo,
        mac: String,
        credentials: IvsConfig.ProductCredentials,
    ): DeviceIdentifier? = when {
        info.cmei.isNotBlank() -> DeviceIdentifier(info.cmei.trim(), TYPE_CMEI, info.cmei.trim())
        info.sn.isNotBlank() && credentials.productId == "RV001" -> DeviceIdentifier(info.sn.trim(), TYPE_SN, null)
        else -> null
    }

    /** The deviceNo the IVS app APIs take for a session. */
    fun apiDeviceNo(session: IvsPreferences.StoredSession): String = session.deviceNo
}

/** The IVS device sessions kept on this phone, by IVS device id. */
class IvsPreferences private constructor(private val app: Context, private val prefs: SharedPreferences) {
    data class StoredSession(
        val deviceId: String,
        val deviceNo: String,
        val deviceSecret: String,
        val productId: String,
        val productKey: String,
        val modelLabel: String,
    )

    private val gson = Gson()

    /**
     * Stored JSON that cannot be parsed gives null instead of throwing.
     */
    fun readSession(deviceId: String): StoredSession? =
        prefs.getString(deviceId, null)?.let { runCatching { gson.fromJson(it, StoredSession::class.java) }.getOrNull() }

    /**
     * Parses every stored session and returns the first whose deviceNo matches. If several match,
     * which one wins depends on the map's iteration order.
     */
    fun findSessionByDeviceNo(deviceNo: String): StoredSession? =
        prefs.all.keys.firstNotNullOfOrNull { id -> readSession(id)?.takeIf { it.deviceNo == deviceNo } }

    fun saveSession(session: StoredSession) {
        // Replaces any session already stored under the same deviceId.
        prefs.edit().putString(session.deviceId, gson.toJson(session)).apply()
    }

    fun removeSession(deviceId: String) {
        prefs.edit().remove(deviceId).apply()
    }

    companion object {
        @Volatile private var instance: IvsPreferences? = null

        @JvmStatic
        fun getInstance(context: Context): IvsPreferences = instance?.takeIf { it.app === context.applicationContext } ?: synchronized(this) {
            IvsPreferences(context.applicationContext, context.applicationContext.getSharedPreferences("ivs_sessions", Context.MODE_PRIVATE))
                .also { instance = it }
        }
    }
}

/** Logs each IVS WebSocket connect, with the signature left out. */
object IvsWsConnectLog {
    fun logConnect(tag: String, path: String, url: String, session: IvsPreferences.StoredSession) {
        // The URL is cut at '?', so its query string, which carries the signature, never reaches
        // the log.
        Log.i(tag, "connect $path deviceNo=${session.deviceNo} deviceId=${session.deviceId} url=${url.substringBefore('?')}")
    }
}

/** Brings devices online in the IVS device cloud and takes them off again. */
object IvsDeviceManager {
    private val client = OkHttpClient()
    private val JSON = "application/json; charset=utf-8".toMediaType()

    suspend fun onDeviceOnline(
        context: Context,
        deviceNo: String,
        deviceNoType: Int,
        credentials: IvsConfig.ProductCredentials,
        name: String,
        heartbeatCmei: String?,
    ): IvsCallResult<IvsPreferences.StoredSession> = withContext(Dispatchers.IO) {
        try {
            val ts = System.currentTimeMillis()
            val body = mapOf(
                "deviceNo" to deviceNo, "deviceNoType" to deviceNoType, "productId" to credentials.productId,
                "productKey" to credentials.productKey, "name" to name, "cmei" to heartbeatCmei, "ts" to ts,
                "sign" to IvsConfig.sign(credentials.productKey + deviceNo + ts),
            )
            val request = Request.Builder().url(IvsConfig.url("app-api", "v1", "device", "online").build())
                .post(Gson().toJson(body).toRequestBody(JSON)).build()
            // A missing body or malformed JSON throws here and becomes an Err through the catch
            // below.
            val json = client.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
            // A missing code field counts as a refusal, the same as any nonzero code.
            if (json.get("code")?.asInt != 0) return@withContext IvsCallResult.Err(json.get("message")?.asString ?: "online refused")
            val data = json.getAsJsonObject("data")
            // A missing deviceId or deviceSecret in data throws and also ends as an Err.
            val session = IvsPreferences.StoredSession(
                data.get("deviceId").asString, deviceNo, data.get("deviceSecret").asString,
                credentials.productId, credentials.productKey, credentials.modelLabel,
            )
            // The session is saved before Ok is returned, so callers can read it back from
            // IvsPreferences right away.
            IvsPreferences.getInstance(context).saveSession(session)
            IvsCallResult.Ok(session)
        } catch (e: Exception) {
            IvsCallResult.Err(e.message ?: e.javaClass.simpleName)
        }
    }

    /** Tells IVS the device is gone; the answer is not awaited (the caller drops the stored session). */
    fun onDeviceRemoved(@Suppress("UNUSED_PARAMETER") context: Context, deviceId: String) {
        val request = Request.Builder().url(IvsConfig.url("app-api", "v1", "device", "offline").build())
            .post(Gson().toJson(mapOf("deviceId" to deviceId)).toRequestBody(JSON)).build()
        client.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: java.io.IOException) {
                Log.w("IvsDeviceManager", "offline failed: ${e.message}")
            }

            // The response is closed so its connection is released. Its content is not read.
            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) = response.close()
        })
    }
}
