package com.rv.oraling2.history

import com.rv.oraling2.todo.Todo
import kotlinx.coroutines.sync.withLock

/**
 * Goes through the mutex because uploadTodoLocked does not take it itself.
 */
internal suspend fun historySyncRepositoryUploadTodoAsync1(todo: Todo) {
    HistorySyncRepository.mutex.withLock {
        HistorySyncRepository.uploadTodoLocked(todo)
    }
}
