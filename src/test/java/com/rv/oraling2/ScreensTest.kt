package com.rv.oraling2

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.rv.oraling2.device.DeviceRig
import minutes.SessionStore
import minutes.TranslateState
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Meetings (record, insight), tasks, translate, lingxi_translate and lingxi_notes, each on the activity's view model. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    init {
        prepareShell()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun screensShowAndDriveTheirViewModels() {
        compose.signInWithEarbuds()
        // tasks: add one, tick it, delete it
        compose.drawer(R.string.drawer_tasks)
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("买牛奶")
        compose.tap(R.string.add)
        compose.waitFor("买牛奶")
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        compose.tap(R.string.delete)
        compose.settle { !compose.shows("买牛奶") }
        compose.back()
        // meetings: the recording control and the insight screen
        compose.drawer(R.string.drawer_meetings)
        compose.waitFor(compose.str(R.string.record_start))
        compose.tap(R.string.button_text)
        compose.waitFor(compose.str(R.string.insight_summary, 0, 0))
        compose.back()
        compose.back()
        // translate (drawer) and the LINGXI tools of home
        compose.drawer(R.string.drawer_translate)
        compose.waitFor(compose.str(R.string.record_start))
        compose.back()
        compose.tap(R.string.lingxi_translate)
        compose.waitFor(compose.str(R.string.translate_title))
        compose.back()
        compose.tap(R.string.notes_button)
        compose.waitFor(compose.str(R.string.lingxi_notes))
        // the notes record on the activity's notes view model, the one the headset guard reads
        DeviceRig.toneMicrophone()
        compose.tap(R.string.record_start)
        val notes = ViewModelProvider(compose.activity)[SessionStore::class.java]
        compose.settle(15_000) { notes.sessionState.value.translateState == TranslateState.RECORDING }
        compose.tap(R.string.record_stop)
        compose.settle(15_000) { notes.sessionState.value.translateState == TranslateState.IDLE }
    }
}
