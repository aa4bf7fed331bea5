package app.bluetooth.task

/** After a conversation was switched or cleared: closes the drawer. */
class ResetAppCoroutine(private val viewModel: AppNavViewModel) {
    suspend fun run() {
        viewModel.connectivity.close()
    }
}
