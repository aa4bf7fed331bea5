/*
 * Keeps chats, meetings and to-dos in step between the phone's stores and the cloud API for the
 * signed-in user. Each area has fire-and-forget Async entry points launched on an IO scope, plus
 * suspend functions that do the HTTP work through CloudApi. Ids deleted locally are kept in
 * SharedPreferences under per-user keys. A refresh first retries those deletes and forgets each id
 * that succeeds, then skips any id still pending when it saves cloud data. init must run first,
 * because prefs and context stay null until then.
 */
package com.rv.oraling2.history

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.JsonArray
import com.rv.oraling2.api.CloudApi
import com.rv.oraling2.data.ConversationRepository
import com.rv.oraling2.data.ConversationSession
import com.rv.oraling2.todo.Todo
import com.rv.oraling2.todo.TodoStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import meeting.MeetingRecord
import users.UserRepository

/**
 * Syncs the signed-in user's chats, meetings and to-dos with the cloud. Ids deleted here are kept
 * (per user) until the cloud delete goes through, so a refresh does not bring them back. Every
 * cloud operation runs under [mutex], which is not reentrant.
 */
object HistorySyncRepository {
    private const val TAG = "HistorySync"
    private val CLOUD_SCOPES = setOf("lingxi", "lingce")
    val mutex = Mutex()
    /** The signed-in user. */
    val users: Any = UserRepository
    /**
     * SupervisorJob keeps one failing launch from cancelling the other sync jobs that share this
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var context: Context? = null
    /**
     * While this is null, deletedIds returns an empty set and rememberDeleted or forgetDeleted do
     * nothing.
     */
    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        val app = context.applicationContext
        this.context = app
        UserRepository.init(app)
        prefs = app.getSharedPreferences("history_sync", Context.MODE_PRIVATE)
    }

    /**
     * A blank user name falls back to "local", so a signed-out user's deletes are kept under keys
     * such as "deleted_chats:local".
     */
    private fun user() = UserNameProvider.invoke().ifBlank { "local" }

    fun chatDeletedKey() = "deleted_chats:" + user()
    fun meetingDeletedKey() = "deleted_meetings:" + user()
    fun todoDeletedKey() = "deleted_todos:" + user()

    /**
     * Returns an empty set when prefs is unset or the key has never been written.
     */
    fun deletedIds(key: String): Set<String> = prefs?.getStringSet(key, emptySet()).orEmpty()

    fun rememberDeleted(key: String, id: String) {
        // Writes a new set instead of changing the one read back, as SharedPreferences requires.
        // Adding an id that is already there leaves the set unchanged.
        prefs?.edit()?.putStringSet(key, deletedIds(key) + id)?.apply()
    }

    fun forgetDeleted(key: String, id: String) {
        // Removing an id that is not in the set writes the same set back.
        prefs?.edit()?.putStringSet(key, deletedIds(key) - id)?.apply()
    }

    /**
     * Both conditions must hold: the scope must be one of the synced scopes and a user must be
     * logged in.
     */
    fun isCloudScope(scope: String): Boolean = scope in CLOUD_SCOPES && UserRepository.isLoggedIn()

    // ---- chats ----

    fun uploadChatAsync(scopeKey: String, session: ConversationSession) {
        scope.launch { historySyncRepositoryUploadChatAsync1(scopeKey, session) }
    }

    /**
     * Returns false on any exception and logs it. The session is serialized by Gson and tagged
     * with its scope.
     */
    suspend fun uploadChat(scopeKey: String, session: ConversationSession): Boolean = runCatching {
        val body = CloudApi.gson.toJsonTree(session).asJsonObject.apply { addProperty("scope", scopeKey) }
        CloudApi.data("POST", "/api/history/chats", body)
    }.onFailure { Log.w(TAG, "chat upload failed: ${it.message}") }.isSuccess

    fun refreshChatsAsync() {
        scope.launch { refreshChatsAsyncCoroutine() }
    }

    /** Applies the chat deletes still pending, then saves the cloud's chats of each scope here. */
    suspend fun refreshChats() {
        if (!UserRepository.isLoggedIn()) return
        // This snapshot is taken before the retries, so an id whose delete succeeds in this pass
        // is still filtered out below.
        val deleted = deletedIds(chatDeletedKey())
        // Each pending id is retried, and only the ones that succeed are forgotten. A failed id
        // stays for the next refresh.
        for (id in deleted) if (refreshChatsDelete(id)) forgetDeleted(chatDeletedKey(), id)
        // Throws if init has not run.
        val repository = ConversationRepository.getInstance(context!!)
        for (scopeKey in CLOUD_SCOPES) {
            // A failed fetch ends the whole refresh, so any scopes after it are skipped for this
            // pass.
            val list = fetch("/api/history/chats?scope=$scopeKey") ?: return
            for (item in list) {
                val session = CloudApi.gson.fromJson(item, ConversationSession::class.java)
                // A chat still pending deletion is not saved, so it does not reappear locally.
                if (session.id !in deleted) repository.saveSession(scopeKey, session)
            }
        }
    }

    fun deleteChatAsync(id: String) {
        scope.launch { deleteChatAsyncCoroutine(id) }
    }

    suspend fun deleteChat(id: String): Boolean = delete("/api/history/chats?id=$id")

    /**
     * Sends a DELETE for the path and returns false, with a log line, on any failure.
     */
    private suspend fun delete(path: String): Boolean = runCatching { CloudApi.data("DELETE", path) }
        .onFailure { Log.w(TAG, "delete $path failed: ${it.message}") }.isSuccess

    /** The cloud's list at [path]; null (logged) when it cannot be had. */
    private suspend fun fetch(path: String): JsonArray? = runCatching { CloudApi.data("GET", path) as JsonArray }
        .onFailure { Log.w(TAG, "refresh $path failed: ${it.message}") }.getOrNull()

    // ---- meetings ----

    fun uploadMeetingAsync(record: MeetingRecord, scopeKey: String) {
        scope.launch { historySyncRepositoryUploadMeetingAsync1(record, scopeKey) }
    }

    /**
     * Returns false on any failure without logging, unlike uploadChat.
     */
    suspend fun uploadMeeting(record: MeetingRecord, scopeKey: String): Boolean = runCatching {
        val body = CloudApi.gson.toJsonTree(record).asJsonObject.apply { addProperty("scope", scopeKey) }
        CloudApi.data("POST", "/api/history/meetings", body)
    }.isSuccess

    fun refreshLingxiMeetingsAsync() {
        scope.launch { refreshLingxiMeetingsAsyncCoroutine() }
    }

    suspend fun mergeLingxiMeetings() = refreshLingxiMeetingsAsyncCoroutine()

    /** Deletes in the cloud the meetings deleted here; the cloud then lists the rest with the notes history. */
    suspend fun mergeLingxiMeetingsLocked() {
        if (!UserRepository.isLoggedIn()) return
        val cloud = fetch("/api/history/meetings?scope=lingxi") ?: return
        for (item in cloud) {
            val id = item.asJsonObject.get("id").asString
            // Only ids that the cloud still lists are considered. A pending id the cloud no longer
            // has stays in the set. The set is read again for each item, so ids forgotten earlier
            // in the loop are already gone.
            if (id in deletedIds(meetingDeletedKey()) && mergeMeetingsLockedDelete(id)) forgetDeleted(meetingDeletedKey(), id)
        }
    }

    fun deleteMeetingAsync(id: String) {
        scope.launch { deleteMeetingAsyncCoroutine(id) }
    }

    suspend fun deleteMeeting(id: String): Boolean = delete("/api/history/meetings?id=$id")

    // ---- to-dos ----

    fun uploadTodoAsync(todo: Todo) {
        scope.launch { historySyncRepositoryUploadTodoAsync1(todo) }
    }

    suspend fun uploadTodoLocked(todo: Todo): Boolean = runCatching {
        CloudApi.data("POST", "/api/history/todos", todo)
    }.isSuccess

    fun refreshTodosAsync() {
        scope.launch { historySyncRepositoryRefreshTodosAsync1() }
    }

    /**
     * Merges the to-dos: pending deletes go to the cloud; of the two copies of an item the later
     * edit wins and is uploaded when it is the local one; the result replaces the local list.
     */
    suspend fun refreshTodosLocked() {
        // Example: the cloud has a (updatedAt 5) and the phone has a (7) and b (3). The local a is
        // newer and b is missing from the cloud, so both are uploaded. The merged list is the
        // local a followed by b. A local copy whose updatedAt is older than or equal to the
        // cloud's is dropped in favour of the cloud copy. Items only in the cloud are kept.
        if (!UserRepository.isLoggedIn()) return
        val store = TodoStore.get(context!!)
        val deleted = deletedIds(todoDeletedKey())
        for (id in deleted) if (flushPendingTodo(id)) forgetDeleted(todoDeletedKey(), id)
        // If the fetch fails, the function returns and the local store is left untouched.
        val cloud = (fetch("/api/history/todos") ?: return).map { CloudApi.gson.fromJson(it, Todo::class.java) }.associateBy { it.id }
        // LinkedHashMap keeps the cloud's order. Local-only items are appended after the cloud
        // items.
        val merged = LinkedHashMap(cloud)
        for (local in store.all()) {
            val remote = cloud[local.id]
            if (remote == null || local.updatedAt > remote.updatedAt) {
                // The upload result is ignored. The local copy goes into the merge either way.
                uploadTodoLocked(local)
                merged[local.id] = local
            }
        }
        // The filter uses the pending set read before the retries. replaceAll also schedules each
        // item's reminder again.
        store.replaceAll(merged.values.filter { it.id !in deleted })
    }

    fun deleteTodoAsync(id: String) {
        scope.launch { deleteTodoAsyncCoroutine(id) }
    }

    suspend fun deleteTodo(id: String): Boolean = delete("/api/history/todos?id=$id")
}
