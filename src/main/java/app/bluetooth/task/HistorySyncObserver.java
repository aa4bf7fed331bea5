/*
 * Lifecycle observer that refreshes cached data each time its owner reaches ON_START. It
 * initializes the history sync repository with the context and starts its chat and meeting
 * refreshes, then refreshes the session store and the user repository. All other events are
 * ignored.
 */
package app.bluetooth.task;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.rv.oraling2.history.HistorySyncRepository;

import kotlin.jvm.internal.Intrinsics;

import minutes.SessionStore;

import tasks.UserRepository;

public final class HistorySyncObserver implements LifecycleEventObserver {
    public final Context context;
    public final SessionStore minutesVm;
    public final UserRepository tasksVm;

    public HistorySyncObserver(Context context, SessionStore sessionStore, UserRepository userRepository) {
        this.context = context;
        this.minutesVm = sessionStore;
        this.tasksVm = userRepository;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Context context = this.context;
        // These null checks run on every lifecycle event, not only on ON_START.
        Intrinsics.checkNotNullParameter(context, "$context");
        SessionStore minutesVm = this.minutesVm;
        Intrinsics.checkNotNullParameter(minutesVm, "$minutesVm");
        UserRepository tasksVm = this.tasksVm;
        Intrinsics.checkNotNullParameter(tasksVm, "$tasksVm");
        if (event == Lifecycle.Event.ON_START) {
            HistorySyncRepository historySyncRepository = HistorySyncRepository.INSTANCE;
            // init is called again on every start, always before the refresh calls that follow it.
            historySyncRepository.init(context);
            historySyncRepository.refreshChatsAsync();
            historySyncRepository.refreshLingxiMeetingsAsync();
            minutesVm.refresh();
            tasksVm.refresh();
        }
    }
}
