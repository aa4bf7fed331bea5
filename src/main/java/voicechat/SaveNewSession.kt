/*
 * Persists a chat as a ConversationSession. It resolves the id and creation time, calls onCreated
 * only for new ids, and writes through the store's repository. For cloud scopes it also queues an
 * upload of an equal session object. The title is built by ConversationSession.generateTitle from
 * the messages.
 */
package voicechat

import com.rv.oraling2.data.ConversationRepository
import com.rv.oraling2.data.ConversationSession
import com.rv.oraling2.history.HistorySyncRepository
import conversation.ConversationState

/**
 * 将消息保存到会话，生成或分配会话 ID，存储后按需触发异步云上传。
 *
 * @param sessionId    可选现有会话 ID；为 null 时生成新 UUID。
 * @param timestamp    可选创建时间戳；为 null 时使用当前时间。
 * @param onCreated    新建会话时以会话 ID 和创建时间调用的回调。
 * @param store        用于写入本地会话的会话状态。
 * @param scope        存储范围键。
 * @param messages     要持久化的聊天消息。
 * @param agentId      会话所属的灵角 ID；默认助手为 null。
 */
internal class SaveNewSession(
    private val sessionId: String?,
    private val timestamp: Long?,
    private val onCreated: (String, Long) -> Unit,
    private val store: ConversationState,
    private val scope: String,
    private val messages: MutableList<ChatMessage>,
    private val agentId: String? = null,
) {
    suspend fun run() {
        val id = sessionId ?: java.util.UUID.randomUUID().toString()
        val createdAt = timestamp ?: System.currentTimeMillis()
        // onCreated fires before the save, so it runs even if saveSession then fails. A
        // caller-given sessionId with a null timestamp gets the current time but no callback.
        if (sessionId == null) {
            onCreated(id, createdAt)
        }
        (store.repository as ConversationRepository).saveSession(
            scope,
            ConversationSession(
                id = id,
                title = ConversationSession.generateTitle(messages),
                createdAt = createdAt,
                messages = messages.toList(),
                agentId = agentId,
            ),
        )
        // The upload builds a second session from the same inputs and takes a fresh toList
        // snapshot of the messages.
        if (HistorySyncRepository.isCloudScope(scope)) {
            HistorySyncRepository.uploadChatAsync(
                scope,
                ConversationSession(
                    id = id,
                    title = ConversationSession.generateTitle(messages),
                    createdAt = createdAt,
                    messages = messages.toList(),
                    agentId = agentId,
                ),
            )
        }
    }
}
