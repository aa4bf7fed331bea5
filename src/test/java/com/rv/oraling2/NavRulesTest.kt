package com.rv.oraling2

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.navOptions
import app.bluetooth.devices.ConnectionUpdate
import app.bluetooth.devices.DeviceRegistry
import app.bluetooth.devices.Event
import app.bluetooth.task.RouteOptions
import com.rv.oraling2.stubs.EarbudsStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import voicechat.VoiceChatHelper
import voicechat.VoiceChatViewModel

/** The route rules the jobs rest on: the navigate options, the busy-voice proceed guard, and the headset press on a setup screen. */
@RunWith(RobolectricTestRunner::class)
class NavRulesTest {
    init {
        prepareShell()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun navigateOptions() {
        // log out / auth error: pop to destination 0 inclusive
        val login = navOptions { RouteOptions.loginPopOptions.invoke(this) }
        assertEquals(0, login.popUpToId)
        assertTrue(login.isPopUpToInclusive())
        // after the splash: pop the splash itself
        val afterSplash = navOptions { RouteOptions.homeOptions.invoke(this) }
        assertEquals("splash", afterSplash.popUpToRoute)
        assertTrue(afterSplash.isPopUpToInclusive())
        // the device guard: back to device_connect above home, once
        val guard = navOptions { RouteOptions.deviceConnectPopOptions.invoke(this) }
        assertEquals("home", guard.popUpToRoute)
        assertTrue(guard.shouldLaunchSingleTop())
    }

    @Test
    fun proceedWaitsForTheConfirmationWhileVoiceIsBusy() {
        var ran = 0
        var handedOn: Any? = null
        val lost = VoiceChatHelper.onFocusLost
        val changed = VoiceChatHelper.onFocusChanged
        try {
            VoiceChatHelper.onFocusChanged = { proceed: Any? -> handedOn = proceed }
            VoiceChatHelper.onFocusLost = { true }
            RouteOptions.proceedOptions.invoke({ ran++ })
            assertEquals(0, ran)
            VoiceChatHelper.onFocusLost = { false }
            RouteOptions.proceedOptions.invoke({ ran++ })
            assertEquals(1, ran)
        } finally {
            VoiceChatHelper.onFocusLost = lost
            VoiceChatHelper.onFocusChanged = changed
        }
        assertTrue(handedOn != null)
    }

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
