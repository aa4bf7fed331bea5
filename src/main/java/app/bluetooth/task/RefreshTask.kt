package app.bluetooth.task

import androidx.compose.material3.DrawerState

class RefreshTask(private val drawerState: DrawerState) {
    /**
     * Any exception from close() reaches the caller.
     */
    suspend fun run() {
        drawerState.close()
    }
}
