/*
 * Clears the account and starts the history sync again; logout runs first, so init sees the
 * signed-out account.
 */
package app.startup

import android.content.Context
import com.rv.oraling2.history.HistorySyncRepository
import users.UserRepository

/** After a log out: forgets the account and points the history sync at the signed-out scope again. */
object InitHelper {
    fun init(context: Context) {
        UserRepository.logout()
        HistorySyncRepository.init(context)
    }
}
