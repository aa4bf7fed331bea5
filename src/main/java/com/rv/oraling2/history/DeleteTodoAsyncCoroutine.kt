package com.rv.oraling2.history

import kotlinx.coroutines.sync.withLock

suspend fun deleteTodoAsyncCoroutine(todoId: String) {
    HistorySyncRepository.mutex.withLock {
        HistorySyncRepository.rememberDeleted(HistorySyncRepository.todoDeletedKey(), todoId)
        // If the delete fails, the id stays recorded as deleted.
        if (HistorySyncRepository.deleteTodo(todoId)) {
            HistorySyncRepository.forgetDeleted(HistorySyncRepository.todoDeletedKey(), todoId)
        }
    }
}
