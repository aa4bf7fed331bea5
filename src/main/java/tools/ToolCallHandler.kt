/*
 * Connects the voice engines to the voice chat view model. ToolCallHandler reduces state events
 * into the view model's UI flow and forwards tool calls to a ToolRuntime that it builds lazily
 * from the view model. ToolRuntime answers every call through its result callback. For the two
 * takeover tools, it then asks the takeover callback to switch screens.
 */
package tools

import android.app.Application
import android.util.Log
import app.assistant.ui.AssistantStateLambda
import bluetooth.BluetoothRoute
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import orchestrator.TakeoverMode
import tasks.TaskRegistry
import voicechat.ChatMessage
import voicechat.HomeVoiceUi
import voicechat.VoiceChatViewModel
import voicechat.VoiceEvent
import voicechat.copy

/**
 * The engines' link back to the view model: applies their state events to its UI state, shows the
 * chat's messages, and hands the model's tool calls to the view model's [ToolRuntime].
 */
class ToolCallHandler(private val viewModel: VoiceChatViewModel) {
    /**
     * The runtime is built on the first tool call only, so constructing the handler does not touch
     * it; the result must be a ToolRuntime or the cast throws.
     */
    private val runtime by lazy { AssistantStateLambda(viewModel, 16).invoke() as ToolRuntime }

    fun post(event: VoiceEvent) {
        update(event.transition)
        // Audio focus is updated only after the new state has been stored.
        viewModel.updateAudioFocus()
    }

    /** Applies one UI reducer (a VoiceStateTransition or MessagesUpdateAction) to the view model's state. */
    fun update(transform: (HomeVoiceUi) -> Any?) {
        val flow = viewModel.uiStateFlow
        // Reading, transforming and writing under the flow's lock keeps two reducers from
        // overwriting each other, as long as every writer locks the same flow; a reducer that
        // returns anything but HomeVoiceUi fails the cast.
        synchronized(flow) { flow.value = transform(flow.value) as HomeVoiceUi }
    }

    /** The agent the chats currently run with. */
    fun agentId(): String = viewModel.promptIdFlow.value

    fun showMessages(messages: List<ChatMessage>) = update { it.copy(messages = messages) }

    fun handle(name: String, callId: String, arguments: String) = runtime.handle(name, callId, arguments)
}

/**
 * Runs the tools the model calls: start_meeting_recording and start_translation hand the user over
 * to the recording or translation screen; other names are looked up in the registry. Each call is
 * answered with a tool result.
 */
class ToolRuntime(
    private val registry: TaskRegistry,
    scope: CoroutineScope,
    kind: Function0<*>,
    private val sendResult: Function2<Any?, Any?, *>,
    private val takeover: Function2<Any?, Any?, *>,
    audioSink: Function0<*>,
) {
    fun handle(name: String, callId: String, arguments: String) {
        // Arguments that are not a JSON object become an empty object, so a malformed payload
        // still gets an answer.
        val args = runCatching { JsonParser.parseString(arguments).asJsonObject }.getOrNull() ?: JsonObject()
        val mode = when (name) {
            "start_meeting_recording" -> TakeoverMode.RECORDING
            "start_translation" -> TakeoverMode.VIDEO
            else -> TakeoverMode.NONE
        }
        // While the registry is empty, only the two takeover names count as known; a call named
        // foo, for example, is answered with ok false and error unknown tool foo.
        val known = mode != TakeoverMode.NONE || registry.tools.containsKey(name)
        Log.d("DuplexSession", "tool call $name args=$args")
        // The result goes out before any takeover, whatever the tool.
        sendResult.invoke(callId, JsonObject().apply {
            addProperty("ok", known)
            if (!known) addProperty("error", "unknown tool $name")
        }.toString())
        // Translation opens the "translate" route; a recording carries the title the model gave.
        if (mode != TakeoverMode.NONE) {
            // A recording call with no title property passes the empty string.
            takeover.invoke(mode, if (mode == TakeoverMode.VIDEO) "translate" else args.get("title")?.asString.orEmpty())
        }
    }
}
