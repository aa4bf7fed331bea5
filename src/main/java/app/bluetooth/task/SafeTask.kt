/*
 * Closes the view model's drawer, and runCatching swallows anything close throws.
 */
package app.bluetooth.task

class SafeTask(private val viewModel: AppNavViewModel) {
    suspend fun run() {
        runCatching {
            viewModel.drawerState.close()
        }
    }
}
