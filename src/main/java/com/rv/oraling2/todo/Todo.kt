package com.rv.oraling2.todo

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.UUID

/** A to-do item; [dueAt] (ms) is when its reminder goes off. */
data class Todo(
    val id: String,
    val title: String,
    val dueAt: Long?,
    val done: Boolean,
    val updatedAt: Long,
)

/** Reminders of due to-dos, for the UI (MainActivity collects [events]). */
object TodoReminderBus {
    private val flow = MutableSharedFlow<Todo>(extraBufferCapacity = 16)
    val events: SharedFlow<Todo> = flow.asSharedFlow()
    private val handler = Handler(Looper.getMainLooper())

    fun post(todo: Todo) {
        flow.tryEmit(todo)
    }

    /** Posts the reminder of [todo] at its due time, unless it is done or gone by then. */
    fun schedule(store: TodoStore, todo: Todo) {
        val due = todo.dueAt ?: return
        handler.postAtTime({
            val current = store.all().firstOrNull { it.id == todo.id }
            if (current != null && !current.done && current.dueAt == due) post(current)
        }, todo.id, android.os.SystemClock.uptimeMillis() + (due - System.currentTimeMillis()).coerceAtLeast(0))
    }
}

/** The to-do list, saved on the phone as Gson JSON. */
class TodoStore private constructor(private val app: Context, private val prefs: SharedPreferences) {
    private val gson = Gson()
    private val state = MutableStateFlow(load())
    val todos: StateFlow<List<Todo>> = state.asStateFlow()

    private fun load(): List<Todo> =
        runCatching { gson.fromJson(prefs.getString("todos", null), Array<Todo>::class.java)?.toList() }.getOrNull() ?: emptyList()

    fun all(): List<Todo> = state.value

    /** Replaces the whole list (the cloud's merge result). */
    fun replaceAll(todos: List<Todo>) {
        state.value = todos
        prefs.edit().putString("todos", gson.toJson(todos)).apply()
    }

    fun add(title: String, dueAt: Long?): Todo {
        val todo = Todo(UUID.randomUUID().toString(), title, dueAt, false, System.currentTimeMillis())
        replaceAll(all() + todo)
        TodoReminderBus.schedule(this, todo)
        return todo
    }

    fun complete(id: String): Todo? = update(id) { it.copy(done = !it.done, updatedAt = System.currentTimeMillis()) }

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
