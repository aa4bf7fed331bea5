/*
 * Keeps a map from MAC to serial for bound devices and a list of unbinds still owed to the cloud,
 * both saved as string sets in the device_bind preferences. It calls DeviceBindApiClient to bind,
 * unbind and send heartbeats from a main-dispatcher scope. An "up" heartbeat starts one presence
 * loop per serial, which deviceDown and unbindAsync cancel. Unbinds take effect locally at once
 * and stay pending per account until the cloud accepts them; onLogin sends the leftovers. init
 * must run before anything can be saved.
 */
package com.rv.oraling2.device

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.bluetooth.devices.DeviceRebindAfterLogin
import app.bluetooth.devices.DeviceRegistry
import com.rv.oraling2.bluetooth.BluetoothManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import users.UserRepository
import java.io.IOException

/** Binds devices to the signed-in account and reports their presence to the cloud. */
object DeviceBindRepository {
    data class PresenceSession(val cmei: String, val firmware: String?, val ivsDeviceId: String?)

    val users = UserRepository
    @Volatile var initialized = false
        private set
    /** Interval of the presence pings. */
    @JvmField var pingIntervalMs = 30_000L
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var prefs: SharedPreferences? = null
    /**
     * Uppercased MAC mapped to the normalized serial.
     */
    private val bindings = LinkedHashMap<String, String>()
    /**
     * Last known firmware and ivsDeviceId per serial.
     */
    private val presence = LinkedHashMap<String, PresenceSession>()
    /**
     * At most one running presence loop per serial.
     */
    private val presenceJobs = HashMap<String, Job>()
    /** Serials unbound here whose cloud unbind has not gone through yet, with the account that unbound each. */
    private val pendingUnbinds = LinkedHashMap<String, String>()
    /** The signed-in account's pending unbinds. */
    val pendingUnbind: Set<String> get() = pendingUnbinds.filterValues { it == users.userId() }.keys

    /**
     * Cancels all loops and replaces the in-memory maps with what was last saved.
     */
    fun init(context: Context) {
        val p = context.applicationContext.getSharedPreferences("device_bind", Context.MODE_PRIVATE)
        prefs = p
        bindings.clear()
        pendingUnbinds.clear()
        presenceJobs.values.forEach { it.cancel() }
        presenceJobs.clear()
        bindings.load(p, "bindings")
        pendingUnbinds.load(p, "pending_unbind")
        initialized = true
    }

    /** Each saved map is a string set of "key=value" entries. */
    private fun MutableMap<String, String>.load(p: SharedPreferences, key: String) =
        p.getStringSet(key, emptySet())!!.forEach { entry ->
            entry.split('=', limit = 2).takeIf { it.size == 2 }?.let { this[it[0]] = it[1] }
        }

    /**
     * Each entry becomes "key=value", which load splits back at the first '='.
     */
    private fun Map<String, String>.saved() = map { "${it.key}=${it.value}" }.toSet()

    /**
     * Without init, prefs is null and nothing is saved.
     */
    private fun save() {
        prefs?.edit()?.putStringSet("bindings", bindings.saved())
            ?.putStringSet("pending_unbind", pendingUnbinds.saved())?.apply()
    }

    /**
     * " ab12 " becomes "AB12"; blank input gives null.
     */
    fun normalizeSerial(serial: String): String? = serial.trim().uppercase().takeIf { it.isNotEmpty() }

    fun rememberBinding(mac: String, cmei: String) {
        bindings[mac.uppercase()] = cmei
        save()
    }

    fun cmeiForMac(mac: String): String? = bindings[mac.uppercase()]

    fun rememberPresenceMeta(serial: String, firmware: String?, ivsDeviceId: String?) {
        val old = presence[serial]
        // A null argument keeps the earlier value: remembering ("X", "1.2", null) after ("X",
        // null, "id7") leaves firmware "1.2" with ivsDeviceId "id7".
        presence[serial] = PresenceSession(serial, firmware ?: old?.firmware, ivsDeviceId ?: old?.ivsDeviceId)
    }

    fun nextPingDelayMs(): Long = pingIntervalMs

    /** The response's data when its code is 0; otherwise its message is thrown. */
    suspend fun <T> requireOk(call: suspend () -> DeviceApiResponse<T>): T? {
        // Code 0 with null data returns null, not an error.
        val response = call()
        if (response.code != 0) throw IOException(response.message ?: "error ${response.code}")
        return response.data
    }

