package com.rv.oraling2

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.rv.oraling2.stubs.Stubs
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Not a test (the name does not match Surefire's includes): the body of the start, run by [RunApp]
 * through JUnitCore so that Robolectric sets up its sandbox. Brings up the stand-ins, opens MainActivity,
 * clicks the labels of -Dclicks (comma-separated; "label=text" types into the field with that label; "wait" only waits), prints the screen after each step,
 * feeds the WAV file of -Dmic to the microphone, and saves a PNG of the last screen.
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
        val pcm = System.getProperty("mic").orEmpty().takeIf { it.isNotBlank() }
            ?.let { path -> File(path).readBytes().let { it.copyOfRange(minOf(44, it.size), it.size) } } ?: ByteArray(0)
        var pos = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                for (i in 0 until size) data[offset + i] = if (pos < pcm.size) pcm[pos++] else 0
                Thread.sleep(size / 32L)
                return size
            }
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                val bytes = ByteArray(size * 2)
                readInByteArray(bytes, 0, bytes.size, blocking)
                for (i in 0 until size) data[offset + i] = ((bytes[2 * i + 1].toInt() shl 8) or (bytes[2 * i].toInt() and 0xff)).toShort()
                return size
            }
        })
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        settle()
        printScreen("start")
        val clicks = System.getProperty("clicks").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        for (label in clicks) {
            val (target, typed) = label.split('=', limit = 2).let { it[0] to it.getOrNull(1) }
            if (target != "wait") {
                val named = hasText(target) or hasContentDescription(target)
                val nodes = compose.onAllNodes(if (typed != null) hasSetTextAction() and named else hasClickAction() and named)
                if (nodes.fetchSemanticsNodes().isEmpty()) {
                    println("===== no '$target' on this screen"); continue
                }
                if (typed != null) nodes[0].performTextInput(typed) else nodes[0].performClick()
            }
            settle()
            printScreen("after '$label'")
        }
        val root = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(System.getProperty("screenshot.file", "target/app-screen.png"))
        out.parentFile?.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("===== screenshot: $out")
    }

    /** Lets the app's clocks, coroutines and servers run until the screen stops changing (at most 8 s). */
    private fun settle() {
        var last = ""
        var same = 0
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
            compose.waitForIdle()
            val now = compose.onRoot(useUnmergedTree = true).printToString(maxDepth = Int.MAX_VALUE)
            if (now == last) { if (++same >= 5) return } else { same = 0; last = now }
        }
    }

    private fun printScreen(title: String) {
        println("===== $title =====")
        println(compose.onRoot(useUnmergedTree = true).printToString(maxDepth = Int.MAX_VALUE))
        ShadowToast.getTextOfLatestToast()?.takeIf { it != lastToast }?.let { lastToast = it; println("toast: $it") }
    }

    private var lastToast: String? = null
}
