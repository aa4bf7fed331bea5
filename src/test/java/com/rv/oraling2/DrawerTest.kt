/*
 * A Compose test that opens each drawer entry in turn, waits for a string only that screen shows,
 * and then goes back home. Each pair in the list is the drawer label and the expected text.
 */
package com.rv.oraling2

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each drawer entry opens its screen, and back returns. */
@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    init {
        prepareShell()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun drawerEntriesOpenTheirRoutes() {
        compose.signInWithEarbuds()
        val entries = listOf(
            R.string.drawer_lingce_history to R.string.drawer_lingce_history, R.string.drawer_membership to R.string.membership_none,
            R.string.drawer_points to R.string.points_rules, R.string.drawer_meetings to R.string.button_text,
            R.string.drawer_tasks to R.string.task_new, R.string.drawer_translate to R.string.translate_title,
            R.string.drawer_agents to R.string.agent_use, R.string.drawer_devices to R.string.devices_title,
            R.string.drawer_connect to R.string.button_assistant,
        )
        for ((item, shown) in entries) {
            compose.drawer(item)
            compose.waitFor(compose.str(shown))
            compose.back()
            // Home's idle voice text must return after every back, so each entry starts from home.
            compose.waitFor(compose.str(R.string.voice_idle))
        }
    }
}
