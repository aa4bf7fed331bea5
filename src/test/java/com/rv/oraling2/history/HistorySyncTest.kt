/*
 * Exercises history sync end to end under Robolectric, with each test first starting the rig and
 * signing in. The first test uploads chats, meetings and to-dos, refreshes them back into the
 * local stores, and checks that deletes travel both ways and that a delete the cloud refuses is
 * still remembered. The second attaches HistorySyncObserver to a hand-built lifecycle and checks
 * that moving it to started pulls a cloud-only to-do into UserRepository.
 */
package com.rv.oraling2.history

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.bluetooth.task.HistorySyncObserver
import com.google.gson.JsonArray
import com.rv.oraling2.api.CloudApi
import com.rv.oraling2.data.ConversationRepository
import com.rv.oraling2.data.ConversationSession
import com.rv.oraling2.device.DeviceRig
import com.rv.oraling2.todo.Todo
import com.rv.oraling2.todo.TodoStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import meeting.MeetingRecord
import minutes.SessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistorySyncTest {
    /**
     * Lists the ids of the records the cloud holds under a path. The reply is cast to JsonArray,
     * so a path whose reply is not an array fails here with a cast exception.
     */
    private fun cloudIds(path: String) = runBlocking { CloudApi.data("GET", path) as JsonArray }.map { it.asJsonObject.get("id").asString }

    @Test
    fun chatsMeetingsAndTodosGoUpComeBackAndAreDeleted() {
        val app = DeviceRig.start()
        DeviceRig.login("historian")
        HistorySyncRepository.init(app)
        val chat = ConversationSession(id = "chat-1", title = "天气", createdAt = 1L, messages = emptyList())
        // The chat steps below only make sense if "lingxi" is a synced scope, so this is checked
        // first and a failure points here.
        assertTrue(HistorySyncRepository.isCloudScope("lingxi"))
        runBlocking { historySyncRepositoryUploadChatAsync1("lingxi", chat) }
        runBlocking { refreshChatsAsyncCoroutine() }
        assertEquals(listOf("chat-1"), runBlocking { ConversationRepository.getInstance(app).sessionsFlow("lingxi").first() }.map { it.id })
        // A chat deleted here is deleted in the cloud too, so the next refresh does not bring it back.
        runBlocking { ConversationRepository.getInstance(app).deleteSession("lingxi", "chat-1") }
        // This polls instead of asserting at once, so the check does not depend on the cloud
        // delete finishing before deleteSession returns.
        DeviceRig.waitFor(what = "cloud delete") { cloudIds("/api/history/chats?scope=lingxi").isEmpty() }
        runBlocking { refreshChatsAsyncCoroutine() }
        // The refresh must not restore the chat that was deleted locally.
        assertTrue(ConversationRepository.getInstance(app).sessionsFlow("lingxi").value.isEmpty())

        runBlocking { historySyncRepositoryUploadMeetingAsync1(MeetingRecord("m-1", "例会", "议题", 2L, 60), "lingxi") }
        assertEquals(listOf("m-1"), cloudIds("/api/history/meetings"))
        runBlocking { deleteMeetingAsyncCoroutine("m-1") }
        assertTrue(cloudIds("/api/history/meetings").isEmpty())
        // A delete the cloud accepted leaves no recorded id behind.
        assertTrue(HistorySyncRepository.deletedIds(HistorySyncRepository.meetingDeletedKey()).isEmpty())

        // A delete the cloud refuses stays recorded, so the next merge does not bring the item back.
        runBlocking { deleteChatAsyncCoroutine("chat-unknown") }
        assertEquals(setOf("chat-unknown"), HistorySyncRepository.deletedIds(HistorySyncRepository.chatDeletedKey()))

        val store = TodoStore.get(app)
        val local = store.add("买牛奶", null)
        // A to-do posted straight to the cloud stands for one made elsewhere, so the refresh has
        // to merge it with the local one rather than replace either.
        runBlocking { CloudApi.data("POST", "/api/history/todos", Todo("remote-1", "开会", null, false, 5L)) }
        runBlocking { historySyncRepositoryRefreshTodosAsync1() }
        assertEquals(setOf(local.id, "remote-1"), store.all().map { it.id }.toSet())
        // The merge works in both directions: the to-do that existed only locally must now be in
        // the cloud.
        assertTrue(local.id in cloudIds("/api/history/todos"))
        runBlocking { deleteTodoAsyncCoroutine("remote-1") }
        assertFalse("remote-1" in cloudIds("/api/history/todos"))
    }

    @Test
    fun everyStartRefreshesTheTodos() {
        val app = DeviceRig.start()
        DeviceRig.login("starter")
        runBlocking { CloudApi.data("POST", "/api/history/todos", Todo("from-cloud", "复盘", null, false, 7L)) }
        val tasks = tasks.UserRepository(app)
        // A new LifecycleRegistry starts as INITIALIZED. Handling ON_START moves it to STARTED,
        // and the attached observer receives ON_CREATE and then ON_START.
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this)
        }
        owner.lifecycle.addObserver(HistorySyncObserver(app, SessionStore(app), tasks))
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        DeviceRig.waitFor(20_000, "todo refresh") { tasks.todos.value.any { it.id == "from-cloud" } }
        DeviceRig.settle()
    }
}
