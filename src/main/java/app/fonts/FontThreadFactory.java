/*
 * Creates named threads that set their own priority before running the task;
 * Process.setThreadPriority acts on the calling thread, so it has to run inside the new thread.
 */
package app.fonts;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/** Makes the font loader's worker thread, with the given name and priority. */
public final class FontThreadFactory implements ThreadFactory {
    public String threadName;
    public int priority;

    @Override
    public Thread newThread(Runnable runnable) {
        // The priority is read once here, so changing it later affects only threads made
        // afterwards.
        int threadPriority = this.priority;
        return new Thread(() -> {
            Process.setThreadPriority(threadPriority);
            runnable.run();
        }, this.threadName);
    }
}
