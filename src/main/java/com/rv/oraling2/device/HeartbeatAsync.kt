/*
 * Runs one heartbeat and drops its Result, so failures show only in heartbeat's logs.
 */
package com.rv.oraling2.device

internal suspend fun heartbeatAsync(
    cmei: String,
    firmware: String?,
    ivsDeviceId: String?,
    event: String
) {
    heartbeat(cmei, firmware, ivsDeviceId, event)
}
