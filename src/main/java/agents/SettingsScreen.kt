/*
 * Two agent screens that leave navigation to their callers. agentPicker lists AgentRegistry's
 * agents, and each button passes the agent id to a callback. agentDetail collects the view model's
 * lingxi sessions and keeps those of one agent. It shows them in a SessionList whose delete action
 * removes a session from the repository.
 */
@file:JvmName("SettingsScreen")

package agents

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.ui.AppScreen
import assistants.AgentRegistry
import chat.SessionList
import com.rv.oraling2.R
import com.rv.oraling2.data.ConversationRepository
import com.rv.oraling2.data.ConversationSession
import kotlinx.coroutines.launch
import voicechat.VoiceChatViewModel

/** agents: each agent with "use" ([onPick], back home with it) and its history ([onHistory]). */
@Composable
fun agentPicker(onBack: () -> Unit, onPick: (String) -> Unit, onHistory: (String) -> Unit) {
    AppScreen(stringResource(R.string.drawer_agents), onBack) {
        AgentRegistry.agents.forEach { agent ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the name the width left over after both buttons, which keeps
                // the buttons at the row's end.
                Text(stringResource(agent.nameRes), Modifier.weight(1f))
                TextButton(onClick = { onPick(agent.id) }) { Text(stringResource(R.string.agent_use)) }
                TextButton(onClick = { onHistory(agent.id) }) { Text(stringResource(R.string.agent_history)) }
            }
        }
    }
}

/** agent_history/{agentId}: the agent's own conversations; picking one asks to continue it with the agent ([onOpen]). */
@Composable
fun agentDetail(vm: VoiceChatViewModel, agentId: String, onBack: () -> Unit, onOpen: (Any?) -> Unit) {
    // collectAsState recomposes on each emission, so the filter below reruns against the newest
    // list.
    val sessions by vm.lingxiSessions.collectAsState()
    val repository = ConversationRepository.getInstance(LocalContext.current)
    val scope = rememberCoroutineScope()
    // An id missing from the registry falls back to the raw id as the title.
    val name = AgentRegistry.find(agentId)?.let { stringResource(it.nameRes) } ?: agentId
    AppScreen(stringResource(R.string.agent_history_title, name), onBack, scroll = false) {
        // Deletion runs on the composition's scope, which is cancelled when this screen leaves.
        // The item is cast to ConversationSession and deleted by its id under "lingxi".
        SessionList(sessions.filter { it.agentId == agentId }, onOpen) { scope.launch { repository.deleteSession("lingxi", (it as ConversationSession).id) } }
    }
}
