package com.rv.oraling2.todo

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.rv.oraling2.data.UserPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.UUID

/** A to-do item; [dueAt] (ms) is when its reminder goes off. */
data class Todo(
    val id: String,
    val title: String,
    val dueAt: Long?,
    val done: Boolean,
    val updatedAt: Long,
)

/** The first time after [after] (ms) that the clock shows [hour]:[minute]. */
fun nextTimeOfDay(after: Long, hour: Int, minute: Int): Long = Calendar.getInstance().run {
    timeInMillis = after
    set(Calendar.HOUR_OF_DAY, hour)
    set(Calendar.MINUTE, minute)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
    /**
     * Example: after is 10:30. For 9:00, today's 9:00 is not later, so the answer is tomorrow
     * 9:00. For 11:00, the answer is today 11:00. A time exactly equal to after also moves to the
     * next day.
     */
    if (timeInMillis <= after) add(Calendar.DAY_OF_MONTH, 1)
    timeInMillis
}

/** Reminders of due to-dos, for the UI (MainActivity collects [events]). */
object TodoReminderBus {
    /**
     * With no replay and a buffer of 16, tryEmit never suspends. An event is lost when nothing is
     * collecting at that moment, or when 16 events are already waiting.
     */
    private val flow = MutableSharedFlow<Todo>(extraBufferCapacity = 16)
    val events: SharedFlow<Todo> = flow.asSharedFlow()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the pending runnable for each to-do id, so that scheduling an item again can cancel
     * the earlier one.
     */
    private val scheduled = java.util.concurrent.ConcurrentHashMap<String, Runnable>()
    private val scope = CoroutineScope(Dispatchers.Main)

    fun post(todo: Todo) {
        flow.tryEmit(todo)
    }

    /** Posts the reminder of [todo] at its due time while 闹钟提醒 is on, unless it is done or gone by then. */
    fun schedule(store: TodoStore, todo: Todo) {
        // An item with no due time, or one already past, returns here before any earlier runnable
        // is removed. That runnable still checks the current due time when it runs.
        val due = todo.dueAt?.takeIf { it > System.currentTimeMillis() } ?: return
        scheduled.remove(todo.id)?.let(handler::removeCallbacks)
        val reminder = Runnable {
            scheduled.remove(todo.id)
            // The store is read again at fire time. The reminder is skipped if the item was
            // deleted, marked done, or given a different due time.
            val current = store.all().firstOrNull { it.id == todo.id }
            if (current != null && !current.done && current.dueAt == due) {
                // Reading the setting suspends, so it runs in a coroutine on the main scope.
                scope.launch { if (store.settings().notifyAlarm.first()) post(current) }
            }
        }
        scheduled[todo.id] = reminder
        // Converts the wall-clock due time to the uptime base postAtTime uses: a due time 60 000
        // ms away becomes uptimeMillis() + 60 000.
        handler.postAtTime(reminder, android.os.SystemClock.uptimeMillis() + (due - System.currentTimeMillis()))
    }

    /** Each day at the 每日提醒 time, while 今日待办提醒 is on, one reminder lists the open to-dos. */
    suspend fun remindDaily(store: TodoStore) {
        val prefs = store.settings()
        // collectLatest cancels the running loop whenever either setting changes and starts it
        // again with the new time.
        combine(prefs.dailyReminderHour, prefs.dailyReminderMinute) { hour, minute -> hour to minute }.collectLatest { (hour, minute) ->
            var after = System.currentTimeMillis()
            while (true) {
                val at = nextTimeOfDay(after, hour, minute)
                delay(at - System.currentTimeMillis())
                val open = store.all().filterNot { it.done }
                if (open.isNotEmpty() && prefs.notifyTodayTodo.first()) {
                    // A synthetic item with id "today" whose title lists the open titles joined by
                    // "、".
                    post(Todo("today", open.joinToString("、") { it.title }, null, false, System.currentTimeMillis()))
                }
                // Moving after to this firing time makes the next pass compute the following day's
                // time.
                after = at
            }
        }
    }
}

/** The to-do list, saved on the phone as Gson JSON. */
class TodoStore private constructor(private val app: Context, private val prefs: SharedPreferences) {
    private val gson = Gson()
    /**
     * The saved list is loaded once, when the store is built.
     */
    private val state = MutableStateFlow(load())
    val todos: StateFlow<List<Todo>> = state.asStateFlow()

    /**
     * Missing or unreadable JSON yields an empty list.
     */
    private fun load(): List<Todo> =
        runCatching { gson.fromJson(prefs.getString("todos", null), Array<Todo>::class.java)?.toList() }.getOrNull() ?: emptyList()

    fun all(): List<Todo> = state.value

    fun settings() = UserPreferences(app)

    /** Replaces the whole list (the cloud's merge result); the to-dos' reminders are set again. */
    fun replaceAll(todos: List<Todo>) {
        state.value = todos
        prefs.edit().putString("todos", gson.toJson(todos)).apply()
        todos.forEach { TodoReminderBus.schedule(this, it) }
    }

    fun add(title: String, dueAt: Long?): Todo {
        val todo = Todo(UUID.randomUUID().toString(), title, dueAt, false, System.currentTimeMillis())
        replaceAll(all() + todo)
        return todo
    }

    /**
     * Returns null when no item has the id. The list is still saved again and its reminders
     * rescheduled.
     */
    fun toggleDone(id: String): Todo? = update(id) { it.copy(done = !it.done, updatedAt = System.currentTimeMillis()) }

    fun remove(id: String) = replaceAll(all().filterNot { it.id == id })

    private fun update(id: String, change: (Todo) -> Todo): Todo? {
        var changed: Todo? = null
        replaceAll(all().map { if (it.id == id) change(it).also { c -> changed = c } else it })
        return changed
    }

    companion object {
        @Volatile private var instance: TodoStore? = null

        @JvmStatic
        fun get(context: Context): TodoStore = instance?.takeIf { it.app === context.applicationContext } ?: synchronized(this) {
            instance?.takeIf { it.app === context.applicationContext }
                ?: TodoStore(context.applicationContext, context.applicationContext.getSharedPreferences("todos", Context.MODE_PRIVATE)).also { instance = it }
        }
    }
}
