/*
 * Returns the stored device session from ensureDeviceSession, called with null, or null.
 */
package app.notes

import android.app.Application
import app.voicechat.session.ensureDeviceSession
import com.rv.oraling2.ivs.IvsPreferences

internal suspend fun ensureDeviceJob(app: Application): IvsPreferences.StoredSession? =
    ensureDeviceSession(app, null)
