/*
 * Suspends until the view model's drawer has closed, and errors reach the caller.
 */
package app.bluetooth.task

class CloseTask(private val viewModel: AppNavViewModel) {
    suspend fun run() {
        viewModel.drawerState.close()
    }
}
