/*
 * Deletes a meeting record under the shared history mutex, recording its id as deleted before the
 * delete runs.
 */
package com.rv.oraling2.history

import kotlinx.coroutines.sync.withLock

suspend fun deleteMeetingAsyncCoroutine(recordId: String) {
    HistorySyncRepository.mutex.withLock {
        HistorySyncRepository.rememberDeleted(HistorySyncRepository.meetingDeletedKey(), recordId)
        // If the delete fails, the id stays recorded under the meeting key.
        if (HistorySyncRepository.deleteMeeting(recordId)) {
            HistorySyncRepository.forgetDeleted(HistorySyncRepository.meetingDeletedKey(), recordId)
        }
    }
}
