/*
 * Startup for the splash screen and for a sign-in. start runs HistorySyncRepository.init on the IO
 * dispatcher, then runs block back in the caller's context. onStart refreshes meetings and tasks
 * only for a signed-in account. tasks.UserRepository is the tasks view model, and
 * users.UserRepository is the account.
 */
package app.startup

import android.content.Context
import com.rv.oraling2.history.HistorySyncRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import minutes.SessionStore
import tasks.UserRepository
import users.UserRepository as Account

/** The startup of the splash screen and of a sign-in. */
object StartHelper {
    /** Restores the signed-in account and the history sync scope for it (HistorySyncRepository.init does both), then runs [block]. */
    suspend fun start(context: Context, block: suspend () -> Unit) {
        withContext(Dispatchers.IO) { HistorySyncRepository.init(context) }
        block()
    }

    /** Loads the signed-in user's meetings and tasks. */
    fun onStart(minutesVm: SessionStore, tasksVm: UserRepository) {
        if (Account.isLoggedIn()) {
            minutesVm.refresh()
            tasksVm.refresh()
        }
    }
}
