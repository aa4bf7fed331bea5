/*
 * Three small holders for the voice chat's to-do tooling: a map from name to tool, a job table
 * with its own coroutine scope, and an empty notifier.
 */
package tasks

import android.app.Application
import com.rv.oraling2.todo.TodoStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/** The to-do tools offered to the model, by name; none is registered. */
class TaskRegistry(private val todos: TodoStore) {
    /**
     * Insertion order is kept; ToolRuntime only tests the keys, so a name counts as known as soon
     * as it is put here.
     */
    @JvmField val tools = LinkedHashMap<String, Any>()
}

/** The reminder jobs of the voice chat; the view model cancels them and the scope when cleared. */
class TaskScheduler(private val app: Application) {
    val jobs = HashMap<String, Job>()
    /**
     * SupervisorJob keeps one failed job from cancelling its siblings, and the work runs on the
     * Default pool.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}

/** The to-do notifications of the voice chat. */
class TaskNotifier(private val app: Application)
