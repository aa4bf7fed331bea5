/*
 * Brings one connected device online in stages that stop at the first failure. Device info comes
 * from the cache or from a request with a 5-second timeout. An identifier is resolved from that
 * info, then the device is bound, then IVS online is attempted. Shared state lives in
 * DeviceRegistry: the info and session maps, disconnectingMacs, and the LiveData that receives the
 * outcome event. The two early exits only remove the mac from disconnectingMacs and never reach
 * the final registry update.
 */
package app.bluetooth.devices

import android.util.Log
import com.rv.oraling2.bluetooth.BluetoothManager
import com.rv.oraling2.device.DeviceBindRepository
import com.rv.oraling2.ivs.IvsCallResult
import com.rv.oraling2.ivs.IvsConfig
import com.rv.oraling2.ivs.IvsDeviceManager
import com.rv.oraling2.ivs.IvsRv001Compat
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Finishes bringing a freshly-connected device "online": resolves its device
 * info (reusing a cached record or waiting for a fresh one), binds it to an
 * account via [DeviceBindRepository], opens an IVS session via
 * [IvsDeviceManager.onDeviceOnline], posts the outcome (plus a heartbeat on
 * success) and finally updates the device's entry in the registry.
 */
/**
 * 设备连接后的异步任务：获取设备信息 → 绑定 → 上线 → 心跳。
 */
internal class DeviceConnectTask(
    private val mac: String,
    private val scanDevice: BluetoothManager.ScanBtDevice,
) {
    suspend fun connect() {
        val cachedInfo = BluetoothManager.deviceInfoCache[mac]
        // A cached record counts only if cmei or sn is non-blank; a cached record with both blank
        // falls through to a fresh request.
        val info =
            if (cachedInfo != null && (cachedInfo.cmei.isNotBlank() || cachedInfo.sn.isNotBlank())) {
                DeviceRegistry.deviceInfoByMac[mac] = cachedInfo
                cachedInfo
            } else {
                // The listener and the delayed timeout both hold the continuation; the isActive
                // check keeps the timeout from resuming one that has already completed, and a
                // TimeoutException carrying the mac propagates out of connect().
                suspendCancellableCoroutine<BluetoothManager.DeviceInfo> { cont ->
                    BluetoothManager.requestDeviceInfo(mac, DeviceInfoListener(0, mac, cont))
                    DeviceRegistry.mainHandler.postDelayed({
                        if (cont.isActive) {
                            cont.resumeWithException(TimeoutException(mac))
                        }
                    }, 5000L)
                }
            }
        val product = IvsConfig.resolveProduct(info.model, scanDevice.name)
        val deviceIdentity = IvsRv001Compat.resolveDeviceIdentifier(info, mac, product)
        // Without an identifier nothing is bound or brought online.
        if (deviceIdentity == null) {
            Log.w(
                "BtDeviceManager",
                "无法解析 IVS deviceNo（CMEI 未就绪），跳过上线: mac=$mac model=${info.model} " +
                    "cmei=${info.cmei} sn=${info.sn}",
            )
            DeviceRegistry.disconnectingMacs.remove(mac)
            return
        }
        Log.d(
            "BtDeviceManager",
            "设备连接成功，准备IVS上线: model=${info.model}, cmei=${info.cmei}, sn=${info.sn}, " +
                "deviceNo=${deviceIdentity.deviceNo}, deviceNoType=${deviceIdentity.deviceNoType}, " +
                "heartbeatCmei=${deviceIdentity.heartbeatCmei}",
        )
        val deviceNo = deviceIdentity.deviceNo
        val deviceNoType = deviceIdentity.deviceNoType
        val heartbeatCmei = deviceIdentity.heartbeatCmei
        // Null when the registry has no entry for this mac; it is passed through unchanged to both
        // bind and the heartbeat.
        val lookupIdentifier = DeviceRegistry.findDeviceByMac(mac)?.savedIdentifier
        val bindResult = DeviceBindRepository.bind(
            mac,
            scanDevice.name,
            deviceIdentity.deviceNo,
            if (info.model.isBlank()) scanDevice.name else info.model,
            lookupIdentifier,
            markAutoReconnect = true,
        )
        // A bind failure ends the task before IVS online.
        if (bindResult.isFailure) {
            Log.w(
                "BtDeviceManager",
                "设备绑定失败，本机连接保留: $mac ${bindResult.exceptionOrNull()?.message}",
            )
            DeviceRegistry.disconnectingMacs.remove(mac)
            return
        }
        when (
            val onlineResult = IvsDeviceManager.onDeviceOnline(
                DeviceRegistry.appContext,
                deviceNo,
                deviceNoType,
                product,
                scanDevice.name,
                heartbeatCmei,
            )
        ) {
            is IvsCallResult.Ok -> {
                val session = onlineResult.value
                // The session is stored under its deviceId before the event is posted.
                DeviceRegistry.sessionsByDeviceNo[session.deviceId] = session
                // LiveData.setValue must run on the main thread, so this part of connect() must
                // resume there.
                DeviceRegistry.loadingLiveData.setValue(
                    Event(
                        DeviceOnlineEvent(
                            mac,
                            session.deviceId,
                            session.deviceNo,
                            scanDevice.name,
                            info,
                            session,
                        ),
                    ),
                )
                Log.d("BtDeviceManager", "设备上线成功: cmei=${info.cmei}, deviceId=${session.deviceId}")
                DeviceBindRepository.heartbeatAsync(deviceIdentity.deviceNo, lookupIdentifier, session.deviceId)
            }

            is IvsCallResult.Err -> {
                Log.e("BtDeviceManager", "设备IVS上线失败: ${onlineResult.message}")
                // The failure event keeps the resolved deviceNo but has a null deviceId and
                // session.
                DeviceRegistry.loadingLiveData.setValue(
                    Event(
                        DeviceOnlineEvent(
                            mac,
                            null,
                            deviceNo,
                            scanDevice.name,
                            info,
                            null,
                        ),
                    ),
                )
            }

        }
        // Runs after both the Ok and Err branches, but not after either early return.
        DeviceRegistry.updateDevice(mac, SessionLookupLambda.sessionFinder)
    }
}
