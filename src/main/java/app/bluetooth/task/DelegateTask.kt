/*
 * Holds a suspend block and runs it in the caller's coroutine when run is called.
 */
package app.bluetooth.task

class DelegateTask(private val block: suspend () -> Unit) {
    suspend fun run() {
        block()
    }
}
