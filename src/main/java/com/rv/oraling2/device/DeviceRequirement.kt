/*
 * Reports whether DeviceRegistry holds any device or any online one, and asks BluetoothManager to
 * reconnect a bonded device that is not connected.
 */
package com.rv.oraling2.device

import android.bluetooth.BluetoothDevice
import android.content.Context
import app.bluetooth.devices.DeviceRegistry
import com.rv.oraling2.bluetooth.BluetoothManager

/** What the AI features need: a registered device, and for the home screen one that is connected. */
object DeviceRequirement {
    fun hasBoundDevice(): Boolean = DeviceRegistry.getDevices().isNotEmpty()

    /**
     * Online means a registered device whose status is 1; an empty registry gives false.
     */
    fun hasOnlineBoundDevice(): Boolean = DeviceRegistry.getDevices().any { it.status == 1 }

    /** A device that finished bonding is connected (classic profiles and GATT). */
    @JvmStatic
    fun checkRequirement(context: Context, mac: String) {
        // Returns without doing anything when there is no Bluetooth adapter.
        val device = BluetoothManager.bluetoothAdapter?.getRemoteDevice(mac) ?: return
        // Only a bonded device that is not already connected gets a connect request, so repeated
        // calls do not reconnect a live device.
        if (device.bondState == BluetoothDevice.BOND_BONDED && !BluetoothManager.isDeviceConnected(mac)) {
            BluetoothManager.connectBondedDevice(device, context, mac)
        }
    }
}
