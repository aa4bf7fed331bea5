package bluetooth

import app.bluetooth.devices.DeviceRegistry

/** The Bluetooth voice route: the connected earbuds and whether their SCO (call audio) link is up. */
object BluetoothRoute {
    /** Set by the voice chat service from the SCO audio state broadcasts. */
    @JvmField @Volatile
    var scoConnected = false

    /** The name of the connected earbuds ([mac] picks one), or null without a connected device. */
    @JvmStatic
    fun connectedDeviceName(mac: String?): String? =
        DeviceRegistry.getDevices().firstOrNull { it.status == 1 && (mac == null || it.mac == mac) }?.name
}
