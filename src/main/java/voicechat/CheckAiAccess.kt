/*
 * Gates a duplex voice start: after a blank-key check it stops the voice engine, resets the audio
 * router, starts the duplex engine and only then asks for billing. The caller must already hold
 * viewModel.mutex, because run unlocks it on every exit.
 */
package voicechat

import com.rv.oraling2.api.ApiUserError
import com.rv.oraling2.membership.AiAccessResult
import com.rv.oraling2.membership.AiFeatureAccess
import core.AppConfig

/**
 * 启动前检查配置，并使用 [AiFeatureAccess.ensureBilling] 和 `feature_code` `chat` 校验 AI 对话权限。
 *
 * 配置为空或需要付费时把界面置为 Idle；无论结果如何，结束时都释放
 * [VoiceChatViewModel.mutex]。
 */
internal class CheckAiAccess(
    private val viewModel: VoiceChatViewModel,
) {
    suspend fun run() {
        try {
            // A blank key returns before any engine is touched; the message comes from a string
            // resource.
            if (AppConfig.current.apiKey.isBlank()) {
                val message = viewModel.context().getString(2131755873)
                ApiUserError.show(message)
                viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(state = VoiceState.Idle)
                return
            }
            viewModel.voiceEngine.stop()
            viewModel.audioRouter.reset()
            // If start() returns false, billing is skipped and the UI state stays as it was.
            if (viewModel.duplexEngine.start()) {
                when (AiFeatureAccess.ensureBilling("chat", 1)) {
                    is AiAccessResult.NeedBilling -> {
                        // Stops the engine that was just started, so a NeedBilling result does not
                        // leave it running; any other result keeps it running.
                        viewModel.duplexEngine.stop()
                        viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(state = VoiceState.Idle)
                    }
                    else -> {}
                }
            }
        } finally {
            viewModel.mutex.unlock()
        }
    }
}
