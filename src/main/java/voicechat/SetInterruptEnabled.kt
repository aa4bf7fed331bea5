package voicechat

/**
 * 保存是否允许打断的偏好设置。
 *
 * @param enabled true 允许打断；false 禁用。
 */
internal class SetInterruptEnabled(
    private val viewModel: VoiceChatViewModel,
    private val enabled: Boolean,
) {
    suspend fun run() {
        // Only persists the flag; no engine or UI state changes here.
        viewModel.prefs.setInterruptEnabled(enabled)
    }
}
