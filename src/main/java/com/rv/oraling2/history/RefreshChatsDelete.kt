/*
 * Deletes a chat session without taking the mutex, returning deleteChat's result.
 */
package com.rv.oraling2.history

suspend fun refreshChatsDelete(sessionId: String): Boolean =
    HistorySyncRepository.deleteChat(sessionId)
