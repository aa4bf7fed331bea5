/*
 * Closes the view model's drawer, and any exception from close reaches the caller.
 */
package app.bluetooth.task

class PauseTask(private val viewModel: AppNavViewModel) {
    suspend fun run() {
        viewModel.drawerState.close()
    }
}
