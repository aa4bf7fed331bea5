/*
 * Drives the real app screens under Robolectric to check when the 待办提醒 dialog appears. Each test
 * signs in with earbuds, adds a to-do due two minutes ahead through the tasks screen, then moves
 * the main looper forward three minutes with runClock and looks for the dialog. The init block
 * turns both notification preferences off before the activity starts. A test therefore sees a
 * reminder only after it turns one on itself: the alarm through the profile screen, or the daily
 * reminder straight through UserPreferences.
 */
package com.rv.oraling2.todo

import android.os.Looper
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import com.rv.oraling2.MainActivity
import com.rv.oraling2.R
import com.rv.oraling2.back
import com.rv.oraling2.data.UserPreferences
import com.rv.oraling2.drawer
import com.rv.oraling2.prepareShell
import com.rv.oraling2.settle
import com.rv.oraling2.shows
import com.rv.oraling2.signInWithEarbuds
import com.rv.oraling2.str
import com.rv.oraling2.tap
import com.rv.oraling2.type
import com.rv.oraling2.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** A to-do's reminder and the daily reminder reach the 待办提醒 dialog as the proactive_notifications switches say. */
@RunWith(RobolectricTestRunner::class)
class TodoReminderTest {
    init {
        prepareShell()
        // Written with runBlocking so the values are stored before the rule launches MainActivity,
        // so a switch left on earlier in the process cannot fire a reminder here.
        runBlocking { UserPreferences(RuntimeEnvironment.getApplication()).apply { setNotifyAlarm(false); setNotifyTodayTodo(false) } }
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Gives the wall-clock time [inMs] ahead as HH:mm, cut to the minute, with Locale.ROOT keeping
     * the digits ASCII. At 09:58:45, hhmm(120_000) gives "10:00", only 75 s ahead, which is why
     * the tests run three minutes for a two-minute lead.
     */
    private fun hhmm(inMs: Long) = SimpleDateFormat("HH:mm", Locale.ROOT).format(Date(System.currentTimeMillis() + inMs))

    private fun runClock(minutes: Long) {
        // Moves the paused main looper in 10-second steps, six per minute, so runClock(3) runs 18
        // steps (180 s of looper time); waitForIdle then lets Compose redraw what the fired work
        // changed.
        repeat(minutes.toInt() * 6) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)) }
        compose.waitForIdle()
    }

    /** tasks: a to-do with its reminder time [inMinutes] ahead. */
    private fun addTodo(title: String, inMinutes: Long) {
        compose.drawer(R.string.drawer_tasks)
        compose.type(R.string.task_new, title)
        compose.type(R.string.task_remind_at, hhmm(inMinutes * 60_000))
        compose.tap(R.string.add)
        // The new row's text begins with the title and " · ", so waiting for it confirms the to-do
        // was added before back leaves the screen.
        compose.waitFor("$title · ")
        compose.back()
    }

    @Test
    fun withTheAlarmOnATodoIsRemindedAtItsTime() {
        compose.signInWithEarbuds()
        compose.drawer(R.string.drawer_profile)
        compose.tap(R.string.proactive_notifications)
        // Clicks the second toggle on the proactive notifications screen; the settle below waits
        // until UserPreferences reports notifyAlarm on before leaving.
        compose.onAllNodes(isToggleable())[1].performClick()
        compose.settle { runBlocking { UserPreferences(compose.activity).notifyAlarm.first() } }
        compose.back()
        compose.back()
        addTodo("喝水", 2)
        // Nothing may show before the due minute.
        assertFalse(compose.shows(compose.str(R.string.todo_reminder)))
        runClock(3)
        compose.waitFor(compose.str(R.string.todo_reminder))
        compose.waitFor("喝水")
    }

    @Test
    fun withTheAlarmOffNoTodoReminderButTheDailyOneListsTheOpenTodos() {
        compose.signInWithEarbuds()
        addTodo("喝水", 2)
        runClock(3)
        // The alarm is still off from init, so three minutes past the due time bring no dialog.
        assertFalse(compose.shows(compose.str(R.string.todo_reminder)))
        // Splits a time two minutes ahead into hour and minute, e.g. "10:03" becomes [10, 3], for
        // the daily reminder time.
        val at = hhmm(2 * 60_000).split(':').map { it.toInt() }
        runBlocking { UserPreferences(compose.activity).apply { setNotifyTodayTodo(true); setDailyReminderTime(at[0], at[1]) } }
        runClock(3)
        // The daily reminder lists the to-do, which is still open, in the same dialog.
        compose.waitFor(compose.str(R.string.todo_reminder))
        compose.waitFor("喝水")
    }
}
