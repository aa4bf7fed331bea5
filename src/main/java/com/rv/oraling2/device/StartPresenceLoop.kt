/*
 * Sends a ping heartbeat for the session after each delay from nextPingDelayMs, until the scope is
 * cancelled.
 */
package com.rv.oraling2.device

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.startPresenceLoop(session: DeviceBindRepository.PresenceSession) {
    while (isActive) {
        delay(DeviceBindRepository.nextPingDelayMs())
        if (!isActive) break
        heartbeat(session.cmei, session.firmware, session.ivsDeviceId, "ping")
    }
}
