package com.rv.oraling2

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 3: home shows the kind and its switch, the voice button and its states, the interrupt switch;
 * switching the kind while a conversation runs asks first.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    init {
        prepareShell()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun enabled(text: String) = compose.onAllNodes(hasText(text) and isEnabled()).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun voiceButtonInterruptAndKindSwitch() {
        compose.signInWithEarbuds()
        val lingce = compose.str(R.string.kind_lingce)
        // idle: the kind switch applies at once
        compose.tap(compose.str(R.string.kind_use, lingce))
        compose.settle { enabled(compose.str(R.string.kind_use, compose.str(R.string.kind_lingxi))) }
        // the interrupt switch is saved and shown
        val toggle = compose.onAllNodes(isToggleable()).onFirst()
        toggle.assertIsOff().performClick()
        compose.settle { runCatching { compose.onAllNodes(isToggleable()).onFirst().assertIsOn() }.isSuccess }
        // the voice button starts a conversation; switching now asks first, and confirming switches
        compose.tap(R.string.voice_start)
        compose.settle { !compose.shows(compose.str(R.string.voice_idle)) }
        val lingxi = compose.str(R.string.kind_lingxi)
        compose.tap(compose.str(R.string.kind_use, lingxi))
        compose.waitFor(compose.str(R.string.kind_switch_title, lingxi))
        compose.tap(R.string.ok)
        compose.settle { enabled(compose.str(R.string.kind_use, lingce)) }
        compose.waitFor(compose.str(R.string.voice_idle))
    }
}
