/*
 * Two route composables. chatRoute lists the view model's LINGCE sessions with pick and delete,
 * and lingxiTranslateScreen shows TranslateScreen on the activity's TranslateViewModel.
 */
@file:JvmName("MainRoutes")

package main

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.notes.TranslateViewModel
import app.ui.AppScreen
import chat.SessionList
import com.rv.oraling2.R
import com.rv.oraling2.data.ConversationRepository
import com.rv.oraling2.data.ConversationSession
import kotlinx.coroutines.launch
import screens.TranslateScreen
import voicechat.VoiceChatViewModel

/** lingce_history: the LINGCE conversations; picking one loads it ([onSession] with its id), delete removes it. */
@Composable
fun chatRoute(vm: VoiceChatViewModel, onBack: () -> Unit, onSession: (String) -> Unit) {
    // collectAsState recomposes the list whenever lingceSessions emits.
    val sessions by vm.lingceSessions.collectAsState()
    val repository = ConversationRepository.getInstance(LocalContext.current)
    // Deletes run in a scope tied to this composition, so leaving the route cancels a delete still
    // running.
    val scope = rememberCoroutineScope()
    AppScreen(stringResource(R.string.drawer_lingce_history), onBack, scroll = false) {
        // Items are cast to ConversationSession, and onSession receives only the id.
        SessionList(sessions, { onSession((it as ConversationSession).id) }) {
            // Deletion uses the "lingce" kind key and the session's id. The list shown changes
            // only through lingceSessions.
            scope.launch { repository.deleteSession("lingce", (it as ConversationSession).id) }
        }
    }
}

/** lingxi_translate: the recording translation of the LINGXI tools, on the activity's translate view model. */
@Composable
fun lingxiTranslateScreen(onBack: () -> Unit, modifier: Modifier?) {
    // The activity owns this view model, so every caller in that activity shares one
    // TranslateViewModel.
    val vm: TranslateViewModel = viewModel(LocalContext.current as ComponentActivity)
    TranslateScreen(vm, onBack)
}
