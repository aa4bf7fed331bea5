/*
 * Shows the notes recording screen, wrapping the recording controls in AppScreen with a title and
 * a back action.
 */
@file:JvmName("AnimatedNavHost")

package start

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.AppScreen
import com.rv.oraling2.R
import minutes.SessionStore
import screens.RecordingControls

/** lingxi_notes: record notes (live transcript) with the activity's notes view model, which the headset guard reads. */
@Composable
fun lingxiNotesScreen(onBack: () -> Unit, modifier: Modifier?) {
    // The view model is scoped to the activity rather than the nav entry, so every caller that
    // asks with the same activity gets this instance; a context that is not a ComponentActivity
    // fails the cast.
    val vm: SessionStore = viewModel(LocalContext.current as ComponentActivity)
    // A null modifier falls back to the plain Modifier.
    AppScreen(stringResource(R.string.lingxi_notes), onBack, modifier ?: Modifier) { RecordingControls(vm) }
}
