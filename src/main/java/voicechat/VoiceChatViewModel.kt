/*
 * Holds the voice chat screen state and drives two engines: the voice engine for the LINGXI kind
 * and the duplex engine for LINGCE, chosen in onVoiceButtonClick by assistantKind. Preference
 * values are exposed as StateFlows, and both engines read them on demand through lambdas. The
 * duplex engine also receives callbacks that set the UI state, toggle startPending and refresh
 * audio focus. The shared state is _uiStateFlow, the atomic flags and the captureGate mutex, and
 * updateAudioFocus must run after each change to them so that focus follows activity. stopAll and
 * resetToDefault cancel pending jobs and return the UI to Idle, and onCleared also tears down
 * scheduler jobs, helper hooks, the service and focus.
 */
package voicechat

import android.app.Application
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import assistant.DefaultPrompts
import assistant.PromptCatalog
import assistant.VoiceKind
import app.assistant.ui.AssistantStateLambda
import audio.AudioConfig
import audio.PlayerRouting
import bluetooth.BluetoothRoute
import bridge.AssistantBridge
import com.rv.oraling2.data.ConversationRepository
import com.rv.oraling2.data.UserPreferences
import com.rv.oraling2.membership.AiFeatureAccess
import com.rv.oraling2.membership.MembershipRepository
import com.rv.oraling2.todo.TodoStore
import com.rv.oraling2.ui.voice.VoiceChatForegroundService
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import playback.DuplexPlayback
import session.SessionStore
import tasks.TaskNotifier
import tasks.TaskRegistry
import tasks.TaskScheduler
import tools.ToolCallHandler

class VoiceChatViewModel(app: Application) : AndroidViewModel(app) {
    val prefs = UserPreferences(app)
    private val repository = ConversationRepository.getInstance(app)
    private val sessionStore = SessionStore(repository, viewModelScope)
    val audioRouter = AudioRouter(app)
    private val toolHandler = ToolCallHandler(this)

    /**
     * Emitters do not suspend while up to four commands are buffered beyond the subscribers, so
     * tryEmit succeeds in that range.
     */
    private val _events = MutableSharedFlow<VoiceCommand>(extraBufferCapacity = 4)
    /**
     * The mutable flow itself is exposed, so code outside the view model can emit commands too.
     */
    val events: MutableSharedFlow<VoiceCommand> = _events

