/*
 * Compose tests on MainActivity showing that every recording becomes a saved meeting with its
 * transcript. The test starts one recording from the voice model's StartRecordingAction event and
 * one from the meetings screen's start button. Both run through the activity-scoped SessionStore,
 * which holds the live status, the parts and the saved sessions. The test then opens a meeting and
 * checks the summary of both.
 */
package app.notes

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import com.rv.oraling2.MainActivity
import com.rv.oraling2.R
import com.rv.oraling2.back
import com.rv.oraling2.device.DeviceRig
import com.rv.oraling2.drawer
import com.rv.oraling2.prepareShell
import com.rv.oraling2.settle
import com.rv.oraling2.signInWithEarbuds
import com.rv.oraling2.str
import com.rv.oraling2.tap
import com.rv.oraling2.waitFor
import minutes.SessionStore
import minutes.TranslateState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import voicechat.StartRecordingAction
import voicechat.VoiceChatViewModel

/** Each recording (the notes or meetings screen's 开始录音, or the model's start_meeting_recording) becomes a meeting. */
@RunWith(RobolectricTestRunner::class)
class NotesTest {
    init {
        // This init block comes before the rule property, so prepareShell runs before the rule
        // exists and before the activity starts.
        prepareShell()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Taken from the activity's provider, so every call returns the same store the screens use.
     */
    private fun notes() = ViewModelProvider(compose.activity)[SessionStore::class.java]

    /** Records on the screen shown until [lines] final parts came, then stops. */
    private fun record(lines: Int, start: Boolean = true) {
        if (start) compose.tap(R.string.record_start)
        // Waits up to 15 s until recording is on and at least the given number of final parts have
        // arrived. The session must also show RECORDING.
        compose.settle(15_000) { notes().uiStateFlow.value.status == RecordingStatus.Recording && notes().parts.size >= lines }
        assertEquals(TranslateState.RECORDING, notes().sessionState.value.translateState)
        compose.tap(R.string.record_stop)
        compose.settle(15_000) { notes().uiStateFlow.value.status == RecordingStatus.Paused }
    }

    @Test
    fun eachRecordingBecomesAMeetingWithItsTranscript() {
        compose.signInWithEarbuds()
        DeviceRig.toneMicrophone()
        // the model's start_meeting_recording: the notes screen records at once, under the model's title
        ViewModelProvider(compose.activity)[VoiceChatViewModel::class.java].events.tryEmit(StartRecordingAction("周会"))
        compose.waitFor(compose.str(R.string.lingxi_notes))
        record(lines = 1, start = false)
        assertTrue(notes().parts[0].text.startsWith("第1段 1.0秒"))
        // The first part starts at 0 ms of its own recording.
        assertEquals(0L, notes().parts[0].startMs)
        compose.back()
        // the meetings screen's 开始录音: a new meeting, with a dated title
        compose.drawer(R.string.drawer_meetings)
        record(lines = 2)
        // Sessions are listed newest first: the meeting with 第2段 comes before the one that starts
        // with 第1段. The destructuring on the next line relies on that order.
        compose.settle(30_000) { notes().sessions.value.let { it.size == 2 && it[0].text.contains("第2段") && it[1].text.startsWith("第1段") } }
        val (second, first) = notes().sessions.value
        assertEquals("周会", first.title)
        // The second meeting has no given title, so its title starts with meeting_default_title
        // formatted with an empty argument.
        assertTrue(second.title.startsWith(compose.str(R.string.meeting_default_title, "")))
        assertTrue(first.text != second.text)
        assertTrue(second.durationSeconds > first.durationSeconds)
        compose.tap(first.title)
        compose.waitFor(first.text)
        compose.back()
        compose.tap(R.string.button_text)
        // The summary names 2 meetings and their total duration in whole minutes, so 70 s plus 80
        // s gives 150 / 60 = 2.
        compose.waitFor(compose.str(R.string.insight_summary, 2, (first.durationSeconds + second.durationSeconds) / 60))
    }
}
