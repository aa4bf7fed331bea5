/*
 * Holds a fixed list of agents and looks one up by id.
 */
package assistants

import com.rv.oraling2.R

/** An agent (灵角): its id is the prompt id the chats run with; its instructions go to the engines. */
data class Agent(val id: String, val nameRes: Int, val instructionsRes: Int)

/** The agents the app offers. */
object AgentRegistry {
    @JvmStatic
    val agents: List<Agent> = listOf(
        Agent("english_tutor", R.string.agent_english_tutor, R.string.agent_english_tutor_instructions),
        Agent("storyteller", R.string.agent_storyteller, R.string.agent_storyteller_instructions),
    )

    @JvmStatic
    fun find(id: String): Agent? = agents.firstOrNull { it.id == id }
}
