// Stand-in for the earbuds: a bonded Bluetooth LE device "RV-..." on Robolectric's Bluetooth shadows.
// It advertises to the LE scanner; its GATT server has service 0xF100 whose characteristic 0xF110
// answers the device info (cmei, sn, model, brand, manufacturer) and notifies the button states
// (connection updates 4 press, 5 hold, 6 release); plus the standard battery level. Runs only
// under Robolectric; call start() again in each test (the shadows are reset between tests).
package com.rv.oraling2.stubs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.util.UUID

object EarbudsStub {
    const val MAC = "12:34:56:78:9A:BC"
    const val NAME = "RV-Buds-9ABC"
    const val CMEI = "860012345678901"
    const val SN = "RVSN9ABC"
    private val SERVICE = UUID.fromString("0000f100-0000-1000-8000-00805f9b34fb")
    private val INFO = UUID.fromString("0000f110-0000-1000-8000-00805f9b34fb")
    private val CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    private val BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb")
    private val BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb")
    private val info = """{"cmei":"$CMEI","sn":"$SN","model":"RV001","brand":"RV","manufacturer":"RV Audio"}""".toByteArray()

    /** When false, GATT connects are never answered (a device out of range). */
    @JvmField var answersConnect = true

    /** Puts the earbuds in range: bonded, advertising, with their GATT server. */
    @JvmStatic
    fun start(): BluetoothDevice {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(MAC)
        shadowOf(device).setName(NAME)
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(device))
        adapter.bluetoothLeScanner?.let { shadowOf(it).addScanResult(ScanResult(device, null, -50, 0L)) }
        shadowOf(device).setGattConnectionInterceptor { gatt -> if (answersConnect) serve(gatt) }
        return device
    }

    private fun serve(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val characteristic = BluetoothGattCharacteristic(INFO,
            BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        characteristic.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
        @Suppress("DEPRECATION")
        characteristic.value = info
        shadow.addDiscoverableService(BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { addCharacteristic(characteristic) })
        shadow.allowCharacteristicNotification(characteristic)
        // The battery level is fixed at 80 here, while a real device's standard Battery Level
        // characteristic reports its current charge.
        val battery = BluetoothGattCharacteristic(BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ)
        @Suppress("DEPRECATION")
        battery.value = byteArrayOf(80)
        shadow.addDiscoverableService(BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { addCharacteristic(battery) })
        Handler(Looper.getMainLooper()).post { shadow.notifyConnection(MAC) }
    }

    /** The button: notifies [state] (4 press, 5 hold, 6 release) on 0xF110 to each connected client. */
    @JvmStatic
    fun press(state: Int) {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
        for (gatt in shadowOf(device).bluetoothGatts) {
            val characteristic = gatt.getService(SERVICE)?.getCharacteristic(INFO) ?: continue
            val value = byteArrayOf(state.toByte())
            @Suppress("DEPRECATION")
            characteristic.value = value
            shadowOf(gatt).gattCallback?.onCharacteristicChanged(gatt, characteristic, value)
            @Suppress("DEPRECATION")
            characteristic.value = info
        }
    }
}
