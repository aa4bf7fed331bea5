/*
 * Renders the meeting_insight page inside AppScreen from the SessionStore's sessions flow. It
 * shows a summary line with the count and total minutes, then one line per title.
 */
@file:JvmName("ErrorScreen")

package errors

import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.AppScreen
import com.rv.oraling2.R
import minutes.SessionStore

/** meeting_insight: how many meetings were recorded, how long in all, and their titles. */
@Composable
fun meetingInsightScreen(onBack: () -> Unit) {
    // Asking for the view model with the activity as owner returns that activity's single
    // SessionStore.
    val vm: SessionStore = viewModel(LocalContext.current as ComponentActivity)
    val meetings by vm.sessions.collectAsState()
    AppScreen(stringResource(R.string.meeting_insight), onBack) {
        // Minutes are rounded down: 150 s and 100 s total 250 s, shown as 4.
        Text(stringResource(R.string.insight_summary, meetings.size, meetings.sumOf { it.durationSeconds } / 60))
        meetings.forEach { Text(it.title) }
    }
}
