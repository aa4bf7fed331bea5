package com.rv.oraling2.history

/**
 * Takes no lock itself and returns deleteTodo's Boolean unchanged.
 */
internal suspend fun historySyncRepositoryRefreshTodosLocked2(todoId: String): Boolean =
    HistorySyncRepository.deleteTodo(todoId)
