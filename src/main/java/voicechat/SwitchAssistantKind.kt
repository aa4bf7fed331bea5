/*
 * Saves the kind and stops all work only if the UI was not Idle. It then points promptIdFlow at
 * the default agent and shows that kind's default messages with the Idle state.
 */
package voicechat

import core.AssistantKind

/**
 * 切换用户选择的助手类型，并重置默认 UI 状态。
 *
 * @param viewModel 持有共享状态的 VoiceChatViewModel，用于访问依赖和流。
 * @param kind      要激活的 [AssistantKind]。
 */
internal class SwitchAssistantKind(
    private val viewModel: VoiceChatViewModel,
    private val kind: AssistantKind,
) {
    suspend fun run() {
        viewModel.prefs.setAssistantKind(kind)
        val wasActive = viewModel.uiStateFlow.value.state != VoiceState.Idle
        if (wasActive) {
            viewModel.stopAll()
        }
        viewModel.promptIdFlow.value = "default"
        val messages = viewModel.state.messagesFor(kind, "default")
        viewModel.uiStateFlow.value =
            viewModel.uiStateFlow.value.copy(state = VoiceState.Idle, messages = messages)
    }
}
