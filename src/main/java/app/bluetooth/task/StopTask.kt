/*
 * Waits for the view model's drawer to close, and close's exceptions propagate.
 */
package app.bluetooth.task

class StopTask(private val viewModel: AppNavViewModel) {
    suspend fun run() {
        viewModel.drawerState.close()
    }
}
