/*
 * Forwards each device list emitted by the registry's devicesFlow to the view model's
 * updateDeviceList, and run stays suspended for as long as that collection lasts.
 */
package app.bluetooth.flow

import androidx.compose.runtime.MutableState
import app.bluetooth.devices.DeviceRegistry
import app.bluetooth.scan.DeviceListViewModel
import app.bluetooth.task.NavCallbacks

class DeviceFlowCollector(
    private val deviceAddress: MutableState<String?>,
    private val label: MutableState<String>,
    private val viewModel: DeviceListViewModel,
    private val callbacks: NavCallbacks
) {
    suspend fun run() {
        DeviceRegistry.devicesFlow.collect { list ->
            viewModel.updateDeviceList(list)
        }
    }
}