    /** Binds the device to the signed-in account; fails when signed out or refused. */
    suspend fun bind(
        mac: String,
        name: String,
        deviceNo: String,
        model: String,
        firmware: String?,
        markAutoReconnect: Boolean = false,
    ): Result<Unit> = runCatching {
        val serial = normalizeSerial(deviceNo) ?: throw IllegalArgumentException("no device number")
        if (users.userId().isBlank()) throw IllegalStateException("not signed in")
        // The cloud is asked first; local state changes only after it accepts.
        requireOk { DeviceBindApiClient.api.bind(DeviceBindBody(serial, mac, name, model, firmware)) }
        // Removes a pending unbind of this serial only when the signed-in account owns it.
        pendingUnbinds.remove(serial, users.userId())
        rememberBinding(mac, serial)
        if (markAutoReconnect) BluetoothManager.autoReconnectDevices.add(mac)
        Log.d("DeviceBind", "bound $serial mac=$mac")
    }

    /** Sends one heartbeat; "up" also starts the presence pings of the device. */
    fun heartbeatAsync(cmei: String, firmware: String?, ivsDeviceId: String?, event: String = "up") {
        scope.launch {
            com.rv.oraling2.device.heartbeatAsync(cmei, firmware, ivsDeviceId, event)
            val serial = normalizeSerial(cmei) ?: return@launch
            // The loop is launched as a child of this coroutine, and only while no loop for the
            // serial is active, so repeated "up" events share one loop.
            if (event == "up" && presenceJobs[serial]?.isActive != true) {
                presenceJobs[serial] = launch { startPresenceLoop(PresenceSession(serial, firmware, ivsDeviceId)) }
            }
        }
    }

    /** The device went away: its pings stop and a "down" goes out. */
    fun deviceDown(mac: String) {
        // The serial comes from the local binding, else from the registry's cmei; with neither,
        // nothing is sent.
        val serial = cmeiForMac(mac) ?: normalizeSerial(DeviceRegistry.getCmeiByMac(mac)) ?: return
        presenceJobs.remove(serial)?.cancel()
        val meta = presence[serial]
        // The "down" heartbeat goes out after the loop is cancelled, carrying the last remembered
        // metadata.
        scope.launch { heartbeat(serial, meta?.firmware, meta?.ivsDeviceId, "down") }
    }

    /** Forgets the binding here at once and unbinds in the cloud; a failed unbind stays pending. */
    fun unbindAsync(deviceNo: String, mac: String) {
        // A blank deviceNo falls back to the serial bound to the MAC.
        val serial = normalizeSerial(deviceNo) ?: cmeiForMac(mac) ?: return
        presenceJobs.remove(serial)?.cancel()
        bindings.remove(mac.uppercase())
        val owner = users.userId()
        // The owner is recorded and saved before the network call, so a failure or a restart keeps
        // the unbind pending for that account.
        pendingUnbinds[serial] = owner
        save()
        scope.launch {
            // On success the entry is removed only if it still belongs to that owner.
            runCatching { requireOk { DeviceBindApiClient.api.unbind(serial) } }
                .onSuccess { pendingUnbinds.remove(serial, owner); save() }
                .onFailure { Log.w("DeviceBind", "unbind failed $serial: ${it.message}") }
        }
    }

    /** After sign-in: the account's pending unbinds go out, the cloud's list fills my devices, and saved devices the cloud lacks are bound again. */
    suspend fun onLogin() {
        // toList copies the current account's serials before entries are removed inside the loop;
        // a failed unbind stays pending.
        for (serial in pendingUnbind.toList()) {
            runCatching { requireOk { DeviceBindApiClient.api.unbind(serial) } }.onSuccess { pendingUnbinds.remove(serial) }
        }
        // A failed fetch or a non-zero code counts as an empty cloud list, in which case every
        // saved device with a serial is bound again below.
        val response = runCatching { fetchMyDevices() }.getOrNull()
        val cloud = response?.takeIf { it.code == 0 }?.data.orEmpty()
        syncLocalFromCloud(cloud)
        val cloudSerials = cloud.mapNotNull { normalizeSerial(it.cmei) }.toSet()
        for (device in DeviceRegistry.getDevices()) {
            // The serial is the cmei, or the sn when the cmei is blank; devices with neither are
            // skipped.
            val serial = normalizeSerial(device.cmei.ifBlank { device.sn }) ?: continue
            if (serial !in cloudSerials) DeviceRebindAfterLogin(device, device.mac).rebind()
        }
        // One save covers the unbinds removed above.
        save()
    }
}
