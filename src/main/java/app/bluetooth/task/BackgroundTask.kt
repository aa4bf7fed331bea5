/*
 * Runs startup initialization with the view model's context on the IO dispatcher, which keeps that
 * work off the calling thread.
 */
package app.bluetooth.task

import app.startup.InitHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackgroundTask(private val viewModel: AppNavViewModel) {
    suspend fun run() {
        withContext(Dispatchers.IO) { InitHelper.init(viewModel.context) }
    }
}
