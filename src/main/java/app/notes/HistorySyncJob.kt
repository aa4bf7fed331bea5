/*
 * Shows fetched history immediately, then runs the meeting merge and swaps in a second fetch, so
 * the list can update twice.
 */
package app.notes

import android.app.Application
import com.rv.oraling2.history.HistorySyncRepository

internal suspend fun historySyncJob(app: Application, vm: NotesViewModel) {
    // One token serves both fetches.
    val token = vm.apiClient.accessToken(app)
    val history = vm.apiClient.fetchHistory(token)
    vm.uiState.value = vm.uiState.value.copy(history = history)
    // A failed merge still falls through to a fresh fetch
    runCatching {
        HistorySyncRepository.mergeLingxiMeetings()
    }
    val merged = vm.apiClient.fetchHistory(token)
    vm.uiState.value = vm.uiState.value.copy(history = merged)
}
