/*
 * Sets up the app's single activity. onCreate gets the activity-scoped view models, attaches the
 * history-sync lifecycle observer, starts the startup, assistant-kind, reminder and daily-reminder
 * coroutines, and then sets the Compose content. AppShell wires the navigation drawer, the NavHost
 * and the nav view model together, watches auth errors and the device registry, and shows the
 * kind-switch, session and reminder dialogs whenever their states hold a value. uiState is shared
 * between the collectors started in onCreate and the reminder dialog.
 */
package com.rv.oraling2

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.bluetooth.devices.AssistantKindCollector
import app.bluetooth.devices.DeviceRegistry
import app.bluetooth.devices.StartupSetup
import app.bluetooth.devices.TodoReminderCollector
import app.bluetooth.scan.DeviceListViewModel
import app.assistant.ui.TabRouteAction
import app.bluetooth.task.AppNavViewModel
import app.bluetooth.task.HistorySyncObserver
import app.bluetooth.task.NavCallbacks
import app.bluetooth.task.NavEventObserver
import app.bluetooth.task.NavigationActions
import app.bluetooth.task.SessionCallback
import app.bluetooth.task.SessionSelectLambda
import app.notes.TranslateViewModel
import app.ui.RecomposeNavLambda
import app.ui.UiState
import com.rv.oraling2.api.CloudApi
import com.rv.oraling2.data.ConversationSession
import com.rv.oraling2.model.AssistantKind
import com.rv.oraling2.todo.Todo
import com.rv.oraling2.todo.TodoReminderBus
import com.rv.oraling2.todo.TodoStore
import dialogs.NavDialogs
import hooks.NavigationHooks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import minutes.SessionStore
import tasks.UserRepository
import voicechat.VoiceChatViewModel

/**
 * The start: creates the view models, registers the history and headset observers, runs the
 * startup collectors and shows the drawer around the NavHost whose graph RecomposeNavLambda builds.
 */
class MainActivity : ComponentActivity() {
    /** StartupSetup asks for the runtime permissions that are still missing through this launcher. */
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {}

