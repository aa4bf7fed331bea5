/*
 * Handles a headset long press by waiting 1200 ms and acting only if the last start stamp is
 * recent and duplexActive is still set. startPending is claimed with compare-and-set, so one press
 * triggers at most one action. The handler then vibrates and picks one branch from the assistant
 * kind and busy state: start a LINGCE prompt, toggle voice, stop LINGXI listening, or stop
 * everything.
 */
package voicechat

import android.os.Build
import android.os.SystemClock
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.rv.oraling2.ui.voice.VoiceChatForegroundService
import core.AssistantKind
import haptics.HapticEffects
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 耳机长按处理。
 *
 * 延迟后确认按键仍被按住，振动提示，再按助手类型与对话状态开始或结束对话。
 */
internal class HeadsetLongPressHandler(
    private val viewModel: VoiceChatViewModel,
) {
    suspend fun run() {
        val delayMs = 1200L.coerceAtLeast(0L)
        delay(delayMs)
        // Measured after the wait. For example, if lastStartMillis was last set 800 ms ago,
        // elapsed is 800, which is above 500, so both flags are cleared and the press is dropped.
        val elapsed = SystemClock.elapsedRealtime() - viewModel.lastStartMillis.get()
        if (elapsed > 500L) {
            viewModel.duplexActive.set(false)
            viewModel.startPending.set(false)
            return
        }
        if (!viewModel.duplexActive.get()) return
        // Only the caller that flips startPending from false to true goes on; while it stays true,
        // later callers return at once.
        if (!viewModel.startPending.compareAndSet(false, true)) return
        val kind = viewModel.assistantKindState.value
        // A press during Connecting is dropped after startPending has already been claimed.
        val connecting = viewModel.uiStateFlow.value.state == VoiceState.Connecting
        if (connecting) {
            Log.d("VoiceChat", "headset long-press ignored, still starting")
            return
        }
        val inChat = viewModel.isBusy()
        Log.d("VoiceChat", "headset long-press 2s kind=$kind inChat=$inChat")
        // runCatching keeps a failed vibrator lookup or vibrate call from stopping the action
        // below.
        runCatching {
            val context = viewModel.context()
            val vibrator =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    context
                        .getSystemService(VibratorManager::class.java)
                        ?.defaultVibrator
                } else {
                    @Suppress("DEPRECATION")
                    context.getSystemService(Vibrator::class.java)
                }
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(HapticEffects.longPress())
            }
        }
        if (!inChat) {
            if (kind == AssistantKind.LINGCE) {
                // promptInFlight stops a second LINGCE prompt start while one is still pending.
                if (!viewModel.promptInFlight.compareAndSet(false, true)) {
                    Log.d(
                        "VoiceChat",
                        "start prompt in flight, ignore toggle",
                    )
                } else {
                    viewModel.updateAudioFocus()
                    // The service is started with mode 2 only when it is not already in that mode.
                    if (VoiceChatForegroundService.currentMode != 2) {
                        VoiceChatHelper.startService(viewModel.context(), 2)
                    }
                    viewModel.viewModelScope.launch {
                        runPromptStart(viewModel)
                    }
                }
            } else {
                viewModel.toggleVoice()
            }
            return
        }
        // While busy, LINGXI Listening only stops listening and LINGXI Speaking toggles voice;
        // every other busy case falls through to a full stop.
        if (kind == AssistantKind.LINGXI &&
            viewModel.uiStateFlow.value.state == VoiceState.Listening
        ) {
            viewModel.voiceEngine.stopListening()
            return
        }
        if (kind == AssistantKind.LINGXI &&
            viewModel.uiStateFlow.value.state == VoiceState.Speaking
        ) {
            viewModel.toggleVoice()
            return
        }
        // stopRequested is set before the focus and stop calls; runAllStop is launched and is not
        // awaited here.
        viewModel.stopRequested.set(true)
        viewModel.updateAudioFocus()
        if (kind == AssistantKind.LINGCE) {
            viewModel.resetToDefault()
        } else {
            viewModel.stopAll()
        }
        viewModel.viewModelScope.launch {
            runAllStop(viewModel)
        }
    }
}
