package app.bluetooth.task

import androidx.compose.material3.DrawerState

class RefreshTask(private val label: DrawerState) {
    /**
     * Any exception from b() reaches the caller.
     */
    suspend fun run() {
        label.close()
    }
}
