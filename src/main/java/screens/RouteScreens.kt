/*
 * Holds the translate, device, meeting and to-do screens. Each reads a view model's state flow
 * during composition and sends taps back to that view model or to small callback objects built
 * around it. Device rows list connected devices before pending ones.
 */
@file:JvmName("RouteScreens")

package screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.assistant.ui.ActionButtonCache
import app.assistant.ui.MultiButtonLambda
import app.assistant.ui.ToolbarButtonCache
import app.bluetooth.scan.DeviceAction
import app.bluetooth.scan.DeviceListViewModel
import app.bluetooth.scan.UiState
import app.bluetooth.task.AppNavViewModel
import app.bluetooth.task.DrawerStateAction
import app.bluetooth.task.NavigationActions
import app.notes.RecordingStatus
import app.notes.TranslateViewModel
import app.ui.AppScreen
import app.ui.LinkButton
import com.rv.oraling2.R
import com.rv.oraling2.todo.nextTimeOfDay
import minutes.SessionStore
import screen.ScreenState
import tasks.UserRepository
import ui.ScreenContentKt
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** translate: record a phrase, then see it and its translation. */
@Composable
fun TranslateScreen(vm: TranslateViewModel, onBack: () -> Unit) {
    val state by vm.busyState.collectAsState()
    AppScreen(stringResource(R.string.translate_title), onBack) {
        Text("${state.sourceLang} → ${state.targetLang}")
        // Recording is toggled through DrawerStateAction; the button is off while a translation
        // runs, and its label follows isRecording.
        Button(onClick = { DrawerStateAction(vm, 1).invoke() }, enabled = !state.isBusy) {
            Text(stringResource(if (state.isRecording) R.string.record_stop else R.string.record_start))
        }
        // Clear stays enabled even while busy.
        TextButton(onClick = { DrawerStateAction(vm, 3).invoke() }) { Text(stringResource(R.string.clear)) }
        if (state.isBusy) Text(stringResource(R.string.translating))
        Text(state.sourceText)
        Text(state.translatedText)
        state.errorMessage?.let { Text(it) }
    }
}

/** The devices of [vm] (bonded, connected and found ones), each with connect (when not connected) and forget. */
@Composable
private fun DeviceListPlain(vm: DeviceListViewModel) {
    // The flow value is cast to UiState; a value of another type throws here.
    val ui = vm.uiState.collectAsState().value as UiState
    (ui.devices + ui.pendingDevices).forEach { item ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${item.name} · ${item.subtitle}", Modifier.weight(1f))
            // Connect only shows for a device that is not connected; forget shows on every row and
            // calls the static disconnectItem.
            if (!item.connected) TextButton(onClick = { vm.onItemClicked(item) }) { Text(stringResource(R.string.device_connect)) }
            TextButton(onClick = { DeviceListViewModel.disconnectItem(item) }) { Text(stringResource(R.string.device_forget)) }
        }
    }
}

/** devices: scan and connect the earbuds. */
@Composable
fun DevicesScreen(vm: DeviceListViewModel, onBack: () -> Unit) {
    val ui = vm.uiState.collectAsState().value as UiState
    AppScreen(stringResource(R.string.devices_title), onBack) {
        // The choice reads ui from the last composition, so a tap while scanning stops the scan
        // and otherwise starts one.
        Button(onClick = { if (ui.scanning) DeviceListViewModel.stopScan() else vm.startScan() }) {
            Text(stringResource(if (ui.scanning) R.string.scan_stop else R.string.scan_start))
        }
        DeviceListPlain(vm)
    }
}

/** device_connect: no online earbuds yet; scan for them here, connect one, then go on to the assistant. */
@Composable
fun DeviceConnectScreen(vm: DeviceListViewModel, appNav: AppNavViewModel) {
    AppScreen(stringResource(R.string.device_connect_title), null) {
        Text(stringResource(R.string.device_connect_hint))
        Button(onClick = { DeviceAction(vm, 1).invoke() }) { ToolbarButtonCache.secondaryButton.invoke(this, currentComposer, 0) }
        // Each row gets its index in the combined list, devices first and then pending ones, and
        // is drawn by ScreenContent in the DEVICE_CONNECT mode.
        val ui = vm.uiState.collectAsState().value as UiState
        (ui.devices + ui.pendingDevices).forEachIndexed { index, item ->
            ScreenContentKt.ScreenContent(ScreenState.DEVICE_CONNECT, item, index, item.subtitle, null, emptyList<Any>(), appNav, appNav.voiceSession, vm, currentComposer, 0)
        }
        MultiButtonLambda(NavigationActions(appNav, 4), 0).invoke(currentComposer, 0)
    }
}

