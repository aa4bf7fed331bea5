/*
 * Runs StartHelper.start with the application context and a block that calls onStart, all inside a
 * 5000 ms limit. Going over that limit cancels the work and throws TimeoutCancellationException.
 */
package app.bluetooth.task

import android.content.Context
import app.startup.StartHelper
import minutes.SessionStore
import tasks.UserRepository
import kotlinx.coroutines.withTimeout

class TimeoutTask(
    private val context: Context,
    private val minutesVm: SessionStore,
    private val userRepository: UserRepository
) {
    suspend fun run() {
        val applicationContext = context.applicationContext
        withTimeout(5000L) {
            StartHelper.start(applicationContext) {
                StartHelper.onStart(minutesVm, userRepository)
            }
        }
    }
}
