/*
 * When invoked, it launches on the main dispatcher in appNav.scope and runs three steps in order:
 * SessionLoadCoroutine for the two stores, then StartHelper.onStart, then NavigationActions with
 * 4.
 */
package loaders

import android.content.Context
import app.bluetooth.task.AppNavViewModel
import app.bluetooth.task.NavigationActions
import app.bluetooth.task.SessionLoadCoroutine
import app.startup.StartHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import minutes.SessionStore
import tasks.UserRepository

/**
 * After a sign-in (variant 2): drops the previous account's local meetings and tasks, loads the
 * new account's, then goes on as after the splash (home or device_connect).
 */
class SessionLoader(
    private val appNav: AppNavViewModel,
    private val context: Context,
    private val minutesVm: SessionStore,
    private val tasksVm: UserRepository,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        // Main.immediate starts at once when already on the main thread, instead of waiting for a
        // later dispatch.
        appNav.scope.launch(Dispatchers.Main.immediate) {
            @Suppress("UNCHECKED_CAST")
            (SessionLoadCoroutine(minutesVm, tasksVm, null) as suspend () -> Unit)()
            // Runs only after the load's suspend call has returned.
            StartHelper.onStart(minutesVm, tasksVm)
            NavigationActions(appNav, 4).invoke()
        }
    }
}
