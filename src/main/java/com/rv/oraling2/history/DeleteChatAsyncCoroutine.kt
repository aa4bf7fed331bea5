/*
 * Deletes a chat session under the shared history mutex, recording its id as deleted before the
 * delete runs.
 */
package com.rv.oraling2.history

import kotlinx.coroutines.sync.withLock

suspend fun deleteChatAsyncCoroutine(sessionId: String) {
    HistorySyncRepository.mutex.withLock {
        HistorySyncRepository.rememberDeleted(HistorySyncRepository.chatDeletedKey(), sessionId)
        // If the delete fails, the id stays recorded as deleted.
        if (HistorySyncRepository.deleteChat(sessionId)) {
            HistorySyncRepository.forgetDeleted(HistorySyncRepository.chatDeletedKey(), sessionId)
        }
    }
}
