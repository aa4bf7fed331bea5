/*
 * Draws the voice assistant home from VoiceChatViewModel state flows and routes its taps to small
 * callback objects built around the view models or appNav. Assistant commands arrive on vm.events
 * and are turned into navigation while the screen is in composition. The two assistant kinds share
 * the layout. They differ in the voice button's action and label, in the avatar, and in the text
 * mode controls, which only LINGCE shows.
 */
@file:JvmName("HomeScreen")

package screens

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import kotlinx.coroutines.launch
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.assistant.ui.ActionButtonCache
import app.assistant.ui.AssistantStateLambda
import app.assistant.ui.AvatarView
import app.assistant.ui.IconCache
import app.assistant.ui.MultiButtonLambda
import app.assistant.ui.VoiceToggleLambda
import app.bluetooth.scan.DeviceListViewModel
import app.bluetooth.task.AppNavViewModel
import app.bluetooth.task.CallbackInvoker
import app.bluetooth.task.NavCallbacks
import app.bluetooth.task.NavigationActions
import app.bluetooth.task.RefreshLambda
import app.ui.SwitchRow
import com.rv.oraling2.R
import com.rv.oraling2.model.AssistantKind
import icons.AppIcons
import minutes.SessionStore
import voicechat.StartRecordingAction
import voicechat.StartTranslationAction
import voicechat.VoiceChatViewModel
import voicechat.VoiceState

/** The name of an assistant kind. */
fun kindName(kind: AssistantKind): Int = if (kind == AssistantKind.LINGCE) R.string.kind_lingce else R.string.kind_lingxi

/**
 * Every VoiceState maps to one label; the when lists each of them, so it needs no else branch.
 */
private fun stateLabel(state: VoiceState): Int = when (state) {
    VoiceState.Idle -> R.string.voice_idle
    VoiceState.Connecting -> R.string.voice_connecting
    VoiceState.Thinking -> R.string.voice_thinking
    VoiceState.Speaking -> R.string.voice_speaking
    VoiceState.Listening -> R.string.voice_listening
}

/**
 * home: the voice assistant. The kind (with its switch, which asks first while a conversation
 * runs), the avatar, the voice button and its state, the interrupt switch, the messages, and the
 * shortcuts; a command of the assistant (record, translate) opens its screen.
 */
