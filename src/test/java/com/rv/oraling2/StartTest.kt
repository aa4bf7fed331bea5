package com.rv.oraling2

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The splash asks for consent (with the terms), signs in, and goes to device_connect without a device. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    init {
        prepareShell()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun consentTermsSignInThenDeviceConnect() {
        compose.waitFor(compose.str(R.string.consent_title))
        compose.tap(R.string.service_terms)
        compose.waitFor(compose.str(R.string.service_terms_text))
        compose.back()
        compose.signIn()
        compose.waitFor(compose.str(R.string.device_connect_title))
    }
}
