/*
 * Reports whether RECORD_AUDIO is currently granted to the app; it only checks and never asks the
 * user.
 */
package permissions

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager

/** Whether the app may record audio. */
class AudioPermissionCheck(private val app: Application, voice: Function0<*>) {
    fun granted(): Boolean = app.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
}
