/*
 * Suspends the calling coroutine for 300 milliseconds without blocking a thread.
 */
package voicechat

import kotlinx.coroutines.delay

class DelayJob {
    suspend fun run() {
        delay(300L)
    }
}
