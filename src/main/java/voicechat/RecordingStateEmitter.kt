package voicechat

import com.rv.oraling2.ui.voice.VoiceChatForegroundService
import kotlinx.coroutines.delay
import recording.RecordingMode

/**
 * 切换到录音或视频模式并发出对应事件。
 *
 * 录音模式下先标记录音状态并启动前台服务；随后重置为默认状态，
 * 短暂延迟后通过 events 发出 [OpenRecording] 或 [OpenVideo]。
 *
 * @param viewModel 持有共享状态；用于访问 events、上下文和服务启动。
 * @param mode      目标录制状态。
 * @param sessionId 随事件发出的会话 ID。
 */
internal class RecordingStateEmitter(
    private val mode: RecordingMode,
    private val viewModel: VoiceChatViewModel,
    private val sessionId: String,
) {
    suspend fun run() {
        // Only RECORDING marks the service active and starts it in mode 3; VIDEO skips the
        // service.
        if (mode == RecordingMode.RECORDING) {
            VoiceChatForegroundService.recordingActive = true
            VoiceChatHelper.startService(viewModel.context(), 3)
        }
        viewModel.resetToDefault()
        // The event is emitted 500 ms after the reset; other modes emit nothing.
        delay(500L)
        when (mode) {
            RecordingMode.RECORDING -> viewModel.events.emit(OpenRecording(sessionId))
            RecordingMode.VIDEO -> viewModel.events.emit(OpenVideo(sessionId))
            else -> {}
        }
    }
}
