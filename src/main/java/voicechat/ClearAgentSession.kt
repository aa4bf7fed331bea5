/*
 * Wipes one agent's conversation and then resumes input: it points promptIdFlow at the agent,
 * clears the agent's buffer and session records, and restarts either the LINGXI voice engine or
 * LINGCE capture once AI access passes.
 */
package voicechat

import core.AssistantKind
import session.SessionKeys

/**
 * 清空指定灵角当前会话的消息与会话记录，并将界面置为 Idle。
 *
 * LINGXI 下在获得锁后重新启动语音引擎；否则切回 LINGCE 后开始采集。
 *
 * @param viewModel 持有共享状态的 VoiceChatViewModel，用于访问依赖和流。
 * @param agentId   要清空的灵角 ID。
 */
internal class ClearAgentSession(
    private val viewModel: VoiceChatViewModel,
    private val agentId: String,
) {
    suspend fun run() {
        // settleDelay is awaited once; the clearing below goes ahead even if the view model is
        // still busy afterwards.
        if (viewModel.isBusy()) {
            viewModel.settleDelay()
        }
        viewModel.promptIdFlow.value = agentId
        val kind = viewModel.assistantKindState.value
        val state = viewModel.state
        // 按助手类型与灵角得到会话键，清掉该键下的消息与会话记录
        val key = SessionKeys.of(kind, agentId)
        state.messageBuffer(kind, agentId).clear()
        state.sessionIds.remove(key)
        state.sessionStartTimes.remove(key)
        // pendingMessages is cleared in full, not only for this key.
        state.pendingMessages.clear()
        viewModel.uiStateFlow.value =
            viewModel.uiStateFlow.value.copy(state = VoiceState.Idle, messages = emptyList())
        if (viewModel.assistantKindState.value == AssistantKind.LINGXI) {
            // A failed access check leaves the cleared Idle state in place with nothing restarted.
            if (!viewModel.checkAiAccess()) return
            val mutex = viewModel.mutex
            // tryLock skips the restart rather than waiting when another operation holds the
            // mutex.
            if (!mutex.tryLock()) return
            try {
                viewModel.voiceEngine.restart()
            } finally {
                mutex.unlock()
            }
        } else {
            viewModel.prefs.setAssistantKind(AssistantKind.LINGCE)
            if (!viewModel.checkAiAccess()) return
            viewModel.startCapture()
        }
    }
}
