/*
 * Closes the view model's drawer, and failures from close propagate to the caller.
 */
package app.bluetooth.task

class ReleaseTask(private val viewModel: AppNavViewModel) {
    suspend fun run() {
        viewModel.drawerState.close()
    }
}
