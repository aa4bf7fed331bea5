package app.bluetooth.task

import J.u0

class RefreshTask(private val label: u0) {
    /**
     * Any exception from b() reaches the caller.
     */
    suspend fun run() {
        label.b()
    }
}
