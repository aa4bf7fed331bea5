/*
 * Runs startup initialization with the view model's context on the caller's own dispatcher.
 */
package app.bluetooth.task

import app.startup.InitHelper

class InitTask(private val viewModel: AppNavViewModel) {
    suspend fun run() {
        InitHelper.init(viewModel.context)
    }
}
