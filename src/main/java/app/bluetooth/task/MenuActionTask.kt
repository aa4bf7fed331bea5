/*
 * Opens the navigation drawer; run suspends until DrawerState.open returns, so it must be called
 * from a coroutine.
 */
package app.bluetooth.task

/** The menu button (NavigationActions 17): opens the drawer. */
class MenuActionTask(private val viewModel: AppNavViewModel) {
    suspend fun run() {
        viewModel.drawerState.open()
    }
}
