/*
 * Compares MACs case-insensitively by upper-casing both sides; for example, aa:bb:cc and AA:BB:CC
 * count as the same device.
 */
package app.bluetooth.binding

/** Which scanned rows still wait to be bound. */
object PendingBindings {
    /**
     * Entries that differ only in case collapse into one.
     */
    @JvmStatic
    fun toMacSet(macs: List<String>): Set<String> = macs.map { it.uppercase() }.toSet()

    /** A pending row stays until its MAC is among the registered ones. */
    @JvmStatic
    fun isStillUnbound(name: String, mac: String, boundMacs: Set<String>, extraInfo: String): Boolean =
        mac.uppercase() !in boundMacs
}
