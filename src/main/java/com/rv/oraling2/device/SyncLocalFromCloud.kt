/*
 * Copies cloud-bound devices into the local Bluetooth device list, skipping any serial that is
 * pending unbind.
 */
package com.rv.oraling2.device

import com.rv.oraling2.bluetooth.BluetoothManager

internal fun syncLocalFromCloud(cloudDevices: List<BoundDeviceData>) {
    cloudDevices.forEach { d ->
        val cmeiKey = DeviceBindRepository.normalizeSerial(d.cmei)
        if (cmeiKey != null && cmeiKey in DeviceBindRepository.pendingUnbind) return@forEach
        val mac = d.mac?.trim() ?: ""
        // The binding is remembered even when the mac is empty.
        if (cmeiKey != null) DeviceBindRepository.rememberBinding(mac, cmeiKey)
        if (mac.isBlank()) return@forEach
        // The alias falls back from model label to cmei to mac. For example, a blank label and a
        // blank cmei give the mac.
        val alias = (d.modelLabel?.trim() ?: "").ifBlank { d.cmei.ifBlank { mac } }
        val cmeiVal = cmeiKey ?: ""
        BluetoothManager.upsertMyDevice(mac, alias, cmeiVal)
    }
}
