/*
 * Writes voiceId to prefs unchanged; no engine or UI state is touched here.
 */
package voicechat

/**
 * 保存双工对话使用的音色。
 *
 * @param voiceId 要持久化到偏好设置的 voiceId。
 */
internal class SetDuplexVoice(
    private val viewModel: VoiceChatViewModel,
    private val voiceId: String,
) {
    suspend fun run() {
        viewModel.prefs.setDuplexVoice(voiceId)
    }
}
