/*
 * Finds or brings online an IVS session for a bound bluetooth device, treating status 1 as
 * connected. ensureDeviceSession picks a device by MAC, or takes the connected devices in list
 * order, and tries resolveSession's lookups before falling back to ensureDeviceSessionOnline. That
 * fallback polls awaitDeviceIdentifier until device info yields an identifier, then registers the
 * device through IvsDeviceManager.onDeviceOnline. Every returned session passes through
 * withCredentials so its product id, key and label match the resolved product. DeviceRegistry
 * holds the shared state: the device list, cached device info and the sessionsByDeviceNo map.
 */
package app.voicechat.session

import android.content.Context
import android.util.Log
import app.bluetooth.devices.BoundDevice
import app.bluetooth.devices.DeviceRegistry
import app.bluetooth.devices.awaitDeviceInfo
import com.rv.oraling2.bluetooth.BluetoothManager
import com.rv.oraling2.ivs.IvsCallResult
import com.rv.oraling2.ivs.IvsConfig
import com.rv.oraling2.ivs.IvsDeviceManager
import com.rv.oraling2.ivs.IvsPreferences
import com.rv.oraling2.ivs.IvsPreferences.StoredSession
import com.rv.oraling2.ivs.IvsRv001Compat
import kotlinx.coroutines.delay

/**
 * Ensures an IVS device session is online for a bound bluetooth device.
 */
internal suspend fun ensureDeviceSession(context: Context, mac: String?): StoredSession? {
    val appContext = context.applicationContext

    // mac null or blank: use the first connected device.
    if (mac == null || mac.isBlank()) {
        // Returns early when no device is connected, so no lookup or online attempt runs.
        if (DeviceRegistry.getDevices().none { it.status == 1 }) {
            Log.w(TAG, "ensureDeviceSession: no bound device online")
            return null
        }
        // Prefer whichever connected device already has a session.
        DeviceRegistry.getDevices()
            .filter { it.status == 1 }
            .firstNotNullOfOrNull { resolveSession(it) }
            ?.let { return it }

        // Reached only when no connected device already has a session; only the first connected
        // device in list order is brought online.
        val connected = DeviceRegistry.getDevices().firstOrNull { it.status == 1 } ?: return null
        return ensureDeviceSessionOnline(appContext, connected)
    }

    val device = DeviceRegistry.findDeviceByMac(mac)
    if (device == null) {
        Log.w(TAG, "ensureDeviceSession: mac=$mac not in device list")
        return null
    }
    val status = device.status
    if (status != 1) {
        Log.w(TAG, "ensureDeviceSession: mac=$mac not connected status=$status")
        return null
    }

    // An existing session is reused before any bluetooth wait happens.
    val existing = resolveSession(device)
    if (existing != null) {
        Log.d(TAG, "ensureDeviceSession: mac=$mac deviceNo=${existing.deviceNo}")
        return existing
    }

    val online = ensureDeviceSessionOnline(appContext, device)
    if (online != null) {
        Log.d(TAG, "ensureDeviceSession: mac=$mac online deviceNo=${online.deviceNo}")
        return online
    }
    // Null here means the identifier wait timed out or onDeviceOnline returned an error.
    return null
}

internal suspend fun ensureDeviceSessionOnline(
    context: Context,
    device: BoundDevice,
): StoredSession? {
    // The guard is repeated because this function is also callable directly with an unchecked
    // device.
    if (device.status != 1) return null
    // When called from ensureDeviceSession, this lookup repeats one that has already failed.
    resolveSession(device)?.let { return it }

    // Can suspend for up to DEVICE_INFO_AWAIT_MS, which is 12 seconds.
    val binding = awaitDeviceIdentifier(device)
    if (binding == null) {
        return null
    }
    val (info, identifier) = binding
    // The model from device info takes priority, and the bound device's model is used only when
    // that one is blank; the returned session keeps these same credentials.
    val model = info.model.ifBlank { device.model }
    val credentials = IvsConfig.resolveProduct(
        model,
        device.vendor,
    )

    return when (
        val result = IvsDeviceManager.onDeviceOnline(
            context,
            identifier.deviceNo,
            identifier.deviceNoType,
            credentials,
            device.vendor,
            identifier.heartbeatCmei,
        )
    ) {
        is IvsCallResult.Ok -> result.value.withCredentials(model, device.vendor)
        is IvsCallResult.Err -> {
            // The failure is only logged; no retry is made.
            Log.w(TAG, "ensureDeviceSessionOnline failed: ${result.message}")
            null
        }
    }
}

