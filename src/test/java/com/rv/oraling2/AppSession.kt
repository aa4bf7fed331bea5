package com.rv.oraling2

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.rv.oraling2.stubs.EarbudsStub
import com.rv.oraling2.stubs.Stubs
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Not a test (the name does not match Surefire's includes): the body of the start, run by [RunApp]
 * through JUnitCore so that Robolectric sets up its sandbox. Brings up the stand-ins, opens MainActivity,
 * clicks the labels of -Dclicks (comma-separated; "label#N" is the N-th node with that label; "label=text" types into the field
 * with that label; "wait" only waits; "wait=N" runs the app's clock on N seconds; "button=N" presses the earbuds' button with
 * state N (4 press, 5 hold, 6 release) and keeps it 1 s; "image=file" answers the image picker with that file), prints every
 * window's screen (dialogs too) after each step, feeds the WAV file of -Dmic to the microphone, plays the app's sounds
 * (3 s each), and saves a PNG of the last screen. A label not on screen yet is looked for again for up to 5 s; a node
 * below the fold is scrolled into view before the click.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppSession {
    init {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.POST_NOTIFICATIONS,
        )
        Stubs.start()
        // The microphone: the WAV's samples (16 kHz mono PCM16 assumed), then silence, at the pace of a real one.
        // With several WAVs (comma-separated), a recording that starts after some of one was heard takes the next.
        val wavs = System.getProperty("mic").orEmpty().split(',').filter { it.isNotBlank() }
            .map { path -> File(path).readBytes().let { it.copyOfRange(minOf(44, it.size), it.size) } }
        var pcm = wavs.firstOrNull() ?: ByteArray(0)
        var next = 1
        // pos is shared by every recording, so a new AudioRecord resumes where the last one
        // stopped in the same WAV.
        var pos = 0
        val source = object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                // Past the end of the samples, zeros are written, so the microphone turns silent
                // instead of ending.
                for (i in 0 until size) data[offset + i] = if (pos < pcm.size) pcm[pos++] else 0
                // 16 kHz mono PCM16 is 32 000 bytes a second, or 32 bytes a millisecond. A
                // 3200-byte read sleeps 100 ms, which keeps the pace of a real microphone.
                Thread.sleep(size / 32L)
                return size
            }
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                val bytes = ByteArray(size * 2)
                readInByteArray(bytes, 0, bytes.size, blocking)
                // Joins two bytes little-endian: the high byte is shifted and the low byte is
                // masked to 0xff so its sign does not spread. For example, bytes 0x34, 0x12 give
                // 0x1234.
                for (i in 0 until size) data[offset + i] = ((bytes[2 * i + 1].toInt() shl 8) or (bytes[2 * i].toInt() and 0xff)).toShort()
                return size
            }
        }
        var recording: Any? = null
        ShadowAudioRecord.setSourceProvider { record ->
            if (record !== recording) {
                recording = record
                /**
                 * Moves to the next WAV only if some of the current one was read and another file
                 * remains. A recording that follows one that heard nothing keeps the same WAV.
                 */
                if (pos > 0 && next < wavs.size) { pcm = wavs[next++]; pos = 0 }
            }
            source
        }
        // The TTS replies and prompt sounds: Robolectric's player knows no media, so each source lasts 3 s.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        settle()
        printScreen("start")
        val clicks = System.getProperty("clicks").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        for (label in clicks) {
            // Splits on the first '=' only, so typed text may contain '='. A label without '='
            // gives null for typed.
            val (target, typed) = label.split('=', limit = 2).let { it[0] to it.getOrNull(1) }
            when {
                // wait=N runs the clock for N × 1000 ms and then skips the shared settle. A bare
                // "wait" matches no branch and only reaches the settle below.
                target == "wait" && typed != null -> { runFor(typed.toLong() * 1000); printScreen("after '$label'"); continue }
                target == "button" && typed != null -> { EarbudsStub.press(typed.toInt()); runFor(1000); printScreen("after '$label'"); continue }
                // If a picker was answered, control leaves the when and falls through to settle
                // and printing, like a click.
                target == "image" && typed != null -> if (!pickImage(File(typed))) { println("===== no image picker open"); continue }
                target != "wait" -> {
                    // "label#N" selects the N-th match, so "Save#2" gives text "Save" and n = 2. A
                    // label without #digits means the first match.
                    val (text, n) = Regex("(.*)#(\\d+)").matchEntire(target)?.destructured?.let { (t, n) -> t to n.toInt() } ?: (target to 1)
                    val named = hasText(text) or hasContentDescription(text)
                    // With typed text, only text fields can match; otherwise only clickable nodes
                    // can. A field and a button with the same label cannot be confused.
                    var nodes = compose.onAllNodes(if (typed != null) hasSetTextAction() and named else hasClickAction() and named)
                    var tries = 0
                    // Up to 25 steps of 200 ms of looper clock, about 5 s, for a label that has
                    // not appeared yet.
                    while (nodes.fetchSemanticsNodes().size < n && tries++ < 25) step()
                    // no node with just that text: one whose text holds it (e.g. a meeting's title by its start)
                    if (nodes.fetchSemanticsNodes().size < n && typed == null) nodes = compose.onAllNodes(hasClickAction() and hasText(text, substring = true))
                    if (nodes.fetchSemanticsNodes().size < n) {
                        println("===== no '$target' on this screen"); continue
                    }
                    // Scrolling fails for a node outside any scrollable container, and runCatching
                    // ignores that failure so the click still happens.
                    runCatching { nodes[n - 1].performScrollTo() }
                    if (typed != null) nodes[n - 1].performTextInput(typed) else nodes[n - 1].performClick()
                }
            }
            settle()
            printScreen("after '$label'")
        }
        val root = compose.activity.window.decorView
        // The decor view is drawn into a bitmap of its own size. This relies on the NATIVE
        // graphics mode set on the class for real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The output path comes from -Dscreenshot.file, with target/app-screen.png as the default.
        // Missing folders are created first.
        val out = File(System.getProperty("screenshot.file", "target/app-screen.png"))
        out.parentFile?.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("===== screenshot: $out")
    }

    /** Lets the app's clocks, coroutines and servers run until the screen stops changing (at most 8 s). */
    private fun settle() {
        var last = ""
        var same = 0
        // 40 steps of 200 ms bound the wait at 8 s of clock. Five identical dumps in a row end it
        // early.
        repeat(40) {
            step()
            val now = screen()
            if (now == last) { if (++same >= 5) return } else { same = 0; last = now }
        }
    }

    /** Runs the app's clock on [ms] milliseconds. */
    private fun runFor(ms: Long) = repeat((ms / 200).toInt()) { step() }

    /** 200 ms of the main looper's clock, with real time for the coroutines and servers. */
    private fun step() {
        // Moves only the main looper's virtual clock. The 50 ms sleep gives real time to
        // background threads and the stub servers, which that clock does not drive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(50)
        compose.waitForIdle()
    }

    /** Answers the open image picker with a copy of [file] in the app's cache; false when no picker is open. */
    private fun pickImage(file: File): Boolean {
        // Drains the started-for-result intents until one asks for content, or returns false when
        // the queue is empty. Intents ahead of the picker are consumed along the way.
        val request = generateSequence { shadowOf(compose.activity).nextStartedActivityForResult }
            .firstOrNull { it.intent.action == Intent.ACTION_GET_CONTENT } ?: return false
        // The file is copied into the app's cache so the result URI points inside the app's own
        // storage. An older copy with the same name is overwritten.
        val copy = file.copyTo(File(compose.activity.cacheDir, file.name), overwrite = true)
        shadowOf(compose.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(copy)))
        return true
    }

    /** Every window's semantics tree (the activity's and each dialog's). */
    private fun screen() = compose.onAllNodes(isRoot(), useUnmergedTree = true).printToString(maxDepth = Int.MAX_VALUE)

    private fun printScreen(title: String) {
        println("===== $title =====")
        println(screen())
        // A toast is printed only when its text differs from the last one printed, so a lasting
        // toast is not repeated after every step.
        ShadowToast.getTextOfLatestToast()?.takeIf { it != lastToast }?.let { lastToast = it; println("toast: $it") }
    }

    private var lastToast: String? = null
}
