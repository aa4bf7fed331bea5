@file:JvmName("ProfileScreen")

package screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.AppScreen
import com.rv.oraling2.R
import users.UserRepository

/** profile_edit: the account, an avatar picked from the images (then cropped), and log out. */
@Composable
fun profile(onBack: () -> Unit, onAvatarPicked: (Uri) -> Unit, onLogout: () -> Unit) {
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) onAvatarPicked(uri) }
    AppScreen(stringResource(R.string.profile_edit), onBack) {
        Text(UserRepository.currentUserName())
        Button(onClick = { picker.launch("image/*") }) { Text(stringResource(R.string.avatar_pick)) }
        TextButton(onClick = onLogout) { Text(stringResource(R.string.logout)) }
    }
}
