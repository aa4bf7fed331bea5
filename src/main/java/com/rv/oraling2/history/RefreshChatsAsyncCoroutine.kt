/*
 * Runs refreshChats under the shared history mutex, so it never overlaps the locked deletes.
 */
package com.rv.oraling2.history

import kotlinx.coroutines.sync.withLock

suspend fun refreshChatsAsyncCoroutine() {
    HistorySyncRepository.mutex.withLock {
        HistorySyncRepository.refreshChats()
    }
}
