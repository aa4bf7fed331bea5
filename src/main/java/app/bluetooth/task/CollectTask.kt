/*
 * Collects the session store's sessions flow and passes each emitted value to the voice chat view
 * model's onSessions, and run suspends while collection continues.
 */
package app.bluetooth.task

import minutes.SessionStore
import voicechat.VoiceChatViewModel
import app.notes.TranslateViewModel

class CollectTask(
    private val sessionStore: SessionStore,
    private val navController: SessionStore,
    private val translate: TranslateViewModel,
    private val viewModel: VoiceChatViewModel
) {
    suspend fun run() {
        sessionStore.sessions.collect { session ->
            viewModel.onSessions(session)
        }
    }
}
