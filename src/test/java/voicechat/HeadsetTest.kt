/*
 * Runs MainActivity signed in with earbuds and drives the earbud button through EarbudsStub
 * presses to start and end a voice turn. hold sends the press code, then the held codes with the
 * main looper moved 200 ms between them, then the release code, so the app sees a long press. The
 * first hold must bring the chat to Listening with the start vibration. The second hold comes
 * after real time for the user to speak and must add a user line and an assistant line.
 */
package voicechat

import android.os.VibratorManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import app.bluetooth.devices.DeviceRegistry
import com.rv.oraling2.MainActivity
import com.rv.oraling2.bluetooth.BluetoothManager
import com.rv.oraling2.device.DeviceRig
import com.rv.oraling2.ShellRule
import com.rv.oraling2.prepareShell
import com.rv.oraling2.settle
import com.rv.oraling2.signInWithEarbuds
import com.rv.oraling2.stubs.EarbudsStub
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Holding the earbud button starts, then ends, the voice chat, with a vibration each time. */
@RunWith(RobolectricTestRunner::class)
class HeadsetTest {
    init {
        // Earbuds an earlier test left registered would not be offered by the scan again.
        if (DeviceRegistry.findDeviceByMac(EarbudsStub.MAC) != null) BluetoothManager.forgetDevice(EarbudsStub.MAC)
        prepareShell()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** Holds the button for 1.4 s: a press (4), then the held state (5) every 200 ms, then release (6). */
    private fun ShellRule.hold() {
        EarbudsStub.press(4)
        repeat(7) {
            // settle gets a condition that is always true, so each round only lets pending work
            // settle before looper time moves on.
            settle(2000) { true }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            EarbudsStub.press(5)
        }
        EarbudsStub.press(6)
    }

    @Test
    fun longPressStartsAndEndsTheTurnWithAVibration() {
        DeviceRig.toneMicrophone(1500)
        compose.signInWithEarbuds()
        // The activity's own view model, which the button presses reach.
        val vm = ViewModelProvider(compose.activity)[VoiceChatViewModel::class.java]
        val vibrator = shadowOf(compose.activity.getSystemService(VibratorManager::class.java)!!.defaultVibrator)
        // Reports that the device has a vibrator before the first press.
        vibrator.setHasVibrator(true)
        compose.hold()
        compose.settle { VoiceRig.state(vm) == VoiceState.Listening }
        // Read as Android waveform timings: no delay, 60 ms on, 80 ms off, 60 ms on.
        assertArrayEquals(longArrayOf(0, 60, 80, 60), vibrator.pattern)
        Thread.sleep(2000) // the user talks
        // Real time has passed for the microphone; the looper then moves 2.5 s so that main-thread
        // work timed during the talk runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500))
        val before = vm.uiStateFlow.value.messages.size
        compose.hold() // in LINGXI a long press while listening ends the turn
        // Allows up to 15 s for the turn to be sent and answered, adding one user line and one
        // assistant line.
        compose.settle(15_000) { vm.uiStateFlow.value.messages.size == before + 2 }
        assertEquals(listOf("user", "assistant"), vm.uiStateFlow.value.messages.takeLast(2).map { it.role })
    }
}
