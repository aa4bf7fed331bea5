/*
 * Polls the device registry every 250 ms for the device at deviceAddress and hands it to
 * handleConnected once that call accepts it. The loop ends early when connecting turns true, keeps
 * waiting while the device reports state 1, and otherwise gives up by clearing the address and
 * setting status to Idle.
 */
package app.bluetooth.flow

import androidx.compose.runtime.MutableState
import app.bluetooth.connect.handleConnected
import app.bluetooth.devices.BoundDevice
import app.bluetooth.devices.DeviceRegistry
import app.bluetooth.devices.awaitDeviceInfo
import app.bluetooth.scan.DeviceListViewModel
import app.bluetooth.task.NavCallbacks
import kotlinx.coroutines.delay

class ConnectRetryLoop(
    private val deviceAddress: MutableState<String?>,
    private val label: MutableState<String>,
    private val connecting: MutableState<Boolean>,
    private val viewModel: DeviceListViewModel,
    private val callbacks: NavCallbacks,
    private val status: MutableState<ConnectionStatus>
) {
    suspend fun run() {
        val mac = deviceAddress.value ?: return
        label.value = ""
        var count = 0
        while (true) {
            if (connecting.value) return
            var device: BoundDevice? = null
            for (d in DeviceRegistry.getDevices()) {
                // Addresses match case-insensitively, and the first match wins.
                if (d.address.equals(mac, ignoreCase = true)) { device = d; break }
            }
            if (device != null && handleConnected(viewModel, callbacks, connecting, device)) return
            if (device != null && device.state == 1) {
                label.value = ""
                // Query the device info on the first pass and on every fourth one after it
                if (count == 0 || count % 4 == 0) {
                    // A failed info query is ignored, so polling carries on.
                    runCatching {
                        awaitDeviceInfo(mac)
                    }
                }
            } else if (count > 8) {
                // A device that is missing or not in state 1 gets nine passes, about 2.25 s of
                // delays, before the wait is dropped.
                deviceAddress.value = null
                status.value = ConnectionStatus.Idle
                return
            }
            delay(250)
            count++
            if (count > 48) {
                // This is the hard cap: after 49 delays, about 12.25 s, even a device in state 1
                // is abandoned.
                deviceAddress.value = null
                status.value = ConnectionStatus.Idle
                return
            }
        }
    }
}
