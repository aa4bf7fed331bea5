/*
 * Compose states read by the UI; the assistant kind starts at LINGXI and the reminder at null
 * until the collectors set them.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.rv.oraling2.model.AssistantKind

/** The activity-wide UI state that the collectors fill: the saved assistant kind and the last todo reminder. */
class UiState {
    @JvmField val assistantKind: MutableState<AssistantKind> = mutableStateOf(AssistantKind.LINGXI)
    @JvmField val reminder: MutableState<Any?> = mutableStateOf(null)
}
