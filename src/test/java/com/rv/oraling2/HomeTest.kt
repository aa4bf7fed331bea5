package com.rv.oraling2

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import org.junit.After
import org.junit.Rule
import com.rv.oraling2.device.DeviceRig
import com.rv.oraling2.stubs.MembershipRoutes
import core.AppConfig
import duplex.VoiceSettings
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Home shows the kind and its switch, the avatar, the voice button and its states, the
 * messages, the interrupt switch; switching the kind while a conversation runs asks first.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    init {
        prepareShell()
    }

    @After
    fun unpaid() = MembershipRoutes.setPaid(false)

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun enabled(text: String) = compose.onAllNodes(hasText(text) and isEnabled()).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun voiceButtonInterruptAndKindSwitch() {
        MembershipRoutes.setPaid(true)
        VoiceSettings.current = AppConfig("test-key")
        DeviceRig.toneMicrophone(1000)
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
        compose.onAllNodes(hasContentDescription(compose.str(R.string.avatar))).onFirst().assertExists()
        compose.tap(R.string.voice_start)
        compose.settle { !compose.shows(compose.str(R.string.voice_idle)) }
        compose.waitFor("assistant: ", 20_000)
        compose.waitFor(compose.str(R.string.voice_end)) // the running LINGCE chat's button ends it
        val lingxi = compose.str(R.string.kind_lingxi)
        compose.tap(compose.str(R.string.kind_use, lingxi))
        compose.waitFor(compose.str(R.string.kind_switch_title, lingxi))
        compose.tap(R.string.ok)
        compose.settle { enabled(compose.str(R.string.kind_use, lingce)) }
        compose.waitFor(compose.str(R.string.voice_idle))
    }
}
