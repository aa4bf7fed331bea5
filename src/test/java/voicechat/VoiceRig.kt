package voicechat

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.rv.oraling2.device.DeviceRig
import com.rv.oraling2.data.UserPreferences
import com.rv.oraling2.model.AssistantKind
import com.rv.oraling2.stubs.MembershipRoutes
import core.AppConfig
import kotlinx.coroutines.runBlocking
import com.rv.oraling2.ui.voice.VoiceChatForegroundService
import duplex.VoiceSettings
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayOutputStream

/** The voice chat as the app makes it: stand-ins up, the earbuds bound, the view model on the app. */
object VoiceRig {
    /** The duplex reply audio the app played (written to its AudioTrack). */
    val played = ByteArrayOutputStream()
    /** The TTS / prompt sources the app's MediaPlayers were given. */
    val mediaSources: MutableList<DataSource> = java.util.Collections.synchronizedList(ArrayList())

    /**
     * The store of the current view model; reopen replaces it and stop clears it.
     */
    private var store: ViewModelStore? = null

    /** How long each played sound lasts (main-looper time). */
    var mediaMs = 3000

    fun start(
        kind: AssistantKind = AssistantKind.LINGXI,
        apiKey: String = "test-key",
        speechMs: Int = 1500,
        textMode: Boolean = false,
        withDevice: Boolean = true,
    ): VoiceChatViewModel {
        // DeviceRig.start gives the application that everything below is set up on.
        val app: Application = DeviceRig.start()
        // With withDevice false no earbuds are connected, for tests that expect the chat to refuse
        // to start.
        if (withDevice) DeviceRig.connectEarbuds(online = false)
        // The key the voice code reads; an empty one is how the missing-key test is set up.
        VoiceSettings.current = AppConfig(apiKey)
        VoiceChatHelper.abandonAudioFocus(app) // focus state is process-wide
        VoiceChatForegroundService.recordingActive = false
        played.reset()
        mediaSources.clear()
        // Each write to an AudioTrack is appended to played.
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> synchronized(played) { played.write(data) } }
        // Every MediaPlayer source is recorded and reported with a duration of mediaMs and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            mediaSources += source
            ShadowMediaPlayer.MediaInfo(mediaMs, 0)
        }
        DeviceRig.toneMicrophone(speechMs)
        // Settings persist between tests (one DataStore per process): each test sets the ones it needs.
        runBlocking {
            UserPreferences(app).run {
                setAssistantKind(kind)
                setTextMode(textMode)
                setInterruptEnabled(false)
            }
        }
        // Made only after the settings are stored, and the wait below confirms that its flows show
        // all three.
        val vm = reopen(app)
        waitFor("settings") { vm.assistantKind.value == kind && vm.textMode.value == textMode && !vm.interruptEnabled.value }
        return vm
    }

    /**
     * The view model as the app makes it (the default factory), in a store of its own; the one made
     * before is cleared first, as when the app starts again.
     */
    fun reopen(app: Application): VoiceChatViewModel {
        store?.clear()
        store = ViewModelStore()
        return ViewModelProvider(store!!, ViewModelProvider.AndroidViewModelFactory.getInstance(app))[VoiceChatViewModel::class.java]
    }

    /** Ends a test: the view model is cleared (its work stops) and billing is unpaid again. */
    fun stop() {
        store?.clear()
        store = null
        MembershipRoutes.setPaid(false)
    }

    /**
     * True if any MediaPlayer was given this URL as its source.
     */
    fun played(url: String) = DataSource.toDataSource(url) in mediaSources

    /**
     * Defaults to 10 s; DeviceRig.waitFor takes the time first.
     */
    fun waitFor(what: String, ms: Long = 10_000, done: () -> Boolean) = DeviceRig.waitFor(ms, what, done)

    fun state(vm: VoiceChatViewModel): VoiceState = vm.uiStateFlow.value.state

    /**
     * One "role:text" string per message, so a user line "hi" gives "user:hi".
     */
    fun messages(vm: VoiceChatViewModel) = vm.uiStateFlow.value.messages.map { it.role + ":" + it.text }

    /** A running LINGCE chat in text mode (no microphone), paid for. */
    fun textChat(vm: VoiceChatViewModel) {
        MembershipRoutes.setPaid(true)
        vm.onVoiceButtonClick()
        waitFor("session active") { state(vm) == VoiceState.Listening }
    }

    /** Sends typed text and waits for the reply line derived from it. */
    fun say(vm: VoiceChatViewModel, text: String) {
        // check throws if sendText refuses the text, as it does with no running session.
        check(vm.sendText(text))
        // Both checks are needed: the last line must be a reply, and the user line shows that this
        // text was taken in.
        waitFor("reply to $text") { messages(vm).lastOrNull()?.startsWith("assistant:") == true && messages(vm).any { it == "user:$text" } }
    }
}
