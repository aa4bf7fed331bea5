/*
 * Exposes the voice chat helper's focus-lost callback as a busy check that reads false when none
 * is set.
 */
package bridge

import voicechat.VoiceChatHelper

/** Lets other screens ask whether the voice chat is busy (VoiceChatHelper.onFocusLost). */
object AssistantBridge {
    var busyCheck: () -> Boolean
        get() = VoiceChatHelper.onFocusLost ?: { false }
        set(value) {
            VoiceChatHelper.onFocusLost = value
        }
}
