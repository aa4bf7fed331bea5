/*
 * Compose tests of the assistant history and agent screens, all reached through the drawer after
 * signing in with the earbuds. Sessions are written straight into the repository held by the
 * activity-scoped VoiceChatViewModel, so the screens read the same store. The tests check that a
 * picked history session loads on home, that an agent's history lists only its own conversations
 * and continues them with that agent, and that the tune icon opens voice settings.
 */
package com.rv.oraling2

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.rv.oraling2.data.ConversationSession
import com.rv.oraling2.model.AssistantKind
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import voicechat.ChatMessage
import voicechat.VoiceChatViewModel

/** Agents (use one, its own history), lingce_history and the drawer (pick a session), the session dialog, voice_settings. */
@RunWith(RobolectricTestRunner::class)
class AgentsTest {
    init {
        prepareShell()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun agentsHistoriesSessionDialogAndVoiceSettings() {
        compose.signInWithEarbuds()
        // the chats' own store (the activity's voice view model's)
        val repository = ViewModelProvider(compose.activity)[VoiceChatViewModel::class.java].state.repository
        runBlocking {
            repository.saveSession("lingce", ConversationSession("c1", "周报讨论", 1_700_000_000_000L, emptyList()))
            // The fifth argument ties this session to the english_tutor agent, so it lists under
            // that agent's history.
            repository.saveSession("lingxi", ConversationSession("x1", "英语练习", 1_700_000_000_000L, emptyList(), "english_tutor"))
        }
        // lingce_history: picking a session loads it and returns home
        compose.drawer(R.string.drawer_lingce_history)
        compose.tap("周报讨论")
        compose.waitFor(compose.str(R.string.voice_idle))
        // agents: an agent's history; picking a session asks to continue it
        compose.drawer(R.string.drawer_agents)
        compose.tap(R.string.agent_history)
        compose.tap("英语练习")
        // A session tied to an agent is not loaded at once. A confirmation asks to continue it
        // first.
        compose.waitFor(compose.str(R.string.session_continue))
        compose.tap(R.string.ok)
        // Waits for the dialog to close before going back, so back does not act on the dialog.
        compose.settle { !compose.shows(compose.str(R.string.session_continue)) }
        compose.back()
        // using an agent goes back home with it
        compose.tap(R.string.agent_use)
        compose.waitFor(compose.str(R.string.voice_idle))
        // the tune icon opens voice_settings
        compose.onAllNodes(hasContentDescription(compose.str(R.string.icon_tune))).onFirst().performClick()
        compose.waitFor(compose.str(R.string.voice_settings_title))
    }

    @Test
    fun theDrawerSwitchesToAConversation() {
        compose.signInWithEarbuds()
        val repository = ViewModelProvider(compose.activity)[VoiceChatViewModel::class.java].state.repository
        runBlocking {
            repository.saveSession("lingxi", ConversationSession("a", "第一段对话", 1_700_000_000_000L, listOf(ChatMessage("user", "早上好"))))
            repository.saveSession("lingxi", ConversationSession("b", "第二段对话", 1_700_000_100_000L, listOf(ChatMessage("user", "晚上好"))))
        }
        // The first icon_primary node opens the session list used here.
        compose.onAllNodes(hasContentDescription(compose.str(R.string.icon_primary))).onFirst().performClick()
        compose.tap("第一段对话")
        // The loaded conversation shows each line as role: text.
        compose.waitFor("user: 早上好")
    }

    @Test
    fun anAgentsHistoryListsItsOwnConversationsAndContinuesThemWithIt() {
        compose.signInWithEarbuds()
        val vm = ViewModelProvider(compose.activity)[VoiceChatViewModel::class.java]
        // a turn with each agent and one with the default assistant, saved as the chats save them
        runBlocking {
            for ((agent, line) in listOf("english_tutor" to "练口语", "storyteller" to "讲故事", "default" to "问天气")) {
                // Each turn is written through the chat state and saved under its agent, the same
                // way the chats save them.
                vm.state.messages(AssistantKind.LINGXI, agent).add(ChatMessage("user", line))
                vm.state.save(AssistantKind.LINGXI, agent, "lingxi")
            }
        }
        compose.drawer(R.string.drawer_agents)
        // The second agent_history button, which must belong to storyteller: only its conversation
        // appears, and another agent's line must not.
        compose.onAllNodes(hasText(compose.str(R.string.agent_history)))[1].performClick()
        compose.waitFor("讲故事")
        assertFalse(compose.shows("练口语"))
        compose.tap("讲故事")
        compose.tap(R.string.ok)
        // Continuing switches the prompt to storyteller and brings the saved line back into the
        // home messages.
        compose.settle { vm.promptId.value == "storyteller" && vm.uiStateFlow.value.messages.any { it.text == "讲故事" } }
    }
}
