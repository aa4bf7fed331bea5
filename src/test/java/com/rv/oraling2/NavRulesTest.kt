package com.rv.oraling2

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import app.bluetooth.devices.ConnectionUpdate
import app.bluetooth.devices.DeviceRegistry
import app.bluetooth.devices.Event
import com.rv.oraling2.stubs.EarbudsStub
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import voicechat.VoiceChatViewModel

/** The route rules: the headset press on a setup screen. */
@RunWith(RobolectricTestRunner::class)
class NavRulesTest {
    init {
        prepareShell()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun headsetPressOnASetupScreenIsIgnored() {
        compose.waitFor(compose.str(R.string.consent_title))
        compose.activity.runOnUiThread { DeviceRegistry.stateLiveData.setValue(Event(ConnectionUpdate(EarbudsStub.MAC, 4))) }
        compose.waitForIdle()
        val vm = ViewModelProvider(compose.activity)[VoiceChatViewModel::class.java]
        assertNull(vm.promptJob)
        assertFalse(vm.duplexActive.get())
        assertTrue(compose.shows(compose.str(R.string.consent_title)))
    }
}
