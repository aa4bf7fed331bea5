package com.rv.oraling2.history

import kotlinx.coroutines.sync.withLock

/**
 * The shared mutex is not reentrant, so calling this while holding it suspends forever.
 */
internal suspend fun historySyncRepositoryRefreshTodosAsync1() {
    HistorySyncRepository.mutex.withLock {
        HistorySyncRepository.refreshTodosLocked()
    }
}
