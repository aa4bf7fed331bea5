/*
 * Uploads one chat session under its scope key while holding the repository mutex, so it cannot
 * overlap other calls guarded by that lock.
 */
package com.rv.oraling2.history

import com.rv.oraling2.data.ConversationSession
import kotlinx.coroutines.sync.withLock

internal suspend fun historySyncRepositoryUploadChatAsync1(scopeKey: String, session: ConversationSession) {
    HistorySyncRepository.mutex.withLock {
        HistorySyncRepository.uploadChat(scopeKey, session)
    }
}
