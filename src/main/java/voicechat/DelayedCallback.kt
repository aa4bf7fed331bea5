/*
 * Calls onComplete once after 3000 ms, unless the controller has been released or its session is
 * null or inactive by then.
 */
package voicechat

import kotlinx.coroutines.delay

/**
 * 等待 3 秒后，若控制器未释放且会话仍在运行，则调用 [VoiceChatController.onComplete]。
 */
internal class DelayedCallback(
    private val owner: VoiceChatController,
) {
    suspend fun run() {
        delay(3_000)
        if (owner.released) return
        val session = owner.session
        if (session != null && session.active.get()) {
            owner.onComplete()
        }
    }
}