/** The recording controls shared by the meetings and notes screens: status, elapsed time, start / stop. */
@Composable
fun RecordingControls(vm: SessionStore) {
    val ui by vm.uiStateFlow.collectAsState()
    // Connecting counts as recording, so the button already offers stop while the connection is
    // being made.
    val recording = ui.status == RecordingStatus.Recording || ui.status == RecordingStatus.Connecting
    Text("${stringResource(R.string.status)}: ${ui.status.name} ${ui.elapsedText}")
    // Stopping goes through stopRecording; starting calls startMeeting with no title.
    MultiButtonLambda(if (recording) ({ vm.stopRecording() }) else ({ vm.startMeeting(null) }), if (recording) 2 else 3)
        .invoke(currentComposer, 0)
    // Segments are drawn in list order as plain text.
    ui.segments.forEach { Text(it.text) }
}

/** meetings: the recorded meetings (tap one for its detail), recording, and the insight screen. */
@Composable
fun MeetingsList(vm: SessionStore, onBack: () -> Unit, onOpen: (Any?) -> Any?, onInsight: () -> Any?) {
    val meetings by vm.sessions.collectAsState()
    // RecordingControls sits above the list, so recording can be started even when there are no
    // meetings.
    AppScreen(stringResource(R.string.drawer_meetings), onBack) {
        RecordingControls(vm)
        TextButton(onClick = { onInsight() }) { ActionButtonCache.textButton.invoke(this, currentComposer, 0) }
        if (meetings.isEmpty()) Text(stringResource(R.string.empty))
        // A meeting with an empty title shows its id, and a tap passes that id to onOpen.
        meetings.forEach { m -> Text(m.title.ifEmpty { m.id }, Modifier.clickable { onOpen(m.id) }) }
    }
}

/** meeting_detail/{recordId}: one meeting's title and text. */
@Composable
fun MeetingDetailScreen(vm: SessionStore, recordId: String, onBack: () -> Unit) {
    val meetings by vm.sessions.collectAsState()
    // Null when no meeting has that id, which shows the default title and the empty text.
    val meeting = meetings.firstOrNull { it.id == recordId }
    AppScreen(meeting?.title ?: stringResource(R.string.meeting_detail), onBack) {
        if (meeting == null) Text(stringResource(R.string.empty)) else Text(meeting.text)
    }
}

/** tasks: the to-dos, each with its done box, reminder time and delete, and fields to add one (its time HH:MM optional). */
@Composable
fun TasksScreen(vm: UserRepository, onBack: () -> Unit) {
    val todos by vm.todos.collectAsState()
    var title by remember { mutableStateOf("") }
    var time by remember { mutableStateOf("") }
    AppScreen(stringResource(R.string.drawer_tasks), onBack) {
        OutlinedTextField(title, { title = it }, label = { Text(stringResource(R.string.task_new)) })
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(time, { time = it }, Modifier.weight(1f), label = { Text(stringResource(R.string.task_remind_at)) })
            // Example: "7:05" gives h 7 and m 5 for nextTimeOfDay with the current time, while
            // "7:5" or an empty field gives no reminder. The pattern checks digit counts only, so
            // 25:99 also matches. Both fields are cleared even when a blank title adds nothing.
            TextButton(onClick = {
                val dueAt = Regex("(\\d{1,2}):(\\d{2})").matchEntire(time.trim())?.destructured
                    ?.let { (h, m) -> nextTimeOfDay(System.currentTimeMillis(), h.toInt(), m.toInt()) }
                if (title.isNotBlank()) vm.add(title.trim(), dueAt)
                title = ""
                time = ""
            }) { Text(stringResource(R.string.add)) }
        }
        if (todos.isEmpty()) Text(stringResource(R.string.empty))
        todos.forEach { todo ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Toggling and deleting go by the to-do's id, not its position.
                Checkbox(todo.done, { vm.toggle(todo.id) })
                // The reminder is formatted as HH:mm in the default time zone; a to-do without one
                // shows its title alone.
                Text(todo.title + (todo.dueAt?.let { " · " + SimpleDateFormat("HH:mm", Locale.ROOT).format(Date(it)) } ?: ""), Modifier.weight(1f))
                TextButton(onClick = { vm.delete(todo.id) }) { Text(stringResource(R.string.delete)) }
            }
        }
    }
}
