/*
 * Caches the answer in DeviceRegistry.deviceInfoByMac only when cmei or sn is non-blank, then
 * always passes it to resume.
 */
package delivery

import app.bluetooth.devices.DeviceInfoResumeLambda
import app.bluetooth.devices.DeviceRegistry
import com.rv.oraling2.bluetooth.BluetoothManager

/** Main-thread delivery of a fresh device-info answer: cached by MAC (when it names the device), then handed on. */
class DeviceInfoTask(
    private val mac: String,
    private val info: BluetoothManager.DeviceInfo,
    private val resume: DeviceInfoResumeLambda,
    @Suppress("unused") private val variant: Int,
) : Runnable {
    override fun run() {
        // An answer with both fields blank neither adds nor replaces a cached entry.
        if (info.cmei.isNotBlank() || info.sn.isNotBlank()) DeviceRegistry.deviceInfoByMac[mac] = info
        resume.invoke(info)
    }
}
