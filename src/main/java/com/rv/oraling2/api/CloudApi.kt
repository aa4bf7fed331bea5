/*
 * Wraps OkHttp with Gson: call builds and runs the request on the IO dispatcher and parses the
 * JSON envelope, and data unwraps that envelope. A 401 code in the envelope is broadcast through
 * authErrors.
 */
package com.rv.oraling2.api

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import users.UserRepository
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The app's cloud HTTP API at [ServerConfig.cloudBaseUrl]: JSON in and out, the envelope
 * `{"code": 0, "message": ..., "data": ...}`, the signed-in user's token and id in the headers.
 */
object CloudApi {
    @JvmField val gson = Gson()
    @JvmField val client: OkHttpClient = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS).build()
    private val JSON = "application/json; charset=utf-8".toMediaType()
    /**
     * One extra buffer slot lets tryEmit succeed from the IO thread without suspending; with no
     * collector the signal is dropped.
     */
    private val expired = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /** Emits when the cloud refuses the token (code 401): the session has expired. */
    val authErrors: SharedFlow<Unit> = expired

    /** Sends the request and returns the whole envelope; a transport failure throws IOException. */
    suspend fun call(method: String, path: String, body: Any? = null, token: String = UserRepository.token()): JsonObject = withContext(Dispatchers.IO) {
        // Trimming means a base ending in a slash and a path starting with one still join with a
        // single slash.
        val url = ServerConfig.cloudBaseUrl.trimEnd('/') + "/" + path.trimStart('/')
        // A String body is sent as it is; anything else is serialised by Gson.
        val payload = body?.let { (it as? String ?: gson.toJson(it)).toRequestBody(JSON) }
        val request = Request.Builder().url(url)
            .method(method, payload ?: if (method == "GET" || method == "DELETE") null else "{}".toRequestBody(JSON))
            .header("Authorization", "Bearer $token")
            .header("X-User-Id", UserRepository.userId())
            .build()
        // A reply that is not a JSON object throws IOException with the HTTP status and text, even
        // when the status is 200.
        client.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            val json = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
                ?: throw IOException("HTTP ${response.code}: $text")
            // The 401 is read from the envelope's code, not from the HTTP status, and a blank
            // token never triggers it.
            if (json.get("code")?.asInt == 401 && token.isNotBlank()) expired.tryEmit(Unit)
            json
        }
    }

    /** The envelope's data, or an exception carrying the server's message when code is not 0. */
    suspend fun data(method: String, path: String, body: Any? = null, token: String = UserRepository.token()): com.google.gson.JsonElement? {
        val json = call(method, path, body, token)
        val code = json.get("code")?.asInt ?: -1
        // A missing code counts as -1 and fails; a null or absent message becomes "error" followed
        // by the code.
        if (code != 0) throw IOException(json.get("message")?.takeIf { !it.isJsonNull }?.asString ?: "error $code")
        return json.get("data")?.takeIf { !it.isJsonNull }
    }
}
