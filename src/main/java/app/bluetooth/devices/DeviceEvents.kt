/*
 * Event types, plus LiveData and Flow bridges around DeviceRegistry. DeviceObserver applies each
 * BluetoothManager update by variant: it caches device info, tracks connection, bond and battery
 * state, forwards status, and launches the connect coroutines on the main dispatcher. A MAC
 * already in disconnectingMacs starts no new coroutine until a disconnect removes it.
 * StateCollector copies MainActivity's flow values into UiState.
 */
package app.bluetooth.devices

import androidx.lifecycle.Observer
import app.ui.UiState
import com.rv.oraling2.bluetooth.BluetoothManager
import com.rv.oraling2.bluetooth.BondDeviceTask
import com.rv.oraling2.device.DeviceBindRepository
import com.rv.oraling2.ivs.IvsPreferences
import com.rv.oraling2.model.AssistantKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** A one-shot event: the first reader takes [content] and marks it handled. */
open class Event(@JvmField val content: Any?) {
    /**
     * Starts false and nothing here flips it, so readers must set it themselves after taking
     * content.
     */
    @JvmField var hasBeenHandled: Boolean = false
}

/** A device link or button state: 0 off, 1 connected, 2 connecting; 4 press, 5 hold, 6 release. */
class ConnectionUpdate(@JvmField val mac: String, @JvmField val state: Int)

class DeviceRemoved(@JvmField val mac: String, @JvmField val deviceId: String?)

/** The outcome of bringing a device online; deviceId and session are null when IVS refused it. */
class DeviceOnlineEvent(
    @JvmField val mac: String,
    @JvmField val deviceId: String?,
    @JvmField val deviceNo: String,
    @JvmField val name: String,
    @JvmField val info: BluetoothManager.DeviceInfo,
    @JvmField val session: IvsPreferences.StoredSession?,
)

/** Waits for the device info of [mac] (the cached answer, then the read). */
suspend fun awaitDeviceInfo(mac: String): BluetoothManager.DeviceInfo =
    suspendCoroutineUninterceptedOrReturn<BluetoothManager.DeviceInfo> { DeviceRegistry.fetchDeviceInfo(mac, it) }

/** The registry's observers of BluetoothManager's LiveData, one variant each (see StartupSetup). */
class DeviceObserver(private val variant: Int) : Observer<Any?> {
    /**
     * The type of value depends on variant, so a LiveData wired to the wrong variant fails with
     * ClassCastException.
     */
    override fun onChanged(value: Any?) {
        when (variant) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val pair = value as Pair<String, BluetoothManager.DeviceInfo>
                val (mac, info) = pair
                // Info with both cmei and sn blank is not cached, so an earlier good entry is
                // kept; the device list is rebuilt either way.
                if (info.cmei.isNotBlank() || info.sn.isNotBlank()) DeviceRegistry.deviceInfoByMac[mac] = info
                DeviceRegistry.refreshDevices()
            }
            1 -> DeviceStatusMapper.refreshAction.invoke(value)
            2 -> {
                val update = value as ConnectionUpdate
                // Only state 1 counts as connected; connecting (2) stores false.
                DeviceRegistry.connectedByMac[update.mac] = update.state == 1
                DeviceRegistry.refreshDevices()
                // add returns false for a MAC already present, so a repeated connected update
                // starts no second coroutine. The MAC leaves the set only on state 0.
                if (update.state == 1 && DeviceRegistry.disconnectingMacs.add(update.mac)) {
                    launchMain(ConnectOrForgetCoroutine(update.mac, null))
                } else if (update.state == 0) {
                    DeviceRegistry.disconnectingMacs.remove(update.mac)
                    // Removing the MAC here lets the next connect start a coroutine again.
                    DeviceBindRepository.deviceDown(update.mac)
                }
            }
            3 -> {
                val update = value as ConnectionUpdate
                // Here state carries Android's bond state, and only BOND_BONDED posts the bond
                // task to the main handler.
                if (update.state == android.bluetooth.BluetoothDevice.BOND_BONDED) {
                    DeviceRegistry.mainHandler.post(BondDeviceTask(DeviceRegistry.appContext, update.mac))
                }
            }
            // Wrapped in Event, so a state redelivered by LiveData to a new observer can be
            // recognised as already handled.
            4 -> DeviceRegistry.stateLiveData.setValue(Event(value))
            // The GATT session is ready: a device whose online step found no identifier tries again.
            5 -> {
                val mac = value as String
                // Retries only a device currently marked connected that is not already in
                // disconnectingMacs.
                if (DeviceRegistry.connectedByMac[mac] == true && DeviceRegistry.disconnectingMacs.add(mac)) {
                    launchMain(ConnectKnownDeviceCoroutine(mac, null))
                }
            }
            6 -> {
                val update = value as ConnectionUpdate
                // Here state carries the battery level, copied into leftBattery; the copy also
                // refreshes batteryLevel.
                DeviceRegistry.updateDevice(update.mac) { it: Any? -> (it as BoundDevice).copy(leftBattery = update.state) }
            }
        }
    }

    private fun launchMain(block: Any) {
        @Suppress("UNCHECKED_CAST")
        CoroutineScope(Dispatchers.Main).launch(block = block as suspend CoroutineScope.() -> Unit)
    }
}

/** Hands MainActivity's flows to its UI state: variant 0 todo reminders, 1 the assistant kind. */
class StateCollector(private val owner: UiState, private val variant: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any variant other than 1 is treated as the reminder; variant 1 expects an AssistantKind
        // and throws ClassCastException on anything else.
        if (variant == 1) owner.assistantKind.value = value as AssistantKind else owner.reminder.value = value
    }
}
