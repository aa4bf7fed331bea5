package com.rv.oraling2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Profile and its entries: proactive_notifications (a switch, the reminder time), wakeup_settings,
 * about with the terms, profile_edit (an avatar picked opens crop_image/{uri}; log out returns to login).
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    init {
        prepareShell()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun profileEntriesAvatarAndLogout() {
        compose.signInWithEarbuds()
        compose.drawer(R.string.drawer_profile)
        compose.tap(R.string.proactive_notifications)
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        compose.settle { runCatching { compose.onAllNodes(isToggleable()).onFirst().assertIsOn() }.isSuccess }
        compose.tap("+")
        compose.waitFor(compose.str(R.string.reminder_time, "10:00"))
        compose.back()
        compose.tap(R.string.wakeup_settings)
        compose.waitFor(compose.str(R.string.wakeup_text))
        compose.back()
        compose.tap(R.string.about)
        compose.tap(R.string.privacy_terms)
        compose.waitFor(compose.str(R.string.privacy_terms_text))
        compose.back()
        compose.back()
        compose.tap(R.string.profile_edit)
        compose.tap(R.string.avatar_pick)
        val activity = shadowOf(compose.activity)
        val picked = activity.nextStartedActivityForResult
        activity.receiveResult(picked.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/avatar/7")))
        compose.waitFor("content://media/avatar/7")
        compose.tap(R.string.done)
        compose.tap(R.string.logout)
        compose.waitFor(compose.str(R.string.login_title))
    }
}
