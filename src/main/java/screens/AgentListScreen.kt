/*
 * Runs the splash flow from the privacy consent flag in UserPreferences. Until the flag loads
 * nothing is drawn, and while it is false the consent text and agree button show. Once it is true,
 * the startup task runs a single time before the screen hands off to onReady or onLogin according
 * to UserRepository.
 */
@file:JvmName("AgentListScreen")

package screens

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.bluetooth.task.TimeoutTask
import app.ui.AppScreen
import app.ui.LinkButton
import com.rv.oraling2.R
import com.rv.oraling2.data.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import users.UserRepository

/**
 * splash: asks for the privacy consent (with the terms links) until it is given, then runs the
 * startup (at most 5 s) and goes on: [onReady] when signed in, else [onLogin].
 */
@Composable
fun splashScreen(startup: TimeoutTask, onReady: () -> Unit, onLogin: () -> Unit, onServiceTerms: () -> Unit, onPrivacyTerms: () -> Unit) {
    val context = LocalContext.current
    val prefs = remember { UserPreferences(context) }
    val consent by prefs.privacyConsentAccepted.collectAsState(initial = null)
    val scope = rememberCoroutineScope()
    AppScreen(stringResource(R.string.app_name), null) {
        when (consent) {
            // Null means the stored flag has not been read yet, so neither the consent nor the
            // startup shows.
            null -> Unit
            false -> {
                Text(stringResource(R.string.consent_title))
                Text(stringResource(R.string.consent_text))
                LinkButton(R.string.service_terms, onServiceTerms)
                LinkButton(R.string.privacy_terms, onPrivacyTerms)
                // Writing true makes the flag flow emit true, which moves this screen to the
                // startup branch.
                Button(onClick = { scope.launch { prefs.setPrivacyConsentAccepted(true) } }) { Text(stringResource(R.string.consent_agree)) }
            }
            true -> {
                Text(stringResource(R.string.starting))
                // Keyed on Unit, so the startup runs once while this branch stays in composition.
                LaunchedEffect(Unit) {
                    try {
                        startup.run()
                    } catch (e: TimeoutCancellationException) {
                        // startup is cut at 5 s; the app goes on with what is loaded
                    }
                    // Any other exception from startup ends the effect before this line, so
                    // neither callback runs.
                    withContext(Dispatchers.Main.immediate) { if (UserRepository.isLoggedIn()) onReady() else onLogin() }
                }
            }
        }
    }
}
