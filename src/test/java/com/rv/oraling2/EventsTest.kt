/*
 * A Compose test of the app's outside events on one signed-in session. An earbud press opens home
 * and starts the voice, and a release ends the prompt. Moving the lifecycle through ON_START
 * reloads tasks from the cloud. A cloud call with a refused token sends the app back to login with
 * a toast. The membership and voice key are set first because the voice start depends on them.
 */
package com.rv.oraling2

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.rv.oraling2.api.CloudApi
import com.rv.oraling2.device.DeviceRig
import com.rv.oraling2.stubs.EarbudsStub
import com.rv.oraling2.stubs.MembershipRoutes
import core.AppConfig
import duplex.VoiceSettings
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import voicechat.VoiceChatViewModel
import voicechat.VoiceState

/**
 * The earbud button opens home and starts the voice (release stops the prompt); every
 * ON_START refreshes the history; an auth error returns to login with its message.
 */
@RunWith(RobolectricTestRunner::class)
class EventsTest {
    init {
        prepareShell()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun unpaid() = MembershipRoutes.setPaid(false)

    @Test
    fun headsetButtonHistoryRefreshAndAuthError() {
        MembershipRoutes.setPaid(true)
        VoiceSettings.current = AppConfig("test-key")
        DeviceRig.toneMicrophone(1000)
        compose.signInWithEarbuds()
        val vm = ViewModelProvider(compose.activity)[VoiceChatViewModel::class.java]
        // press on another screen: home opens and the voice starts; release cancels the prompt
        compose.drawer(R.string.drawer_tasks)
        EarbudsStub.press(4)
        compose.waitFor(compose.str(R.string.interrupt))
        // Either a non-idle state or a running prompt job shows the press was taken.
        compose.settle { vm.uiStateFlow.value.state != VoiceState.Idle || vm.promptJob != null }
        // State 6 is the release: it must end the prompt job and leave duplex inactive.
        EarbudsStub.press(6)
        compose.settle { vm.promptJob == null }
        assertFalse(vm.duplexActive.get())
        // a todo saved in the cloud shows in tasks after the next ON_START
        runBlocking { CloudApi.data("POST", "/api/history/todos", mapOf("id" to "t9", "title" to "云端待办", "done" to false, "updatedAt" to 1L)) }
        // Going down to CREATED and back up to RESUMED gives the activity a new ON_START, and the
        // refresh of the history depends on that.
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        compose.drawer(R.string.drawer_tasks)
        compose.waitFor("云端待办")
        // the cloud refuses the token: back to login with the message
        runBlocking { runCatching { CloudApi.data("GET", "/api/history/todos", token = "expired") } }
        compose.waitFor(compose.str(R.string.login_title))
        assertEquals(compose.str(R.string.auth_expired), ShadowToast.getTextOfLatestToast())
    }
}
