package com.rv.oraling2

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.rv.oraling2.data.ConversationRepository
import com.rv.oraling2.data.ConversationSession
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 4: agents (use one, its history), lingce_history (pick a session), the session dialog, voice_settings. */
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
        val repository = ConversationRepository.getInstance(compose.activity)
        runBlocking {
            repository.saveSession("lingce", ConversationSession("c1", "周报讨论", 1_700_000_000_000L, emptyList()))
            repository.saveSession("lingxi", ConversationSession("x1", "英语练习", 1_700_000_000_000L, emptyList()))
        }
        // lingce_history: picking a session loads it and returns home
        compose.drawer(R.string.drawer_lingce_history)
        compose.tap("周报讨论")
        compose.waitFor(compose.str(R.string.voice_idle))
        // agents: an agent's history; picking a session asks to continue it
        compose.drawer(R.string.drawer_agents)
        compose.tap(R.string.agent_history)
        compose.tap("英语练习")
        compose.waitFor(compose.str(R.string.session_continue))
        compose.tap(R.string.ok)
        compose.settle { !compose.shows(compose.str(R.string.session_continue)) }
        compose.back()
        // using an agent goes back home with it
        compose.tap(R.string.agent_use)
        compose.waitFor(compose.str(R.string.voice_idle))
        // the tune icon opens voice_settings
        compose.onAllNodes(hasContentDescription(compose.str(R.string.icon_tune))).onFirst().performClick()
        compose.waitFor(compose.str(R.string.voice_settings_title))
    }
}
