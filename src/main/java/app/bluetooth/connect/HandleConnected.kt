/*
 * Ends the connect flow for a device that reports status 1 and a non-blank device id: it clears
 * the connecting flag, stops scanning, opens home and returns true.
 */
package app.bluetooth.connect

import androidx.compose.runtime.MutableState
import app.bluetooth.devices.BoundDevice
import app.bluetooth.scan.DeviceListViewModel
import app.bluetooth.task.NavCallbacks

/** The connect screen is done once its device is connected and online: the scan stops and home opens. */
fun handleConnected(vm: DeviceListViewModel, callbacks: NavCallbacks, connecting: MutableState<Boolean>, device: BoundDevice): Boolean {
    // Otherwise it returns false and changes no state.
    if (device.status != 1 || device.deviceId.isNullOrBlank()) return false
    connecting.value = false
    DeviceListViewModel.stopScan()
    callbacks.invoke("home")
    return true
}