    val uiState = UiState()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // View models from this provider are scoped to the activity, so they survive configuration
        // changes and are the same instances that AppShell receives.
        val provider = ViewModelProvider(this)
        val voiceVm = provider[VoiceChatViewModel::class.java]
        val deviceVm = provider[DeviceListViewModel::class.java]
        val minutesVm = provider[SessionStore::class.java]
        val tasksVm = provider[UserRepository::class.java]
        val translateVm = provider[TranslateViewModel::class.java]
        // The observer receives the application context plus the minutes and tasks view models,
        // and follows this activity's lifecycle.
        lifecycle.addObserver(HistorySyncObserver(applicationContext, minutesVm, tasksVm))
        // These four coroutines run concurrently in lifecycleScope, so none waits for another, and
        // all are cancelled when the activity is destroyed.
        lifecycleScope.launch { StartupSetup(this@MainActivity).setup() }
        lifecycleScope.launch { AssistantKindCollector(this@MainActivity, uiState).collectAssistantKind() }
        lifecycleScope.launch { TodoReminderCollector(uiState).collectEvents() }
        lifecycleScope.launch { TodoReminderBus.remindDaily(TodoStore.get(this@MainActivity)) }
        setContent {
            MaterialTheme {
                AppShell(voiceVm, deviceVm, minutesVm, tasksVm, translateVm)
            }
        }
    }

    @Composable
    private fun AppShell(
        voiceVm: VoiceChatViewModel,
        deviceVm: DeviceListViewModel,
        minutesVm: SessionStore,
        tasksVm: UserRepository,
        translateVm: TranslateViewModel,
    ) {
        val navController = rememberNavController()
        val drawerState = rememberDrawerState(DrawerValue.Closed)
        val scope = rememberCoroutineScope()
        // remember keeps one AppNavViewModel for the composition, tying together the activity, nav
        // controller, drawer state, coroutine scope and voice view model; the effects keyed on
        // appNav therefore start once.
        val appNav = remember { AppNavViewModel(this, navController, drawerState, scope, voiceVm, voiceVm.prefs) }
        // NavCallbacks variant 0 builds the effect's result, whose dispose runs when this effect
        // leaves the composition.
        DisposableEffect(appNav) { NavCallbacks(appNav, 0).invoke(this) as DisposableEffectResult }
        val entry by navController.currentBackStackEntryAsState()
        // Runs again on every back stack change; when no deviceCheck hook is set, nothing happens.
        LaunchedEffect(entry) { NavigationHooks.deviceCheck?.invoke() }
        LaunchedEffect(appNav) {
            // a refused token: a long toast, then login
            withContext(Dispatchers.Main.immediate) { CloudApi.authErrors.collect { NavCallbacks(appNav, 7).invoke(R.string.auth_expired) } }
        }
        DisposableEffect(appNav) {
            val observer = NavEventObserver(navController, translateVm, minutesVm, drawerState, scope, voiceVm)
            // The activity is the lifecycle owner, so the observer gets updates only while the
            // activity is at least started; onDispose removes the observer explicitly.
            DeviceRegistry.stateLiveData.observe(this@MainActivity, observer)
            onDispose { DeviceRegistry.stateLiveData.removeObserver(observer) }
        }
        ModalNavigationDrawer(
            drawerContent = { AppDrawer(appNav, voiceVm) },
            drawerState = drawerState,
            gesturesEnabled = drawerState.isOpen,
        ) {
            // "splash" is the start destination; RecomposeNavLambda adds every route to this
            // graph.
            NavHost(navController, "splash") {
                RecomposeNavLambda(this@MainActivity, minutesVm, tasksVm, appNav, deviceVm, voiceVm, navController, translateVm).invoke(this)
            }
        }
        (appNav.kindState.value as AssistantKind?)?.let { NavDialogs.KindSwitchDialog(it, NavigationActions(appNav, 22), currentComposer, 0) }
        (appNav.sessionState.value as ConversationSession?)?.let {
            // Confirming runs AgentSessionSelect, which sets the agent prompt before
            // SessionSelectLambda variant 1 opens the session.
            NavDialogs.SessionDialog(it, NavigationActions(appNav, 23), AgentSessionSelect(voiceVm, SessionSelectLambda(voiceVm, appNav, 1)), currentComposer, 0)
        }
        (uiState.reminder.value as Todo?)?.let { todo ->
            AlertDialog(
                onDismissRequest = { uiState.reminder.value = null },
                confirmButton = { TextButton(onClick = { uiState.reminder.value = null }) { Text(stringResource(R.string.ok)) } },
                title = { Text(stringResource(R.string.todo_reminder)) },
                text = { Text(todo.title) },
            )
        }
    }

    /** The session dialog's confirm: a conversation of an agent continues with that agent. */
    private class AgentSessionSelect(private val voiceVm: VoiceChatViewModel, private val select: SessionSelectLambda) : SessionCallback {
        /**
         * A session with an agentId first switches the prompt id to that agent, so the selection
         * continues under the agent's instructions; without one the prompt id stays as it is. The
         * cast fails for anything but a ConversationSession.
         */
        override fun invoke(session: Any?): Any? {
            (session as ConversationSession).agentId?.let { voiceVm.promptIdFlow.value = it }
            return select.invoke(session)
        }
    }

    /**
     * The side drawer: one item per TabRouteAction index, then the default assistant's conversations of
     * the current kind (picking one switches home to it; an agent's are under its history).
     */
    @Composable
    private fun AppDrawer(appNav: AppNavViewModel, voiceVm: VoiceChatViewModel) {
        // The drawer's list follows the current assistant kind, switching between the LINGCE and
        // LINGXI session flows.
        val kind by voiceVm.assistantKind.collectAsState()
        val sessions by (if (kind == AssistantKind.LINGCE) voiceVm.lingceSessions else voiceVm.lingxiSessions).collectAsState()
        ModalDrawerSheet {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Text(stringResource(R.string.app_name), Modifier.padding(16.dp), style = MaterialTheme.typography.titleLarge)
                // The list index is what TabRouteAction receives, so reordering DRAWER_ITEMS
                // changes which route each label opens: index 0 is the LINGCE history and index 9
                // is connect.
                DRAWER_ITEMS.forEachIndexed { index, label ->
                    NavigationDrawerItem(
                        label = { Text(stringResource(label)) },
                        selected = false,
                        onClick = { TabRouteAction(index, NavCallbacks(appNav, 1)).invoke() },
                    )
                }
                Text(stringResource(R.string.drawer_conversations), Modifier.padding(16.dp))
                // Only sessions without an agent are listed; picking one passes its id to
                // SessionSelectLambda variant 0.
                sessions.filter { it.agentId == null }.forEach { session ->
                    NavigationDrawerItem(
                        label = { Text(session.title.ifEmpty { stringResource(R.string.untitled) }) },
                        selected = false,
                        onClick = { SessionSelectLambda(voiceVm, appNav, 0).invoke(session.id) },
                    )
                }
            }
        }
    }

    private companion object {
        val DRAWER_ITEMS = listOf(
            R.string.drawer_lingce_history, R.string.drawer_membership, R.string.drawer_points, R.string.drawer_meetings,
            R.string.drawer_tasks, R.string.drawer_translate, R.string.drawer_agents, R.string.drawer_devices,
            R.string.drawer_profile, R.string.drawer_connect,
        )
    }
}
