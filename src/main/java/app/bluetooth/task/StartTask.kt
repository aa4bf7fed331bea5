/*
 * Calls StartHelper.start with the given context and a block that runs onStart with the session
 * store and the user repository.
 */
package app.bluetooth.task

import android.content.Context
import app.startup.StartHelper
import minutes.SessionStore
import tasks.UserRepository

class StartTask(
    private val context: Context,
    private val minutesVm: SessionStore,
    private val userRepository: UserRepository
) {
    suspend fun run() {
        StartHelper.start(context) {
            StartHelper.onStart(minutesVm, userRepository)
        }
    }
}
