/*
 * Robolectric tests of scanning and connecting the stub earbuds through DeviceListViewModel and
 * BluetoothManager. The first test follows the path from scan results to a tapped row, the
 * connected list, the device caches and the button events. The second test covers a registered but
 * unbonded device that is found only by advertisement. The third test covers a connect that gets
 * no answer and is dropped on timeout. Each test starts from DeviceRig.start().
 */
package app.bluetooth.scan

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import app.bluetooth.devices.ConnectionUpdate
import app.bluetooth.devices.DeviceRegistry
import app.bluetooth.devices.Event
import com.rv.oraling2.bluetooth.BluetoothManager
import com.rv.oraling2.device.DeviceRig
import com.rv.oraling2.stubs.EarbudsStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceScanConnectTest {
    /**
     * Finds the stub's row among the scan results, or null once it has left the pending list.
     */
    private fun pending(vm: DeviceListViewModel) = (vm.uiState.value as UiState).pendingDevices.firstOrNull { it.mac == EarbudsStub.MAC }

    @Test
    fun scanListsTheEarbudsAndTapConnectsThem() {
        val app = DeviceRig.start()
        val vm = DeviceListViewModel(app)
        vm.startScan()
        DeviceRig.waitFor(what = "scanned earbuds") { pending(vm) != null }
        assertEquals(EarbudsStub.NAME, pending(vm)!!.name)
        assertTrue((vm.uiState.value as UiState).scanning)

        // After the tap, a connect must stop the scan, move the row from pending to devices, and
        // fill the info cache and the registry's SN.
        vm.onItemClicked(pending(vm)!!)
        DeviceRig.waitFor(what = "connected row") { (vm.uiState.value as UiState).devices.any { it.mac == EarbudsStub.MAC && it.connected } }
        assertEquals(EarbudsStub.CMEI, BluetoothManager.deviceInfoCache[EarbudsStub.MAC]!!.cmei)
        assertEquals(EarbudsStub.SN, DeviceRegistry.getSnByMac(EarbudsStub.MAC))
        assertFalse(BluetoothManager.scanningState.value)
        assertTrue(pending(vm) == null)
        assertTrue(EarbudsStub.MAC in BluetoothManager.a2dpRetryAddresses)

        // The earbud button reaches the registry's one-shot events.
        for (state in listOf(4, 6)) {
            EarbudsStub.press(state)
            DeviceRig.idle()
            assertEquals(state, ((DeviceRegistry.stateLiveData.value as Event).content as ConnectionUpdate).state)
        }
    }

    @Test
    fun deepScanConnectsARegisteredDeviceSeenOnlyAdvertising() {
        val app = DeviceRig.start()
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(EarbudsStub.MAC)
        // With BOND_NONE the device is not bonded, so only its advertisement can bring it back.
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE)
        BluetoothManager.upsertMyDevice(EarbudsStub.MAC, EarbudsStub.NAME, "")
        DeviceListViewModel(app).startScan()
        DeviceRig.waitFor(what = "advertisement") { EarbudsStub.MAC in BluetoothManager.broadcastOnlyAddresses }
        assertEquals(0, DeviceRig.earbuds()!!.status)
        // Runs the clock on 30 s so the deep scan can act on the advertised registered device. Its
        // status goes from 0 to 1.
        DeviceRig.idle(30_000)
        DeviceRig.waitFor(what = "deep-scan connect") { DeviceRig.earbuds()?.status == 1 }
        assertTrue(BluetoothManager.autoDeepScanEnabled)
    }

    @Test
    fun aSilentDeviceTimesOut() {
        val app = DeviceRig.start()
        // The stub ignores connects, so only the timeout can clear the pending entry.
        EarbudsStub.answersConnect = false
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(EarbudsStub.MAC)
        BluetoothManager.connectDevice(device, app, EarbudsStub.MAC)
        DeviceRig.idle()
        assertEquals(2, DeviceRig.earbuds()!!.status)
        // The entry is still pending at 9 s and gone by 11 s, so the timeout falls between the
        // two. The status returns from 2 to 0.
        DeviceRig.idle(9_000)
        assertTrue(BluetoothManager.pendingConnections.containsKey(EarbudsStub.MAC))
        DeviceRig.idle(2_000)
        assertFalse(BluetoothManager.pendingConnections.containsKey(EarbudsStub.MAC))
        assertEquals(0, DeviceRig.earbuds()!!.status)
    }
}