    /** 当前选中的声音 */
    val selectedVoice: StateFlow<String> =
        prefs.selectedVoice.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), "聆小糖")

    /** 是否允许语音打断 AI 播放 */
    val interruptEnabled: StateFlow<Boolean> =
        prefs.interruptEnabled.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), false)

    /** 是否处于文本模式 */
    val textMode: StateFlow<Boolean> =
        prefs.textMode.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), false)

    /** 当前声音类型（灵犀 / 灵测） */
    val assistantKind: StateFlow<VoiceKind> =
        prefs.assistantKind.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), VoiceKind.LINGXI)

    /** 当前选中的音色 */
    val duplexVoiceName: StateFlow<String> =
        prefs.duplexVoice.stateIn(
            viewModelScope, SharingStarted.WhileSubscribed(5000L), "zh_female_vv_uranus_bigtts"
        )

    /**
     * Starts as Idle with no messages and no error; the duplex engine writes only the state field
     * through its callback.
     */
    private val _uiStateFlow = MutableStateFlow(UiState(VoiceState.Idle, emptyList(), null))
    /** 聚合 UI 状态 */
    val uiState: StateFlow<UiState> = _uiStateFlow.asStateFlow()

    /**
     * Public and mutable; the duplex engine reads its current value through a lambda, and
     * resetToDefault sets it back to "default".
     */
    val _promptIdFlow = MutableStateFlow("default")
    /** 当前选中的提示词 id */
    @JvmField val promptId: StateFlow<String> = _promptIdFlow.asStateFlow()

    @JvmField val voiceEngine = VoiceEngine(
        app, viewModelScope, sessionStore, audioRouter, toolHandler,
        { interruptEnabled.value },
        ::activeInstructions
    )

    @JvmField val taskRegistry = TaskRegistry(TodoStore.get(app))
    private val duplexPlayback = DuplexPlayback()
    /**
     * Built on first access, which onCleared forces even when nothing else has used the scheduler.
     */
    private val taskScheduler by lazy { TaskScheduler(getApplication<Application>()) }

    /**
     * Several of these lambdas use fields declared further down, such as startPending, so they may
     * only be invoked after construction completes. startPending is set true and false through the
     * two callbacks that bracket a duplex start.
     */
    @JvmField val duplexEngine = DuplexEngine(
        app, viewModelScope, sessionStore, audioRouter, toolHandler,
        { duplexVoiceName.value },
        { interruptEnabled.value },
        { textMode.value },
        { _promptIdFlow.value },
        ::activeInstructions,
        { updateAudioFocus() },
        { startPending.set(true) },
        { startPending.set(false) },
        { isBusy() },
        { stopAll() },
        { state: VoiceState -> _uiStateFlow.value = _uiStateFlow.value.copy(state = state) },
        duplexPlayback
    )

    private val taskNotifier by lazy { TaskNotifier(getApplication<Application>()) }
    /**
     * Used only with tryLock, so a second start while one holds the gate is dropped instead of
     * queued.
     */
    private val captureGate = Mutex()
    private val sessionMutex = Mutex()
    @JvmField val duplexActive = AtomicBoolean(false)
    @JvmField val stopRequested = AtomicBoolean(false)
    @JvmField val lastStartMillis = AtomicLong(0L)
    /**
     * True from an accepted toggleVoice until the launched voiceEngine.start finishes; while true,
     * further toggles are ignored.
     */
    @JvmField val promptInFlight = AtomicBoolean(false)
    @JvmField val startPending = AtomicBoolean(false)

    /** 启动话术播放器 */
    @JvmField var promptPlayer: MediaPlayer? = null
    private var stopPromptJob: Job? = null
    private var startCaptureJob: Job? = null
    /** The pending headset long-press (NavEventObserver starts and cancels it). */
    @JvmField var promptJob: Job? = null
    /**
     * These expose the same objects as the private fields under other names; mutating them changes
     * the private state directly.
     */
    @JvmField val uiStateFlow = _uiStateFlow
    @JvmField val promptIdFlow = _promptIdFlow
    @JvmField val state = sessionStore
    @JvmField val mutex = captureGate
    val assistantKindState get() = assistantKind

    init {
        // 兜底：确保 Application 级单例已初始化
        MembershipRepository.init(app)
        // Helper hooks are pointed at this instance, and onCleared sets them back to null.
        VoiceChatHelper.onToggleRequest = { onVoiceButtonClick() }
        VoiceChatHelper.onStopRequest = { _: String -> stopAll() }
        AssistantBridge.busyCheck = { isBusy() }
        viewModelScope.launch {
            // drop(1) skips the value present when collecting starts, and distinctUntilChanged
            // ignores repeats. For example, if LINGXI is stored and then LINGCE is chosen, only
            // stopForSwitch(LINGCE) runs. Switches are handled one at a time because collect runs
            // each call, including its delay, before taking the next value.
            prefs.assistantKind.distinctUntilChanged().drop(1).collect { stopForSwitch(it) }
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Session history is restored off the main thread as soon as the view model exists.
            sessionStore.restore()
        }
        // The engines read these settings' values when they need them, so they stay subscribed while
        // the view model lives, not only while a screen shows them.
        viewModelScope.launch { merge(interruptEnabled, textMode, duplexVoiceName, assistantKind).collect {} }
    }

    /** 按场景隔离的会话列表 */
    val lingxiSessions =
        repository.sessionsFlow("lingxi").stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), emptyList())
    /**
     * Each list is filtered by its scene key, so LINGXI and LINGCE sessions never mix.
     */
    val lingceSessions =
        repository.sessionsFlow("lingce").stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), emptyList())

    /**
     * A LinkedHashMap keeps entries in insertion order.
     */
    val _sessionCache = LinkedHashMap<String, String>()

    companion object {
        private const val TAG = "VoiceChat"
    }

    fun context(): Context = getApplication<Application>()

    fun application(): Application = getApplication()

    /**
     * Has the same side effect as checkAiAccess: a failed check also resets the UI to Idle.
     */
    fun canListen() = checkAiAccess()

    /** The latest meeting records, forwarded by CollectTask. */
    val meetings = MutableStateFlow<List<*>>(emptyList<Any>())

    /**
     * Replaces the whole list; collectors see a new value even when it holds the same records.
     */
    fun onSessions(sessions: List<*>) {
        meetings.value = sessions
    }

    @JvmField val audioConfig = AudioConfig()
    /** The voice output route, made on first use (AssistantStateLambda variant 21). */
    @JvmField val lazyAudio = lazy { AssistantStateLambda(this, 21).invoke() as audio.AudioRouter }

    /**
     * Suspends for 300 milliseconds through DelayJob.
     */
    suspend fun settleDelay() = DelayJob().run()

    /** Sends typed text in the running LINGCE chat (text mode). */
    fun sendText(text: String): Boolean = duplexEngine.sendText(text)

    /**
     * Looks up the current prompt id; an id that PromptCatalog.find does not know yields
     * DefaultPrompts.fallback.instructions.
     */
    private fun activeInstructions(): String {
        val prompt = PromptCatalog.find(_promptIdFlow.value)
        val text = if (prompt != null) {
            getApplication<Application>().getString(prompt.instructionsRes)
        } else {
            null
        }
        return text ?: DefaultPrompts.fallback.instructions
    }

    /**
     * Releases any earlier prompt player, then plays a raw resource on the calling thread and
     * calls onDone exactly once, whether playback completes, fails in the player or fails during
     * setup. prepare is synchronous, so this blocks until the data is ready.
     */
    internal fun playPrompt(resId: Int, onDone: () -> Unit) {
        promptPlayer?.release()
        var player: MediaPlayer? = null
        promptPlayer = null
        val app = getApplication<Application>()
        var finished = false
        // 完成回调只执行一次
        val finish = {
            if (!finished) {
                finished = true
                onDone()
            }
        }
        try {
            val created = MediaPlayer()
            player = created
            // The output route is applied before a data source is set.
            PlayerRouting.apply(app, created, BluetoothRoute.connectedDeviceName(null))
            if (Build.VERSION.SDK_INT >= 26) {
                // Any failure of this reflective call is swallowed, and playback continues without
                // it.
                runCatching {
                    MediaPlayer::class.java
                        .getMethod("setAudioFocusRequest", Int::class.javaPrimitiveType)
                        .invoke(created, 0)
                }
            }
            val descriptor: AssetFileDescriptor = app.resources.openRawResourceFd(resId)
            created.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
            // Closing the descriptor is allowed once setDataSource has returned.
            descriptor.close()
            created.setOnCompletionListener { mp ->
                runCatching { mp.release() }
                // The identity check keeps a newer player stored in promptPlayer from being
                // cleared by an old one's callback.
                if (promptPlayer === mp) promptPlayer = null
                finish()
            }
            created.setOnErrorListener { mp, _, _ ->
                runCatching { mp.release() }
                if (promptPlayer === mp) promptPlayer = null
                finish()
                true
            }
            created.prepare()
            // Assigned only after prepare succeeds, so a setup failure never leaves a half-built
            // player in promptPlayer.
            promptPlayer = created
            created.start()
        } catch (e: Exception) {
            Log.w(TAG, "playPrompt failed", e)
            // A player that failed during setup is released here and onDone still runs, so callers
            // waiting on the prompt go on.
            val failed = player
            if (failed != null) {
                runCatching { failed.release() }
            }
            finish()
        }
    }

    /**
     * Switching to LINGCE stops the voice engine and then resets the duplex side to the default
     * prompt. Any other kind stops everything. The 350 ms pause then holds off the next switch.
     */
    private suspend fun stopForSwitch(kind: VoiceKind) {
        if (kind == VoiceKind.LINGCE) {
            // resetToDefault leaves the voice engine alone, so a LINGXI turn is stopped here.
            voiceEngine.stop()
            resetToDefault()
        } else {
            stopAll()
        }
        delay(350L)
    }

    override fun onCleared() {
        // A lambda that always answers false replaces the busy check, so the bridge never sees
        // this cleared instance as busy.
        AssistantBridge.busyCheck = { false }
        stopAll()
        val scheduler = taskScheduler
        // Jobs are cancelled and removed while holding the map's lock, so the map is not changed
        // during the loop.
        synchronized(scheduler.jobs) {
            for (job in scheduler.jobs.values) {
                job.cancel()
            }
            scheduler.jobs.clear()
        }
        scheduler.scope.cancel()
        VoiceChatHelper.onToggleRequest = null
        VoiceChatHelper.onStopRequest = null
        VoiceChatHelper.stopService(getApplication<Application>())
        runCatching { promptPlayer?.release() }
        promptPlayer = null
        VoiceChatHelper.abandonAudioFocus(getApplication<Application>())
    }

    fun toggleVoice() {
        // The compare-and-set admits one toggle at a time; a concurrent or repeated tap while a
        // start runs is logged and dropped.
        if (!promptInFlight.compareAndSet(false, true)) {
            Log.d(TAG, "start prompt in flight, ignore toggle")
            return
        }

        // 确保录音前台服务已启动
        if (VoiceChatForegroundService.currentMode != 2) {
            VoiceChatHelper.startService(getApplication<Application>(), 2)
        }

        // 会员门槛：未通过准入时不启动录音
        if (!checkAiAccess()) {
            // The flag is cleared before focus is updated, so with an Idle state the focus is
            // released.
            promptInFlight.set(false)
            updateAudioFocus()
            return
        }

        updateAudioFocus()
        // 确保干净状态：清空上一次可能的残留
        voiceEngine.stop()
        viewModelScope.launch {
            try {
                voiceEngine.start()
            } finally {
                promptInFlight.set(false)
                updateAudioFocus()
            }
        }
    }

    /**
     * Any state other than Idle counts as busy.
     */
    fun isBusy(): Boolean {
        val s = _uiStateFlow.value.state
        return s != VoiceState.Idle
    }

    /**
     * AI 聊天类功能准入校验，在录音开始前调用。
     */
    internal fun checkAiAccess(): Boolean {
        if (AiFeatureAccess.requireDevice(getApplication<Application>())) {
            return true
        }
        // 未通过准入：状态回 Idle
        _uiStateFlow.value = _uiStateFlow.value.copy(
            state = VoiceState.Idle,
            error = null
        )
        return false
    }

    fun startCapture() {
        if (!checkAiAccess()) return
        // If the gate is already held, a start is in progress and this call does nothing.
        if (!captureGate.tryLock()) {
            return
        }
        startCaptureJob = viewModelScope.launch {
            try {
                CheckAiAccess(this@VoiceChatViewModel).run()
            } finally {
                // Unlocked in finally, so cancelling startCaptureJob from stopAll also frees the
                // gate.
                // (CheckAiAccess.run unlocks it in its own finally.)
            }
        }
    }

    /**
     * Cancels the pending jobs, stops the voice engine, tears down duplex recording and playback,
     * and sets the UI to Idle while keeping messages. It does not update audio focus itself.
     */
    fun stopAll() {
        stopPromptJob?.cancel()
        stopPromptJob = null
        stopRequested.set(false)
        startCaptureJob?.cancel()

        // 终止当前事务
        voiceEngine.stop()

        val duplex = duplexEngine
        // Set before the start job is cancelled, so the flag is already true while that job winds
        // down.
        duplex.userStopped = true
        duplex.clearPlayback()
        duplex.startJob?.cancel()

        // 停止录音并清理缓冲
        runCatching { duplex.recorder?.stop() }
        duplex.recording?.release()
        duplex.buffer.setLength(0)
        duplex.recorder = null
        duplex.recording = null
        audioRouter.reset()

        // 恢复 UI 为空闲状态
        _uiStateFlow.value = _uiStateFlow.value.copy(
            state = VoiceState.Idle
        )
    }

    /**
     * 重置到默认提示词。
     */
    fun resetToDefault() {
        // 先停止在途的协程
        stopPromptJob?.cancel()
        stopPromptJob = null
        stopRequested.set(false)
        startCaptureJob?.cancel()
        duplexEngine.stop()

        _promptIdFlow.value = "default"
        // Messages are reloaded as a copy of the stored LINGCE "default" session, which matches
        // the prompt id just set.
        _uiStateFlow.value = _uiStateFlow.value.copy(
            state = VoiceState.Idle,
            messages = sessionStore.get(VoiceKind.LINGCE, "default").toList()
        )
    }

    /** 有在途流程或非空闲时请求音频焦点，否则释放 */
    internal fun updateAudioFocus() {
        // Focus is wanted while a toggle is in flight, a duplex start is pending, or the state is
        // not Idle. For example, with promptInFlight true and state Idle, focus is requested; once
        // the flag clears and the state is still Idle, focus is abandoned.
        val state = _uiStateFlow.value.state
        val inFlight = promptInFlight.get()
        val pending = startPending.get()
        val app = getApplication<Application>()
        if (inFlight || pending || state != VoiceState.Idle) {
            val manager = app.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            if (manager != null) {
                // focusGranted is checked under the shared lock so that repeated calls do not
                // stack requests. A denied request leaves it false, so the next call tries again.
                synchronized(VoiceChatHelper.focusLock) {
                    if (!VoiceChatHelper.focusGranted) {
                        var granted = false
                        if (Build.VERSION.SDK_INT >= 26) {
                            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                                .setAudioAttributes(
                                    AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                        .build()
                                )
                                .setOnAudioFocusChangeListener(VoiceChatHelper.focusListener)
                                .build()
                            // On API 26 and later, the request object is kept only when granted,
                            // for later abandonment.
                            if (manager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                VoiceChatHelper.focusRequest = request
                                granted = true
                            }
                        } else if (manager.requestAudioFocus(
                                VoiceChatHelper.focusListener,
                                AudioManager.STREAM_VOICE_CALL,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
                            ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                        ) {
                            granted = true
                        }
                        VoiceChatHelper.focusGranted = granted
                        Log.d("VoiceAudioFocus", "request granted=$granted")
                    }
                }
            }
        } else {
            VoiceChatHelper.abandonAudioFocus(app)
        }
    }

    /**
     * For LINGCE, Idle starts capture and any other state resets to the default prompt. For
     * LINGXI, Idle starts the voice engine while briefly holding the capture gate, Listening ends
     * listening, Speaking interrupts after an access check, and other states are ignored.
     */
    fun onVoiceButtonClick() {
        if (assistantKind.value == VoiceKind.LINGCE) {
            when (_uiStateFlow.value.state) {
                VoiceState.Idle -> {
                    if (!checkAiAccess()) {
                        return
                    }
                    startCapture()
                }
                else -> resetToDefault()
            }
            return
        }
        when (_uiStateFlow.value.state) {
            VoiceState.Idle -> {
                if (!checkAiAccess()) {
                    return
                }
                if (!captureGate.tryLock()) {
                    return
                }
                try {
                    voiceEngine.start()
                } finally {
                    // The gate is held only for the duration of the start call and is released
                    // even if start throws.
                    captureGate.unlock()
                }
            }
            VoiceState.Listening -> voiceEngine.finishListening()
            VoiceState.Speaking -> {
                if (!checkAiAccess()) {
                    return
                }
                voiceEngine.interrupt()
            }
            else -> {}
        }
    }

    /** 等待蓝牙通话链路就绪或超时 */
    suspend fun waitForCommunicationRoute(timeoutMs: Long) {
        val deviceName = BluetoothRoute.connectedDeviceName(null)
        if (deviceName == null || deviceName.isBlank()) {
            return
        }
        if (BluetoothRoute.scoConnected) {
            return
        }
        val manager = getApplication<Application>().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        val deadline = SystemClock.elapsedRealtime() + timeoutMs
        while (SystemClock.elapsedRealtime() < deadline) {
            if (BluetoothRoute.scoConnected) {
                return
            }
            // Without an AudioManager, only the SCO flag can end the wait early.
            if (manager != null && manager.mode == AudioManager.MODE_IN_COMMUNICATION) {
                return
            }
            delay(40L)
        }
    }
}
