package com.rv.oraling2

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 6: meetings (record, insight), tasks, translate, lingxi_translate and lingxi_notes, each on its view model. */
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
    }
}
