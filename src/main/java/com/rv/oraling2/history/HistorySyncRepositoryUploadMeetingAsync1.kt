/*
 * Uploads a meeting record under a scope key, holding the repository mutex so it runs one at a
 * time with other locked calls.
 */
package com.rv.oraling2.history

import kotlinx.coroutines.sync.withLock
import meeting.MeetingRecord

internal suspend fun historySyncRepositoryUploadMeetingAsync1(record: MeetingRecord, scopeKey: String) {
    HistorySyncRepository.mutex.withLock {
        HistorySyncRepository.uploadMeeting(record, scopeKey)
    }
}
