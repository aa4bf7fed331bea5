/*
 * Exposes the to-do store's list as a StateFlow and mirrors each local change to the cloud. The
 * store changes first, and then the returned item, or the id, is passed to HistorySyncRepository.
 */
package tasks

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.rv.oraling2.history.HistorySyncRepository
import com.rv.oraling2.todo.Todo
import com.rv.oraling2.todo.TodoStore
import kotlinx.coroutines.flow.StateFlow

/** The tasks (to-do) view model: the user's to-do list, synced with the cloud. */
class UserRepository(app: Application) : AndroidViewModel(app) {
    private val store = TodoStore.get(app)
    val todos: StateFlow<List<Todo>> = store.todos

    /**
     * Runs once per view model, before any of the methods below can call the sync repository.
     */
    init {
        HistorySyncRepository.init(app)
    }

    /** Fetches the cloud's to-dos and merges them with the list here. */
    fun refresh() = HistorySyncRepository.refreshTodosAsync()

    fun add(title: String, dueAt: Long?) {
        HistorySyncRepository.uploadTodoAsync(store.add(title, dueAt))
    }

    fun toggle(id: String) {
        // A null result, as for an unknown id, skips the upload.
        store.toggleDone(id)?.let(HistorySyncRepository::uploadTodoAsync)
    }

    fun delete(id: String) {
        store.remove(id)
        // The deletion is sent by id even when nothing was removed locally.
        HistorySyncRepository.deleteTodoAsync(id)
    }

    /** Signed out: the previous user's list is dropped here (the cloud keeps it). */
    fun cleanup() = clear()

    /**
     * Only the local store is emptied; no sync call is made.
     */
    fun clear() = store.replaceAll(emptyList())
}
