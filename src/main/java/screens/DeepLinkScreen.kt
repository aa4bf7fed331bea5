/*
 * Shows a picked image's URI under a fixed circle placeholder; the done button only calls onBack,
 * so nothing is cropped here.
 */
@file:JvmName("DeepLinkScreen")

package screens

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.AppScreen
import com.rv.oraling2.R

/** crop_image/{uri}: the picked image (a round placeholder marks the crop) and done. */
@Composable
fun cropImageScreen(uri: Uri, onBack: () -> Unit) {
    AppScreen(stringResource(R.string.crop_title), onBack) {
        // A 160 dp grey circle stands in for the image; the image itself is not loaded.
        Box(Modifier.size(160.dp).background(Color(0xFF94A3B8), CircleShape))
        Text(uri.toString())
        Button(onClick = onBack) { Text(stringResource(R.string.done)) }
    }
}
