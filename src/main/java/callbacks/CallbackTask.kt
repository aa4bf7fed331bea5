/*
 * A Runnable run on the main thread that hands device info to a waiting resume lambda, choosing
 * where the info comes from by variant.
 */
package callbacks

import app.bluetooth.devices.DeviceInfoResumeLambda
import app.bluetooth.devices.DeviceRegistry
import com.rv.oraling2.bluetooth.BluetoothManager

/**
 * Main-thread delivery of a device-info answer to a waiting DeviceInfoResumeLambda: variant 1
 * `(lambda, info)` hands the cached info over; variant 2 `(mac, lambda)` is the error path and hands
 * over the last known info of the MAC, or an empty one.
 */
class CallbackTask(private val variant: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        if (variant == 1) {
            (first as DeviceInfoResumeLambda).invoke(second)
        } else {
            // The MAC is looked up in the registry's map, and a fresh DeviceInfo is sent when it
            // is absent. Any variant other than 1 takes this path.
            val info = DeviceRegistry.deviceInfoByMac[first as String] ?: BluetoothManager.DeviceInfo()
            (second as DeviceInfoResumeLambda).invoke(info)
        }
    }
}