internal fun resolveSession(device: BoundDevice): StoredSession? {
    // The in-memory map is checked first, then stored preferences. A session read from preferences
    // is put into the map so later calls skip that read.
    device.deviceId?.let { deviceId ->
        val session = DeviceRegistry.sessionsByDeviceNo[deviceId]
            ?: IvsPreferences.getInstance(DeviceRegistry.appContext).readSession(deviceId)?.also {
                DeviceRegistry.sessionsByDeviceNo[deviceId] = it
            }
        if (session != null) return session.withCredentials(device.model, device.vendor)
    }

    // Fallback: device SN and CMEI.
    device.deviceNo.takeIf { it.isNotBlank() }?.let { deviceNo ->
        DeviceRegistry.findSessionByDeviceNo(deviceNo)?.let {
            return it.withCredentials(device.model, device.vendor)
        }
    }
    device.cmei.takeIf { it.isNotBlank() }?.let { cmei ->
        DeviceRegistry.findSessionByDeviceNo(cmei)?.let {
            return it.withCredentials(device.model, device.vendor)
        }
    }

    // Last resort: derive the device identifier from the cached device info.
    val mac = device.mac
    val cached = DeviceRegistry.getDeviceInfo(mac)
    // Each cached field wins on its own, and null fields fall back to the bound device. For
    // example, a null cached sn uses device.deviceNo.
    val deviceInfo = BluetoothManager.DeviceInfo(
        cmei = cached?.cmei ?: device.cmei,
        sn = cached?.sn ?: device.deviceNo,
        model = cached?.model ?: device.model,
        brand = cached?.brand ?: device.brand,
        manufacturer = cached?.manufacturer ?: device.manufacturer,
    )
    val credentials = IvsConfig.resolveProduct(
        deviceInfo.model.ifBlank { device.model },
        device.vendor,
    )
    // This path only looks up an existing session and never contacts the device.
    val identifier = IvsRv001Compat.resolveDeviceIdentifier(deviceInfo, mac, credentials)
    if (identifier != null) {
        return DeviceRegistry.findSessionByDeviceNo(identifier.deviceNo)?.withCredentials(
            device.model,
            device.vendor,
        )
    }
    return null
}

/** Returns the MAC of the connected device that the session belongs to. */
internal fun findMacForSession(session: StoredSession): String? {
    // The first match in device-list order wins, and disconnected devices are skipped.
    for (d in DeviceRegistry.getDevices()) {
        if (d.status != 1) continue
        when {
            !d.deviceId.isNullOrBlank() && d.deviceId == session.deviceId -> return d.mac
            d.deviceNo.isNotBlank() && d.deviceNo == session.deviceNo -> return d.mac
            // The CMEI is compared with session.deviceNo, matching resolveSession's CMEI fallback.
            d.cmei.isNotBlank() && d.cmei == session.deviceNo -> return d.mac
        }
    }
    return null
}

/** Polls until the device identifier can be resolved, querying the device info once. */
internal suspend fun awaitDeviceIdentifier(
    device: BoundDevice,
): Pair<BluetoothManager.DeviceInfo, IvsRv001Compat.DeviceIdentifier>? {
    // The deadline uses wall-clock time and includes the time spent in awaitDeviceInfo. With 250
    // ms sleeps, at most about 48 polls fit in 12 s.
    val deadline = System.currentTimeMillis() + DEVICE_INFO_AWAIT_MS
    var queried = false
    while (System.currentTimeMillis() < deadline) {
        val cached = DeviceRegistry.getDeviceInfo(device.mac)
        val candidate = BluetoothManager.DeviceInfo(
            cmei = cached?.cmei ?: device.cmei,
            sn = cached?.sn ?: device.deviceNo,
            model = cached?.model ?: device.model,
            brand = cached?.brand ?: device.brand,
            manufacturer = cached?.manufacturer ?: device.manufacturer,
        )
        val credentials = IvsConfig.resolveProduct(
            candidate.model.ifBlank { device.model },
            device.vendor,
        )
        // Cached info is re-read on each pass, so info arriving from the query below is picked up
        // on the next poll.
        IvsRv001Compat.resolveDeviceIdentifier(candidate, device.mac, credentials)?.let {
            Log.d(TAG, "deviceNo ready: ${it.deviceNo}/${it.deviceNoType} mac=${device.mac}")
            return Pair(candidate, it)
        }
        // The device is queried at most once per call, and only while it is connected.
        if (!queried && device.status == 1) {
            queried = true
            // runCatching swallows any failure here, and polling continues until the deadline.
            runCatching { awaitDeviceInfo(device.mac) }
        }
        delay(DEVICE_INFO_POLL_MS)
    }
    Log.w(
        TAG,
        "等待设备凭证超时 mac=${device.mac} model=${device.model} cmei=${device.cmei} sn=${device.deviceNo}",
    )
    return null
}

internal fun StoredSession.withCredentials(
    model: String,
    vendor: String,
): StoredSession {
    // When both the model and the vendor are blank, the credentials are derived from the session
    // itself instead of from the product lookup.
    val credentials = if (model.isBlank() && vendor.isBlank()) {
        IvsConfig.credentialsForSession(this)
    } else {
        IvsConfig.resolveProduct(model, vendor)
    }
    // When nothing differs, the same instance is returned instead of a copy.
    if (productId == credentials.productId &&
        productKey == credentials.productKey &&
        modelLabel == credentials.modelLabel
    ) {
        return this
    }
    return copy(
        productId = credentials.productId,
        productKey = credentials.productKey,
        modelLabel = credentials.modelLabel.ifBlank { modelLabel },
    )
}

private const val TAG = "VoiceChatSession"
private const val DEVICE_INFO_AWAIT_MS = 12_000L
private const val DEVICE_INFO_POLL_MS = 250L
