/*
 * Keeps saved conversations per scope in one JSON file each, mirrored in a StateFlow that is
 * loaded from the file on first use. Every change goes through update, which holds a mutex on the
 * IO dispatcher, sorts newest first, writes the whole file and only then publishes the list.
 * Readers of sessionsFlow therefore see only lists already written. getInstance keeps one
 * repository per files directory.
 */
package com.rv.oraling2.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rv.oraling2.history.HistorySyncRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import voicechat.ChatMessage

/** The settings that [UserPreferences] reads and writes. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user_preferences")

/** One saved conversation; [agentId] is the agent it runs with, null for the default assistant. */
data class ConversationSession(
    val id: String,
    val title: String,
    val createdAt: Long,
    val messages: List<ChatMessage>,
    val agentId: String? = null,
) {
    // A user message's text is trimmed, then cut to 20 characters, so a 30-character question
    // becomes its first 20. With no user message, the first message's text is used, and an empty
    // result falls back to the fixed title.
    companion object {
        /** The first user line (at most 20 characters), else the first line, else a plain title. */
        fun generateTitle(messages: List<ChatMessage>): String =
            (messages.firstOrNull { it.role == "user" } ?: messages.firstOrNull())?.text?.trim()?.take(20)
                ?.takeIf { it.isNotEmpty() } ?: "新对话"
    }
}

/**
 * Saved conversations per scope ("lingxi", "lingce"), newest first, kept in one JSON file per scope
 * under the app's files.
 */
class ConversationRepository private constructor(private val dir: File) {
    private val gson = Gson()
    private val mutex = Mutex()
    /**
     * One flow per scope, created lazily by flow().
     */
    private val flows = HashMap<String, MutableStateFlow<List<ConversationSession>>>()

    private fun file(scope: String) = File(dir, "conversations_$scope.json")

    /**
     * Synchronized so that two first callers of a scope share one flow. The file is read only at
     * that point, and a missing or unreadable file gives an empty list.
     */
    private fun flow(scope: String): MutableStateFlow<List<ConversationSession>> = synchronized(flows) {
        flows.getOrPut(scope) {
            val list: List<ConversationSession>? = runCatching {
                file(scope).takeIf { it.exists() }?.readText()?.let {
                    gson.fromJson<List<ConversationSession>>(it, object : TypeToken<List<ConversationSession>>() {}.type)
                }
            }.getOrNull()
            MutableStateFlow(list.orEmpty())
        }
    }

    fun sessionsFlow(scope: String): StateFlow<List<ConversationSession>> = flow(scope)

    /**
     * Reads the in-memory list; the switch to IO covers the file load on the first call for a
     * scope.
     */
    suspend fun find(scope: String, id: String): ConversationSession? =
        withContext(Dispatchers.IO) { flow(scope).value.firstOrNull { it.id == id } }

    /** Adds the session, or replaces the one with the same id. */
    suspend fun saveSession(scope: String, session: ConversationSession) =
        update(scope) { list -> listOf(session) + list.filter { it.id != session.id } }

    /** Deletes the session here and, for a cloud scope, in the cloud, so the next refresh does not bring it back. */
    suspend fun deleteSession(scope: String, id: String) {
        // The local removal is saved before the cloud delete starts.
        update(scope) { list -> list.filter { it.id != id } }
        if (HistorySyncRepository.isCloudScope(scope)) HistorySyncRepository.deleteChatAsync(id)
    }

    /**
     * The given list replaces the old one whole, then is sorted and written like any other change.
     */
    suspend fun replaceAll(scope: String, sessions: List<ConversationSession>) = update(scope) { sessions }

    /**
     * The mutex serializes writers, so two changes never start from the same old list. The file is
     * written before the flow changes, so a failed write throws and leaves the flow as it was.
     */
    private suspend fun update(scope: String, change: (List<ConversationSession>) -> List<ConversationSession>) =
        withContext(Dispatchers.IO) {
            mutex.withLock {
                val state = flow(scope)
                // Sorting here keeps the file newest first whatever change returns, so a saved
                // session with an old createdAt moves back to its place.
                val next = change(state.value).sortedByDescending { it.createdAt }
                file(scope).writeText(gson.toJson(next))
                state.value = next
            }
        }

    companion object {
        @Volatile private var instance: ConversationRepository? = null

        @JvmStatic
        fun getInstance(context: Context): ConversationRepository = synchronized(this) {
            val dir = context.applicationContext.filesDir
            // A different files directory replaces the instance; otherwise the existing instance
            // is returned.
            instance?.takeIf { it.dir == dir } ?: ConversationRepository(dir).also { instance = it }
        }
    }
}
