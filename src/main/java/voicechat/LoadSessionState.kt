/*
 * Always stops all activity, even when no session is found, then looks sessionId up under the
 * agent in promptIdFlow; on a hit, copy replaces only the messages in uiStateFlow.
 */
package voicechat

/**
 * 从存储中读取对话历史并恢复到内存。
 *
 * @param viewModel 持有共享状态的 VoiceChatViewModel，用于访问依赖和流。
 * @param sessionId 要加载的会话 ID。找不到对应会话则不改变 UI。
 */
internal class LoadSessionState(
    private val viewModel: VoiceChatViewModel,
    private val sessionId: String,
) {
    suspend fun run() {
        viewModel.stopAll()
        val agentId = viewModel.promptIdFlow.value
        val session = viewModel.state.loadSession(agentId, sessionId) ?: return
        viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(messages = session.messages)
    }
}
