/*
 * Refreshes elapsedText about every 400 ms while the status stays Recording, and formats
 * milliseconds as clock text.
 */
package app.notes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.recordingTimerJob(vm: NotesViewModel) {
    while (isActive && vm.uiState.value.status == RecordingStatus.Recording) {
        val state = vm.uiState.value
        vm.uiState.value = state.copy(elapsedText = formatElapsed(vm.elapsedMs()))
        delay(400)
    }
}

// "H:MM:SS" once an hour is reached, "MM:SS" before that
internal fun formatElapsed(ms: Long): String {
    // Example: 3725000 ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, shown as
    // 1:02:05.
    var totalSeconds = (ms / 1000L).toInt()
    if (totalSeconds < 0) {
        totalSeconds = 0
    }
    val hours = totalSeconds / 3600
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) {
        String.format("%d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format("%02d:%02d", minutes, seconds)
    }
}
