/*
 * Immutable snapshot of a registered device, whose alias properties re-expose constructor values
 * under other names. The device id can be attached later through withDeviceId, which returns a new
 * instance rather than changing this one.
 */
package app.bluetooth.devices

/** One registered device as the registry publishes it (built in DeviceRegistry.refreshDevices). */
data class BoundDevice(
    @JvmField val mac: String,
    @JvmField val name: String,
    @JvmField val deviceType: Int,
    /** 0 not connected, 1 connected, 2 connecting. */
    @JvmField val status: Int,
    @JvmField val oralingDevice: Boolean,
    @JvmField val leftBattery: Int,
    @JvmField val rightBattery: Int,
    @JvmField val caseBattery: Int,
    @JvmField val cmei: String,
    @JvmField val sn: String,
    @JvmField val model: String,
    @JvmField val brand: String,
    @JvmField val manufacturer: String,
    @JvmField val firmware: String,
    /** The IVS device id of the device's session, when it is online. */
    @JvmField val deviceId: String?,
    @JvmField val connected: Boolean,
) {
    /** Rows with one cmei (the two halves of one pair) form a group on the devices page. */
    @JvmField val groupKey: String = cmei
    @JvmField val extraInfo: String = sn

    // The names the devices page (Java fields) and the IVS session code read for the same values.
    @JvmField val connectionState: Int = status
    @JvmField val batteryLevel: Int = leftBattery
    @JvmField val secondaryBatteryLevel: Int = rightBattery
    @JvmField val tertiaryBatteryLevel: Int = caseBattery
    val address: String get() = mac
    val state: Int get() = status
    val vendor: String get() = name
    val deviceNo: String get() = sn
    val savedIdentifier: String get() = firmware

    /**
     * Every other field carries over unchanged.
     */
    fun withDeviceId(id: String?): BoundDevice = copy(deviceId = id)
}
