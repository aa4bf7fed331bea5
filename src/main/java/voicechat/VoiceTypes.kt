/*
 * Declares the voice feature's shared types: the button's states, the events that map one-to-one
 * onto state transitions, and a copy helper for HomeVoiceUi. It also holds the base type for
 * one-shot commands, the chat line type, and aliases that let voice code use other names for
 * existing classes. Events carry their transition as a field, so a caller reads event.transition
 * instead of switching on the event.
 */
package voicechat

/** What the voice button shows. Idle is ordinal 0 and Listening ordinal 4 (the home press checks both). */
enum class VoiceState { Idle, Connecting, Thinking, Speaking, Listening }

/** Events the engines post to the view model's UI state; each applies one [VoiceStateTransition]. */
enum class VoiceEvent(@JvmField val transition: VoiceStateTransition) {
    /**
     * The mapping is not one-to-one by state: STOPPING, STOPPED, CLOSED, FAILED, CANCEL and
     * MISSING_API_KEY each keep their own Idle-side transition.
     */
    MISSING_API_KEY(VoiceStateTransition.IDLE_AFTER_ERROR),
    CONNECTING(VoiceStateTransition.CONNECTING),
    SESSION_ACTIVE(VoiceStateTransition.LISTENING_MIC_ON),
    TURN_RESUMED(VoiceStateTransition.LISTENING_RESUME),
    INTERRUPTED(VoiceStateTransition.LISTENING_REARM),
    STOPPING(VoiceStateTransition.IDLE_STOP),
    STOPPED(VoiceStateTransition.IDLE_CLEANUP),
    CLOSED(VoiceStateTransition.IDLE_DISCONNECT),
    FAILED(VoiceStateTransition.IDLE_ON_ERROR),
    LISTENING(VoiceStateTransition.LISTENING),
    THINKING(VoiceStateTransition.THINKING),
    SPEAKING(VoiceStateTransition.SPEAKING),
    /**
     * A finished playback and a failed playback keep separate transitions.
     */
    PLAYBACK_DONE(VoiceStateTransition.SPEAKING_END),
    PLAYBACK_FAILED(VoiceStateTransition.SPEAKING_END_ALT),
    CANCEL(VoiceStateTransition.IDLE_CANCEL),
}

typealias UiState = HomeVoiceUi

/**
 * Gives HomeVoiceUi a data-class style copy: each argument left out keeps the receiver's value, so
 * copy(state = VoiceState.Idle) changes only the state.
 */
fun HomeVoiceUi.copy(
    state: VoiceState = this.state,
    messages: List<ChatMessage> = this.messages,
    error: String? = this.error,
): HomeVoiceUi = HomeVoiceUi(state, messages, error)

/** One-shot commands from the view model to the screens, carried on [VoiceChatViewModel.events]. */
abstract class VoiceCommand

/**
 * The aliases let these names stand for the existing classes, with no wrappers.
 */
typealias OpenRecording = StartRecordingAction
typealias OpenVideo = StartTranslationAction
typealias VoiceChatController = DuplexEngine

/** One line of a chat; role is "user" or "assistant". */
data class ChatMessage(val role: String, val text: String, val timestamp: Long = System.currentTimeMillis())
typealias AudioRouter = AudioRecorder
