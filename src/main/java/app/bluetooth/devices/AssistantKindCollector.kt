package app.bluetooth.devices

import app.ui.UiState
import com.rv.oraling2.MainActivity
import com.rv.oraling2.data.UserPreferences

/**
 * Collects the assistant kind stored in [UserPreferences] and hands each value
 * to a [StateCollector] bound to [owner].
 */
internal class AssistantKindCollector(
    private val activity: MainActivity,
    private val owner: UiState,
) {

    suspend fun collectAssistantKind() {
        // Built from the application context, not the activity, and created anew on each call.
        val preferences = UserPreferences(activity.applicationContext)
        // Suspends until the flow ends or the calling coroutine is cancelled.
        preferences.assistantKind.collect(StateCollector(owner, 1))
    }
}
