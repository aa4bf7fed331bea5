/*
 * Three static screens, each drawn inside AppScreen with a title string and the caller's back
 * action. The about screen only forwards its two link callbacks, so moving on to the terms pages
 * is left to whoever supplies them.
 */
@file:JvmName("SettingsScreens")

package screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.AppScreen
import app.ui.LinkButton
import com.rv.oraling2.R

/** service_terms. */
@Composable
fun serviceTermsScreen(onBack: () -> Unit) {
    AppScreen(stringResource(R.string.service_terms), onBack) { Text(stringResource(R.string.service_terms_text)) }
}

/** privacy_terms. */
@Composable
fun privacyTermsScreen(onBack: () -> Unit) {
    AppScreen(stringResource(R.string.privacy_terms), onBack) { Text(stringResource(R.string.privacy_terms_text)) }
}

/** about: the app and its terms. */
@Composable
fun aboutScreen(onBack: () -> Unit, onServiceTerms: () -> Unit, onPrivacyTerms: () -> Unit) {
    AppScreen(stringResource(R.string.about), onBack) {
        Text(stringResource(R.string.app_name))
        Text(stringResource(R.string.about_text))
        LinkButton(R.string.service_terms, onServiceTerms)
        LinkButton(R.string.privacy_terms, onPrivacyTerms)
    }
}
