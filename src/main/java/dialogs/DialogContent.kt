/*
 * Builds the two confirmation dialogs as Material alert dialogs with localized titles, text and
 * OK/Cancel buttons. JvmName makes them the static methods that the Java NavDialogs calls. Each
 * dialog leaves its own hiding to the caller's onDismiss.
 */
@file:JvmName("DialogContent")

package dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.rv.oraling2.R
import com.rv.oraling2.data.ConversationSession
import com.rv.oraling2.model.AssistantKind
import kotlinx.coroutines.launch
import screens.kindName
import voicechat.SwitchAssistantKind
import voicechat.VoiceChatViewModel

/** Asks whether to continue [session]: confirm hands it to [onConfirm], dismiss runs [onDismiss]. */
@Composable
fun SessionDialogContent(session: ConversationSession, onDismiss: () -> Unit, onConfirm: (Any?) -> Unit) {
    // Tapping outside, pressing Back and pressing Cancel all run onDismiss. An empty title shows
    // the untitled text instead.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(session.title.ifEmpty { stringResource(R.string.untitled) }) },
        text = { Text(stringResource(R.string.session_continue)) },
        confirmButton = { TextButton(onClick = { onConfirm(session) }) { Text(stringResource(R.string.ok)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}

/** Asks, while a conversation runs, whether to end it and switch to [kind]. */
@Composable
fun KindSwitchDialogContent(kind: AssistantKind, onDismiss: () -> Unit) {
    // viewModel() returns the view model of the nearest ViewModelStoreOwner, so it is the same
    // instance the rest of that owner uses.
    val vm: VoiceChatViewModel = viewModel()
    val name = stringResource(kindName(kind))
    // Confirm first stops everything, then starts SwitchAssistantKind in viewModelScope so it
    // outlives the dialog, then dismisses without waiting for the switch to finish.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.kind_switch_title, name)) },
        text = { Text(stringResource(R.string.kind_switch_text)) },
        confirmButton = {
            TextButton(onClick = {
                vm.stopAll()
                vm.viewModelScope.launch { SwitchAssistantKind(vm, kind).run() }
                onDismiss()
            }) { Text(stringResource(R.string.ok)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}
