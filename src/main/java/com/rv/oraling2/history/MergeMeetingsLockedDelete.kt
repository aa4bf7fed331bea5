/*
 * Deletes a meeting record without taking the mutex, returning deleteMeeting's result.
 */
package com.rv.oraling2.history

suspend fun mergeMeetingsLockedDelete(recordId: String): Boolean =
    HistorySyncRepository.deleteMeeting(recordId)
