/*
 * Holds the typed name and password in remembered state and, on submit, calls UserRepository.login
 * in a coroutine. A success hands off to the SessionLoader, and a failure shows the error text. A
 * busy flag keeps the button off until the attempt ends.
 */
@file:JvmName("AgentSessionScreen")

package screens

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import app.assistant.ui.ToolbarButtonCache
import app.ui.AppScreen
import app.ui.LinkButton
import com.rv.oraling2.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loaders.SessionLoader
import users.UserRepository

/** login: signs in with a user name and password; on success [onSignedIn] loads the account's data and goes on. */
@Composable
fun loginScreen(onSignedIn: SessionLoader, onServiceTerms: () -> Unit, onPrivacyTerms: () -> Unit) {
    var name by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Read during composition because the failure branch runs in a coroutine where stringResource
    // cannot be called.
    val failed = stringResource(R.string.login_failed)
    AppScreen(stringResource(R.string.login_title), null) {
        OutlinedTextField(name, { name = it }, label = { Text(stringResource(R.string.login_name)) }, singleLine = true)
        OutlinedTextField(
            password, { password = it }, label = { Text(stringResource(R.string.login_password)) }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
        )
        // Enabled only when idle with a non-blank name and a non-empty password; the name is sent
        // trimmed and the password as typed.
        Button(enabled = !busy && name.isNotBlank() && password.isNotEmpty(), onClick = {
            busy = true
            error = null
            scope.launch(Dispatchers.Main.immediate) {
                // login returns a Result; a failure without a message falls back to the local
                // failed text.
                UserRepository.login(name.trim(), password)
                    .onSuccess { onSignedIn() }
                    .onFailure { error = it.message ?: failed }
                // Cleared after either outcome, so the button comes back on.
                busy = false
            }
        }) { ToolbarButtonCache.primaryButton.invoke(this, currentComposer, 0) }
        error?.let { Text(it) }
        LinkButton(R.string.service_terms, onServiceTerms)
        LinkButton(R.string.privacy_terms, onPrivacyTerms)
    }
}
