package voicechat

import android.app.Application
import com.rv.oraling2.device.DeviceRig
import com.rv.oraling2.model.AssistantKind
import core.AppConfig
import kotlinx.coroutines.runBlocking
import duplex.VoiceSettings
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin

/** The voice chat as the app makes it: stand-ins up, the earbuds bound, the view model on the app. */
object VoiceRig {
    /** The duplex reply audio the app played (written to its AudioTrack). */
    val played = ByteArrayOutputStream()
    /** The TTS / prompt sources the app's MediaPlayers were given. */
    val mediaSources: MutableList<DataSource> = java.util.Collections.synchronizedList(ArrayList())

    /** How long each played sound lasts (main-looper time). */
    var mediaMs = 3000

    fun start(
        kind: AssistantKind = AssistantKind.LINGXI,
        apiKey: String = "test-key",
        speechMs: Int = 1500,
        textMode: Boolean = false,
    ): VoiceChatViewModel {
        val app: Application = DeviceRig.start()
        DeviceRig.connectEarbuds(online = false)
        VoiceSettings.current = AppConfig(apiKey)
        played.reset()
        mediaSources.clear()
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> synchronized(played) { played.write(data) } }
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            mediaSources += source
            ShadowMediaPlayer.MediaInfo(mediaMs, 0)
        }
        speaks(speechMs)
        val vm = VoiceChatViewModel(app)
        // Settings persist between tests (one DataStore per process): each test sets the ones it needs.
        runBlocking {
            vm.prefs.setAssistantKind(kind)
            vm.prefs.setTextMode(textMode)
            vm.prefs.setInterruptEnabled(false)
        }
        waitFor("settings") { vm.assistantKind.value == kind && vm.textMode.value == textMode && !vm.interruptEnabled.value }
        return vm
    }

    /** The microphone: [speechMs] of a loud tone, then silence, delivered in real time. */
    fun speaks(speechMs: Int) {
        var t = 0
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                    Thread.sleep(size / 32L)
                    val buffer = ByteBuffer.wrap(data, offset, size).order(ByteOrder.LITTLE_ENDIAN)
                    repeat(size / 2) {
                        val loud = t++ < speechMs * 16
                        buffer.putShort(if (loud) (sin(2 * Math.PI * 440 * t / 16000) * 6000).toInt().toShort() else 0)
                    }
                    return size
                }
            }
        }
    }

    fun played(url: String) = DataSource.toDataSource(url) in mediaSources

    fun waitFor(what: String, ms: Long = 10_000, done: () -> Boolean) = DeviceRig.waitFor(ms, what, done)

    fun state(vm: VoiceChatViewModel): VoiceState = vm.uiStateFlow.value.state
}
