/*
 * Compose screens and rows for conversation histories, the profile page, notification settings and
 * wake-up settings. History rows show a session's title and creation time with open and delete
 * actions. The settings screen reads UserPreferences flows and writes changes back from coroutines
 * tied to the composition.
 */
@file:JvmName("ChatScreen")

package chat

import actions.SessionAction
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.bluetooth.task.AgentListContent
import app.ui.AppScreen
import app.ui.LinkButton
import app.ui.SwitchRow
import com.rv.oraling2.R
import com.rv.oraling2.data.ConversationSession
import com.rv.oraling2.data.UserPreferences
import kotlinx.coroutines.launch
import users.UserRepository
import java.text.DateFormat
import java.util.Date

/** One conversation of a history list: its title and date (tap: [onOpen]) and a delete action ([onDelete]). */
@Composable
fun fitSource(session: ConversationSession, onOpen: SessionAction, onDelete: SessionAction) {
    Row(Modifier.clickable { onOpen.invoke() }.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            // An empty title falls back to the untitled string.
            Text(session.title.ifEmpty { stringResource(R.string.untitled) })
            // createdAt is taken as epoch milliseconds and formatted in the device's default
            // date-time style.
            Text(DateFormat.getDateTimeInstance().format(Date(session.createdAt)))
        }
        TextButton(onClick = { onDelete.invoke() }) { Text(stringResource(R.string.delete)) }
    }
}

/** A conversation history: one AgentListContent row per session, with the two row actions. */
@Composable
fun SessionList(sessions: List<ConversationSession>, onOpen: (Any?) -> Unit, onDelete: (Any?) -> Unit) {
    // The empty text is shown above the list, which then has no items.
    if (sessions.isEmpty()) Text(stringResource(R.string.empty))
    LazyColumn {
        @Suppress("UNCHECKED_CAST")
        items(sessions.size, itemContent = AgentListContent(sessions, sessions, onOpen, onDelete, 2) as @Composable LazyItemScope.(Int) -> Unit)
    }
}

/** profile: the account, the current assistant, and the settings entries. */
@Composable
fun profileScreen(
    onBack: () -> Unit, onNotifications: () -> Unit, onWakeup: () -> Unit, onAbout: () -> Unit, onEdit: () -> Unit, isLingce: Boolean,
) {
    AppScreen(stringResource(R.string.drawer_profile), onBack) {
        Text(UserRepository.currentUserName())
        // Labels the current kind: LINGCE when isLingce is true, else LINGXI.
        Text(stringResource(R.string.kind_current, stringResource(if (isLingce) R.string.kind_lingce else R.string.kind_lingxi)))
        LinkButton(R.string.proactive_notifications, onNotifications)
        LinkButton(R.string.wakeup_settings, onWakeup)
        LinkButton(R.string.about, onAbout)
        LinkButton(R.string.profile_edit, onEdit)
    }
}

/** proactive_notifications: the two notify switches and the daily reminder time, and the to-dos they remind of. */
@Composable
fun notificationsScreen(onBack: () -> Unit, onTasks: () -> Unit) {
    val context = LocalContext.current
    // Remembered so the preferences object survives recomposition.
    val prefs = remember { UserPreferences(context) }
    val today by prefs.notifyTodayTodo.collectAsState(initial = false)
    val alarm by prefs.notifyAlarm.collectAsState(initial = false)
    // Until the stored values arrive, the screen shows both switches off and the time as 09:00.
    val hour by prefs.dailyReminderHour.collectAsState(initial = 9)
    val minute by prefs.dailyReminderMinute.collectAsState(initial = 0)
    val scope = rememberCoroutineScope()
    AppScreen(stringResource(R.string.proactive_notifications), onBack) {
        // Each toggle writes the new value in a coroutine; the displayed state changes only when
        // the flow emits that value back.
        SwitchRow(R.string.notify_today_todo, today) { scope.launch { prefs.setNotifyTodayTodo(it) } }
        SwitchRow(R.string.notify_alarm, alarm) { scope.launch { prefs.setNotifyAlarm(it) } }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Both parts are zero-padded, so hour 9 and minute 5 read 09:05.
            Text(stringResource(R.string.reminder_time, "%02d:%02d".format(hour, minute)), Modifier.weight(1f))
            // Adding 23 modulo 24 steps the hour back with wraparound: hour 0 gives 23 and hour 9
            // gives 8. The minutes stay as they are.
            TextButton(onClick = { scope.launch { prefs.setDailyReminderTime((hour + 23) % 24, minute) } }) { Text("−") }
            // Hour 23 wraps to 0.
            TextButton(onClick = { scope.launch { prefs.setDailyReminderTime((hour + 1) % 24, minute) } }) { Text("+") }
        }
        LinkButton(R.string.drawer_tasks, onTasks)
    }
}

/** wakeup_settings: how the assistant is woken. */
@Composable
fun wakeupSettingsScreen(onBack: () -> Unit) {
    AppScreen(stringResource(R.string.wakeup_settings), onBack) { Text(stringResource(R.string.wakeup_text)) }
}
