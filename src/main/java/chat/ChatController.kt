/*
 * Keeps each chat's messages in memory under a SessionKeys key and links each chat to the saved
 * session it continues. load reads a session from the repository into a chat's buffer and records
 * its id and start time. save copies a buffer and passes the stored id and time to SaveNewSession,
 * whose callback writes back the id of a newly created session. Buffer access is guarded by the
 * instance lock.
 */
package chat

import com.rv.oraling2.data.ConversationRepository
import com.rv.oraling2.data.ConversationSession
import com.rv.oraling2.model.AssistantKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import session.SessionKeys
import voicechat.ChatMessage
import voicechat.SaveNewSession
import voicechat.SessionIdUpdateAction

/**
 * The chat store: the messages of each (assistant kind, agent) chat in memory, and the id and start
 * time of the saved session each chat continues. The two default chats keep theirs in fields
 * (LINGCE: itemId/itemTimestamp, LINGXI: sessionId/sessionTimestamp), agent chats in the maps.
 */
class ChatController(@JvmField val repository: ConversationRepository, private val coroutineScope: CoroutineScope) {
    /**
     * Filled lazily by messages(); each key gets its own list on first use.
     */
    private val buffers = HashMap<String, MutableList<ChatMessage>>()
    val sessionIds = HashMap<String, String>()
    val sessionStartTimes = HashMap<String, Long>()
    @JvmField var itemId: String? = null
    @JvmField var itemTimestamp: Long? = null
    @JvmField var sessionId: String? = null
    @JvmField var sessionTimestamp: Long? = null
    /** The current turn's lines, before they reach a chat. */
    @JvmField val items: MutableList<ChatMessage> = ArrayList()
    val pendingMessages get() = items

    /**
     * Returns the live list while holding the lock; a caller that keeps it and iterates later does
     * so outside the lock, unlike messagesFor, which copies it.
     */
    @Synchronized
    fun messages(kind: AssistantKind, agentId: String): MutableList<ChatMessage> =
        buffers.getOrPut(SessionKeys.of(kind, agentId)) { ArrayList() }

    fun messageBuffer(kind: AssistantKind, agentId: String) = messages(kind, agentId)

    fun messagesFor(kind: AssistantKind, agentId: String): List<ChatMessage> = synchronized(this) { messages(kind, agentId).toList() }

    fun get(kind: AssistantKind, agentId: String) = messages(kind, agentId)

    /**
     * Scope names are the lowercase enum names; for example LINGCE becomes "lingce".
     */
    private fun scopeOf(kind: AssistantKind) = kind.name.lowercase()

    /** Reopens the newest saved session of each kind in its default chat. */
    suspend fun restore() {
        // Both ids load into the default chat. load searches the kinds in enum order, so each id
        // lands in the kind whose scope holds it.
        refresh(scopeOf(AssistantKind.LINGXI))
        refresh(scopeOf(AssistantKind.LINGCE))
    }

    suspend fun refresh(scope: String) {
        // Takes the first entry of the flow's current list; an empty list leaves the chats
        // untouched.
        val newest = repository.sessionsFlow(scope).value.firstOrNull() ?: return
        load("default", newest.id)
    }

    suspend fun fetch(scope: String, id: String): ConversationSession? = repository.find(scope, id)

    /** Continues a saved session in the chat of [agentId]; null when no scope holds the id. */
    suspend fun load(agentId: String, id: String): ConversationSession? {
        for (kind in AssistantKind.values()) {
            val session = fetch(scopeOf(kind), id) ?: continue
            synchronized(this) {
                // The buffer is replaced, not merged, so unsaved lines in that chat are dropped.
                messages(kind, agentId).apply { clear(); addAll(session.messages) }
                when {
                    agentId != "default" -> {
                        sessionIds[SessionKeys.of(kind, agentId)] = id
                        sessionStartTimes[SessionKeys.of(kind, agentId)] = session.createdAt
                    }
                    kind == AssistantKind.LINGCE -> { itemId = id; itemTimestamp = session.createdAt }
                    else -> { sessionId = id; sessionTimestamp = session.createdAt }
                }
            }
            return session
        }
        return null
    }

    suspend fun loadSession(agentId: String, id: String) = load(agentId, id)

    suspend fun switchSession(id: String) = load("default", id)

    /** Saves the chat of (kind, agent) as its session, creating the session on the first save. */
    suspend fun save(kind: AssistantKind, agentId: String, scope: String) {
        val lines = synchronized(this) { messages(kind, agentId).toMutableList() }
        // An empty chat is skipped, so save never creates an empty session.
        if (lines.isEmpty()) return
        val key = SessionKeys.of(kind, agentId)
        when {
            // A null stored id marks the first save; the callback then records the new session's
            // id and start time for later saves.
            agentId != "default" -> SaveNewSession(sessionIds[key], sessionStartTimes[key], { id, at ->
                sessionIds[key] = id
                sessionStartTimes[key] = at
            }, this, scope, lines, agentId).run()
            kind == AssistantKind.LINGCE -> SaveNewSession(itemId, itemTimestamp, { id, at ->
                SessionIdUpdateAction(this, 0).invoke(id, at)
            }, this, scope, lines).run()
            else -> SaveNewSession(sessionId, sessionTimestamp, { id, at ->
                SessionIdUpdateAction(this, 1).invoke(id, at)
            }, this, scope, lines).run()
        }
    }

    suspend fun sync(kind: AssistantKind, agentId: String, scope: String) = save(kind, agentId, scope)

    /** Saves in the background after a turn, in the kind's own scope. */
    fun saveLater(kind: AssistantKind, agentId: String) {
        coroutineScope.launch { save(kind, agentId, scopeOf(kind)) }
    }

    /**
     * Empties the repository scope only; the in-memory buffers and stored ids are left as they
     * are.
     */
    suspend fun clear(scope: String) = repository.replaceAll(scope, emptyList())
}
