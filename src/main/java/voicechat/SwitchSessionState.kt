package voicechat

/**
 * 在 UI 中切换到指定会话。
 *
 * 与 [LoadSessionState] 不同，本类会重置 promptIdFlow 并调用
 * [ConversationState] 的 `switchSession`。
 */
internal class SwitchSessionState(
    private val viewModel: VoiceChatViewModel,
    private val sessionId: String,
) {
    suspend fun run() {
        viewModel.stopAll()
        // The reset happens before the lookup, so it stays "default" even when no session is
        // found.
        viewModel.promptIdFlow.value = "default"
        val session = viewModel.state.switchSession(sessionId) ?: return
        viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(messages = session.messages)
    }
}