@Composable
fun homeScreen(vm: VoiceChatViewModel, appNav: AppNavViewModel) {
    val kind by vm.assistantKind.collectAsState()
    val ui by vm.uiState.collectAsState()
    val interrupt by vm.interruptEnabled.collectAsState()
    // Taken from the activity's ViewModelStore, so these are the same instances other screens get
    // when they use the activity as owner. appNav.context must be a ComponentActivity or the cast
    // throws.
    val deviceVm: DeviceListViewModel = viewModel(appNav.context as ComponentActivity)
    val notesVm: SessionStore = viewModel(appNav.context as ComponentActivity)
    // Keyed on vm, so collection restarts with a new view model and stops when home leaves
    // composition; commands other than the two handled ones are ignored.
    LaunchedEffect(vm) {
        // Recording starts with the command's title before the notes route opens; a translation
        // command without a route goes to translate.
        vm.events.collect { command ->
            when (command) {
                is StartRecordingAction -> { notesVm.startMeeting(command.title); appNav.navigate("lingxi_notes") }
                is StartTranslationAction -> appNav.navigate(command.route ?: "translate")
                else -> Unit
            }
        }
    }
    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Each tap builds a new NavigationActions with appNav and a fixed number and
                // invokes it right away.
                IconButton(onClick = { NavigationActions(appNav, 17).invoke() }) { IconCache.primaryIcon.invoke(currentComposer, 0) }
                Text(stringResource(R.string.app_name), Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
                IconButton(onClick = { NavigationActions(appNav, 18).invoke() }) { IconCache.secondaryIcon.invoke(currentComposer, 0) }
                TextButton(onClick = { NavigationActions(appNav, 1).invoke() }) { Text(stringResource(R.string.drawer_profile)) }
            }
            // The names follow AssistantKind.entries, so kind.ordinal is the index of the current
            // kind in that list.
            AppIcons.showList(AssistantKind.entries.map { stringResource(kindName(it)) }, kind.ordinal, null, currentComposer, 0)
            Row {
                // One button per kind; the current kind's button is disabled, and a tap passes the
                // chosen kind to NavCallbacks.
                AssistantKind.entries.forEach { k ->
                    TextButton(onClick = { NavCallbacks(appNav, 4).invoke(k) }, enabled = k != kind) {
                        Text(stringResource(R.string.kind_use, stringResource(kindName(k))))
                    }
                }
            }
            AvatarView(kind == AssistantKind.LINGCE, Modifier.padding(vertical = 8.dp))
            Text(stringResource(stateLabel(ui.state)))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Example: LINGXI always goes to onVoiceButtonClick, while LINGCE uses the lambda
                // with 12 while vm.isBusy() and the one with 11 otherwise.
                Button(onClick = {
                    when {
                        kind == AssistantKind.LINGXI -> vm.onVoiceButtonClick()
                        vm.isBusy() -> AssistantStateLambda(vm, 12).invoke()
                        else -> AssistantStateLambda(vm, 11).invoke()
                    }
                }) {
                    // Example: Idle shows start for both kinds, while Speaking shows end under
                    // LINGCE and next under LINGXI.
                    Text(stringResource(when {
                        ui.state == VoiceState.Idle -> R.string.voice_start
                        kind == AssistantKind.LINGCE -> R.string.voice_end
                        else -> R.string.voice_next
                    }))
                }
                // Stop only shows while the state is not Idle.
                if (ui.state != VoiceState.Idle) {
                    TextButton(onClick = { AssistantStateLambda(vm, 1).invoke() }) { Text(stringResource(R.string.voice_stop)) }
                }
            }
            SwitchRow(R.string.interrupt, interrupt) { VoiceToggleLambda(vm, 1).invoke(it) }
            // Text mode state is collected only while LINGCE is selected. The typed text is
            // remembered inside this branch, so it is lost when the branch leaves composition.
            if (kind == AssistantKind.LINGCE) {
                val textMode by vm.textMode.collectAsState()
                val scope = rememberCoroutineScope()
                // The switch only writes the preference; its shown position comes from
                // vm.textMode.
                SwitchRow(R.string.text_mode, textMode) { scope.launch { vm.prefs.setTextMode(it) } }
                if (textMode) {
                    var text by remember { mutableStateOf("") }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(text, { text = it }, Modifier.weight(1f), label = { Text(stringResource(R.string.text_input)) })
                        // The field is cleared only when sendText returns true, so rejected text
                        // stays for another try.
                        TextButton(onClick = { if (vm.sendText(text)) text = "" }) { Text(stringResource(R.string.text_send)) }
                    }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                MultiButtonLambda(NavigationActions(appNav, 20), 1).invoke(currentComposer, 0)
                TextButton(onClick = { NavigationActions(appNav, 19).invoke() }) { Text(stringResource(R.string.lingxi_translate)) }
                TextButton(onClick = { NavigationActions(appNav, 2).invoke() }) { Text(stringResource(R.string.drawer_agents)) }
                TextButton(onClick = { CallbackInvoker(appNav, deviceVm, 1).invoke() }) { Text(stringResource(R.string.drawer_devices)) }
            }
            // The refresh variant is 0 under LINGCE and 1 otherwise.
            OutlinedButton(onClick = { RefreshLambda(vm, appNav, if (kind == AssistantKind.LINGCE) 0 else 1).invoke() }) {
                ActionButtonCache.outlinedButton.invoke(this, currentComposer, 0)
            }
            // Each message is drawn as its role, a colon and its text, in list order.
            ui.messages.forEach { Text("${it.role}: ${it.text}") }
            ui.error?.let { Text(it) }
        }
    }
}
