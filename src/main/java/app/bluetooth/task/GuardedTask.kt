/*
 * Closes the view model's drawer and discards any exception that close throws.
 */
package app.bluetooth.task

class GuardedTask(private val viewModel: AppNavViewModel) {
    suspend fun run() {
        runCatching {
            viewModel.drawerState.close()
        }
    }
}
