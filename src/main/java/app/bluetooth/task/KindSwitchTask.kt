package app.bluetooth.task

/** After a switch of assistant kind: closes the drawer. */
class KindSwitchTask(private val viewModel: AppNavViewModel) {
    suspend fun run() {
        viewModel.connectivity.close()
    }
}
