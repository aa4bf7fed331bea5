/*
 * Aliases the agent registry and the assistant kind, and holds the fallback instructions for
 * prompts without an agent.
 */
package assistant

typealias PromptCatalog = assistants.AgentRegistry

class DefaultPrompt(val instructions: String)

/** The instructions used when the prompt id names no agent. */
object DefaultPrompts {
    val fallback = DefaultPrompt("你是聆小糖，一个亲切的语音助手。请用简短自然的口语回答用户。")
}

typealias VoiceKind = com.rv.oraling2.model.AssistantKind
