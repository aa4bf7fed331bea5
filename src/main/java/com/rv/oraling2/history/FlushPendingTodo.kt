package com.rv.oraling2.history

suspend fun flushPendingTodo(id: String): Boolean =
    HistorySyncRepository.deleteTodo(id)
