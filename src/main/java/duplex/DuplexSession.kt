/*
 * Acts as the connection's Listener. onEvent runs on the socket thread, dispatches on the event
 * type, and posts UI work and SessionAction codes to the main thread. configure sends
 * session.update and waits on ready; the first session.updated completes it, while an early error
 * or close fails it. Audio deltas go to playback, and text deltas collect in engine.transcript
 * until response.done or a barge-in saves them as an assistant message. active marks a running
 * session so that a close is reported once.
 */
package duplex

import android.util.Base64
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.rv.oraling2.model.AssistantKind
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import voicechat.ChatMessage
import voicechat.DuplexEngine
import voicechat.MessagesUpdateAction
import voicechat.SessionAction
import voicechat.VoiceEvent
import voicechat.postToMain

/**
 * One realtime dialogue on a [DuplexConnection]: sends the session settings, the user's audio or
 * typed text, and turns the model's events into replies played, messages shown and saved, tool
 * calls run, and state events (listening, speaking, interrupted, closed, failed).
 */
class DuplexSession(private val engine: DuplexEngine) : DuplexConnection.Listener {
    @JvmField val active = AtomicBoolean(false)
    private val ready = CompletableDeferred<Unit>()
    lateinit var connection: DuplexConnection

    /** True while a reply is being played, so the microphone is muted unless interruption is allowed. */
    val speaking: Boolean get() = connection.flushing || connection.pendingChunks.get() > 0

    /**
     * Sends the type plus whatever fields build adds. A closed connection drops the event
     * silently.
     */
    private fun event(type: String, build: JsonObject.() -> Unit = {}) =
        connection.send(JsonObject().apply { addProperty("type", type); build() }.toString())

    /** Sends the voice, instructions, reply form and tools; returns once the model accepted them. */
    suspend fun configure(textMode: Boolean) {
        event("session.update") {
            add("session", JsonObject().apply {
                addProperty("instructions", engine.backPressed.invoke() as String)
                addProperty("voice", engine.onRecordStart.invoke() as String)
                // Text mode leaves audio out: true gives [text], false gives [audio, text].
                add("modalities", JsonArray().apply { if (!textMode) add("audio"); add("text") })
                add("tools", TOOLS)
            })
        }
        // Throws when an error event or a close arrives first; close() cancels the wait.
        ready.await()
    }

    fun sendText(text: String) {
        // The typed text is shown and saved first; response.create then asks the model to answer
        // it.
        engine.awaitingReply = true
        addMessage("user", text)
        event("conversation.item.create") {
            add("items", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("role", "user")
                    add("content", JsonArray().apply {
                        add(JsonObject().apply { addProperty("type", "input_text"); addProperty("text", text) })
                    })
                })
            })
        }
        event("response.create")
    }

    override fun onEvent(event: JsonObject) {
        // Missing or JSON-null fields read as empty, so an event without a type matches no branch.
        val text = { name: String -> event.get(name)?.takeIf { !it.isJsonNull }?.asString.orEmpty() }
        when (text("type")) {
            "session.updated" -> {
                active.set(true)
                ready.complete(Unit)
                engine.postToMain(SessionAction(engine, 5)::invoke)
            }
            "input_audio_buffer.speech_started" -> if (speaking && engine.onStop.invoke() == true) {
                // Reached only while a reply plays and engine.onStop returns true. The queued
                // audio stops, the reply is cancelled, and its text so far is saved.
                connection.dropAudio()
                event("response.cancel")
                saveReply()
                engine.postToMain(SessionAction(engine, 6)::invoke)
            }
            "conversation.item.input_audio_transcription.completed" -> addMessage("user", text("transcript"))
            "response.created" -> engine.awaitingReply = true
            "response.audio.delta" -> {
                // flushing goes on before the chunk is queued, so an earlier chunk finishing
                // cannot mark the reply drained mid-stream.
                connection.flushing = true
                // Only a reply's first delta posts SPEAKING; response.done sets firstChunk back.
                if (engine.firstChunk.getAndSet(false)) engine.postToMain { engine.stateHolder.post(VoiceEvent.SPEAKING) }
                connection.playAudio(Base64.decode(text("delta"), Base64.NO_WRAP))
            }
            "response.text.delta", "response.audio_transcript.delta" -> engine.transcript.append(text("delta"))
            "response.function_call_arguments.done" ->
                engine.postToMain { engine.stateHolder.handle(text("name"), text("call_id"), text("arguments")) }
            "response.done" -> {
                saveReply()
                engine.awaitingReply = false
                engine.firstChunk.set(true)
                // The message is saved now, but SessionAction(engine, 0) waits until the reply's
                // audio has played.
                connection.endReply { engine.postToMain(SessionAction(engine, 0)::invoke) }
            }
            "error" -> {
                val message = event.getAsJsonObject("error")?.get("message")?.asString ?: "error"
                // Before configure returns, an error fails it with the message; afterwards the
                // error posts SessionAction(engine, 4).
                if (!ready.isCompleted) ready.completeExceptionally(IllegalStateException(message))
                else engine.postToMain(SessionAction(engine, 4)::invoke)
            }
        }
    }

    override fun onClosing() = engine.postToMain(SessionAction(engine, 1)::invoke)

    override fun onClosed(error: String?) {
        if (!ready.isCompleted) ready.completeExceptionally(IllegalStateException(error ?: "closed"))
        // getAndSet reports a close at most once, and never after the engine was released.
        if (active.getAndSet(false) && !engine.released) engine.postToMain(SessionAction(engine, 3)::invoke)
    }

    /** The reply so far becomes an assistant message. */
    private fun saveReply() {
        val reply = engine.transcript.toString()
        // Clearing at once prevents a double save: a barge-in saves the partial reply, and the
        // following response.done finds the transcript empty.
        engine.transcript.setLength(0)
        if (reply.isNotBlank()) addMessage("assistant", reply)
    }

    private fun addMessage(role: String, text: String) {
        if (text.isBlank()) return
        val agentId = engine.onRetry.invoke() as String
        val store = engine.dataStore
        // Additions lock the store, since onEvent runs on the socket thread.
        synchronized(store) { store.messages(AssistantKind.LINGCE, agentId).add(ChatMessage(role, text)) }
        engine.postToMain { engine.stateHolder.update(MessagesUpdateAction(engine, agentId, 0)) }
        // The list belongs to the agent id that engine.onRetry returns. The UI update is posted,
        // and the save is left to saveLater.
        store.saveLater(AssistantKind.LINGCE, agentId)
    }

    fun close() {
        active.set(false)
        if (!ready.isCompleted) ready.cancel()
    }

    companion object {
        /** The tools the model may call; ToolCallHandler runs them. */
        private val TOOLS = JsonArray().apply {
            add(tool("start_meeting_recording", "title"))
            add(tool("start_translation", "source_hint", "target_hint"))
        }

        /**
         * Example: tool("start_translation", "source_hint", "target_hint") gives a function whose
         * object parameters have two string properties and no required list.
         */
        private fun tool(name: String, vararg params: String) = JsonObject().apply {
            addProperty("type", "function")
            addProperty("name", name)
            add("parameters", JsonObject().apply {
                addProperty("type", "object")
                add("properties", JsonObject().apply {
                    params.forEach { add(it, JsonObject().apply { addProperty("type", "string") }) }
                })
            })
        }
    }
}
