/*
 * Turns Bluetooth state into the rows of the devices page. Each collector class is a suspend
 * lambda that runs in a coroutine scope. Registry emissions become the registered rows, link and
 * battery events feed the registry, and the scanner's results and flag become the pending rows and
 * the scanning flag of one UiState held in the view model's stateFlow. Taps, battery refreshes and
 * the drawer entry are one-shot tasks of the same shape. UiState.copyWith is how a collector
 * changes one part of that state while keeping the rest.
 */
package app.bluetooth.scan

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.asFlow
import app.bluetooth.binding.PendingBindings
import app.bluetooth.devices.DeviceObserver
import app.bluetooth.devices.DeviceRegistry
import com.rv.oraling2.R
import com.rv.oraling2.bluetooth.BluetoothManager
import com.rv.oraling2.bluetooth.BondDeviceTask
import com.rv.oraling2.bluetooth.PeriodicScanTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlin.coroutines.Continuation

/** The devices page: registered rows, the scan flag, and scanned devices not registered yet. */
@Suppress("UNCHECKED_CAST")
class UiState(devices: List<*>, @JvmField val scanning: Boolean, pendingDevices: List<*>) {
    /**
     * The lists are cast without checks, so a list holding anything but DeviceItem fails only when
     * an element is read as one.
     */
    @JvmField val devices = devices as List<DeviceItem>
    @JvmField val pendingDevices = pendingDevices as List<DeviceItem>

    /**
     * Example: copyWith(base, null, true, list, 1) keeps base.devices because bit 1 is set, and
     * takes scanning true and list as pending because bits 2 and 4 are clear. A null list is kept
     * from base whatever the mask says.
     */
    companion object {
        /** A copy; each set bit of [mask] (1 devices, 2 scanning, 4 pending) keeps the value of [base]. */
        @JvmStatic
        fun copyWith(base: UiState, devices: List<*>?, scanning: Boolean, pending: List<*>?, mask: Int) = UiState(
            if (mask and 1 != 0 || devices == null) base.devices else devices,
            if (mask and 2 != 0) base.scanning else scanning,
            if (mask and 4 != 0 || pending == null) base.pendingDevices else pending,
        )
    }
}

/**
 * subtitle and extraInfo are plain strings filled by whoever builds the row; ScanResultCollector
 * puts the disconnected label in subtitle and the cmei in extraInfo.
 */
class DeviceItem(
    @JvmField val mac: String,
    @JvmField val name: String,
    @JvmField val connected: Boolean,
    @JvmField val battery: Int?,
    @JvmField val subtitle: String,
    @JvmField val pending: Boolean,
    @JvmField val extraInfo: String,
)

class RegisteredDevice(
    @JvmField val mac: String,
    @JvmField val name: String,
    @JvmField val connected: Boolean,
    @JvmField val battery: Int?,
    @JvmField val groupKey: String,
    @JvmField val extraInfo: String,
)

/** Registry changes become rows. */
class RegistryCollector(private val vm: DeviceListViewModel, @Suppress("UNUSED_PARAMETER") c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = DeviceRegistry.devicesFlow.collect { vm.updateDeviceList(it) }
}

/** A link coming up or going down rebuilds the registry (and so the rows). */
class ConnectionStateCollector(private val vm: DeviceListViewModel, @Suppress("UNUSED_PARAMETER") c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = BluetoothManager.connectionLiveData.asFlow().collect {
        // Any state other than 1 records the MAC as disconnected; the map is written before
        // refreshDevices so that the rebuilt list reads the new value.
        DeviceRegistry.connectedByMac[it.mac] = it.state == 1
        DeviceRegistry.refreshDevices()
    }
}

/** A battery reading goes into its device, as the registry's battery observer does. */
class BatteryStateCollector(private val vm: DeviceListViewModel, @Suppress("UNUSED_PARAMETER") c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * A new DeviceObserver is built for this collector, and each battery value is handed to its
     * onChanged as it arrives.
     */
    override suspend fun invoke(scope: CoroutineScope) = BluetoothManager.batteryLiveData.asFlow().collect(DeviceObserver(6)::onChanged)
}

/** Scanned earbuds that are not registered become pending rows; the scan flag follows the scanner. */
class ScanResultCollector(private val vm: DeviceListViewModel, @Suppress("UNUSED_PARAMETER") c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * combine emits again whenever either the results or the scan flag changes, pairing it with
     * the latest value of the other, so a flag change alone also recomputes the pending list.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        combine(BluetoothManager.scanResultsState, BluetoothManager.scanningState) { found, scanning -> found to scanning }
            .collect { (found, scanning) ->
                val registered = PendingBindings.toMacSet(DeviceRegistry.getDevices().map { it.mac })
                val label = vm.appContext.getString(R.string.device_disconnected)
                // Results of any other type are dropped; a missing cmei is passed on as an empty
                // string, both to the filter and to the row's extraInfo.
                val pending = found.filterIsInstance<BluetoothManager.ScanBtDevice>()
                    .filter { PendingBindings.isStillUnbound(it.name, it.deviceAddress, registered, it.cmei.orEmpty()) }
                    .map { DeviceItem(it.deviceAddress, it.name, false, null, label, true, it.cmei.orEmpty()) }
                // Mask 1 keeps the registered rows from the current state and replaces only the
                // scan flag and the pending rows.
                vm.stateFlow.value = UiState.copyWith(vm.stateFlow.value as UiState, null, scanning, pending, 1)
            }
}

/** A tap connects the device: at once, or once the scan has stopped when one runs. */
class ItemClickTask(private val item: DeviceItem, private val vm: DeviceListViewModel, @Suppress("UNUSED_PARAMETER") c: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A tap on a connected row does nothing.
        if (item.connected) return
        if (BluetoothManager.scanningState.value) {
            BluetoothManager.stopBleScan()
            // The MAC is stored before the flag is raised, so code reacting to the flag finds this
            // row's address.
            BluetoothManager.pendingActionArgument = item.mac
            BluetoothManager.pendingAction.value = true
            // Posted to the main thread 300 ms after the scan is told to stop.
            Handler(Looper.getMainLooper()).postDelayed(PeriodicScanTask(0), 300L)
        } else {
            // With no scan running, BondDeviceTask runs directly on the calling coroutine's
            // thread.
            BondDeviceTask(item.mac, vm.appContext).run()
        }
    }
}

/** Reads the battery of a connected row that shows none. */
class BatteryRefreshTask(
    @Suppress("unused") private val vm: DeviceListViewModel,
    private val upperMac: String,
    private val item: DeviceItem,
    @Suppress("UNUSED_PARAMETER") c: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * A blank item.mac falls back to upperMac.
     */
    override suspend fun invoke(scope: CoroutineScope) = BluetoothManager.readBattery(item.mac.ifBlank { upperMac })
}

/** The drawer's "devices" entry: starts the scan (mode 1 and 2 alike). */
class DeviceAction(private val vm: DeviceListViewModel, @Suppress("unused") private val mode: Int) : () -> Unit {
    /**
     * mode is not read, so every entry starts the same scan.
     */
    override fun invoke() = vm.startScan()
}
