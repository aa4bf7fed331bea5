/*
 * A Compose test that signs in through device_connect, then forgets the earbuds on the devices
 * screen. Going back to the guarded home must then land on device_connect again. DeviceRequirement
 * is the signal the test waits on between the forget and the back.
 */
package com.rv.oraling2

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.rv.oraling2.device.DeviceRequirement
import com.rv.oraling2.stubs.EarbudsStub
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * device_connect scans, lists and connects the earbuds (sign-in helper); devices lists them;
 * once they are forgotten, the guarded home sends the user to device_connect.
 */
@RunWith(RobolectricTestRunner::class)
class DevicesTest {
    init {
        prepareShell()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun scanConnectListForgetThenTheGuard() {
        compose.signInWithEarbuds()
        compose.drawer(R.string.drawer_devices)
        compose.waitFor(EarbudsStub.NAME)
        compose.tap(R.string.device_forget)
        // The forget can take up to 20 s to clear the bound device. Going back before that would
        // reach home while the guard still passes.
        compose.settle(20_000) { !DeviceRequirement.hasBoundDevice() }
        compose.back()
        compose.waitFor(compose.str(R.string.device_connect_title))
    }
}
