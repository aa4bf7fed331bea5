/*
 * Builds the string key of one chat from the kind's enum name and the agent id; for example,
 * LINGXI and a1 give LINGXI:a1.
 */
package session

import com.rv.oraling2.model.AssistantKind

/** The key of one chat in the store: the assistant kind and the agent (prompt) id. */
object SessionKeys {
    @JvmStatic
    fun of(kind: AssistantKind, agentId: String): String = "${kind.name}:$agentId"
}
