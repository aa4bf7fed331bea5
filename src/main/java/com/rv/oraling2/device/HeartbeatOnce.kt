/*
 * Sends one presence heartbeat after storing the device's metadata. A serial that does not
 * normalize, an uninitialized repository or a blank user id skips the request and still reports
 * success.
 */
package com.rv.oraling2.device

import android.util.Log

internal suspend fun heartbeat(
    cmei: String,
    firmware: String?,
    ivsDeviceId: String?,
    event: String
): Result<Unit> {
    val serial = DeviceBindRepository.normalizeSerial(cmei) ?: return Result.success(Unit)
    if (!DeviceBindRepository.initialized) {
        return Result.success(Unit)
    }
    val uid = DeviceBindRepository.users.userId()
    if (uid.isBlank()) return Result.success(Unit)
    DeviceBindRepository.rememberPresenceMeta(serial, firmware, ivsDeviceId)
    // runCatching turns a failure inside requireOk into a failed Result instead of throwing to the
    // caller.
    val result = runCatching {
        DeviceBindRepository.requireOk {
            DeviceBindApiClient.api.heartbeat(
                DeviceHeartbeatBody(
                    cmei = serial,
                    firmware = firmware?.takeIf { it.isNotBlank() },
                    ivsDeviceId = ivsDeviceId?.takeIf { it.isNotBlank() },
                    event = event
                )
            )
        }
        Unit
    }
    result.onFailure { error ->
        val msg = error.message.orEmpty()
        // 设备已解绑时的 down 失败只记调试日志
        if (event == "down" && msg.contains("not bound", ignoreCase = true)) {
            Log.d("DeviceBind", "down skipped: already unbound $serial")
        } else {
            // Any other failure is logged as an error with its exception.
            Log.e("DeviceBind", "heartbeat failed cmei=$serial event=$event", error)
        }
    }
    // The Result is returned even on failure, and the presence loop ignores it.
    return result
}
