/*
 * No-argument callback that starts a follow-up coroutine on the view model scope at most once for
 * each AtomicBoolean it is given. $switch_field 0 launches DeliverTask, and any other value
 * launches DeliverFollowUpTask. compareAndSet(false, true) lets only the first call through, so
 * later calls sharing the same flag do nothing, even if they come from several callbacks.
 */
package voicechat;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.ViewModelKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ResetPlaybackAction extends Lambda implements Function0 {
    public final int $switch_field;
    public final AtomicBoolean $started;
    public final VoiceChatViewModel this$0;

    public ResetPlaybackAction(AtomicBoolean atomicBoolean, VoiceChatViewModel voiceChatViewModel, int i) {
        super(0);
        this.$switch_field = i;
        this.$started = atomicBoolean;
        this.this$0 = voiceChatViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.$switch_field) {
            case 0:
                // Example: with the flag false, the first call sets it to true and launches; a
                // second call sees true and returns Unit without launching.
                if (this.$started.compareAndSet(false, true)) {
                    VoiceChatViewModel voiceChatViewModel = this.this$0;
                    BuildersKt.launch(ViewModelKt.getViewModelScope(voiceChatViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new DeliverTask(voiceChatViewModel).run(c));
                }
                return Unit.INSTANCE;
            default:
                if (this.$started.compareAndSet(false, true)) {
                    VoiceChatViewModel voiceChatViewModel = this.this$0;
                    BuildersKt.launch(ViewModelKt.getViewModelScope(voiceChatViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new DeliverFollowUpTask(voiceChatViewModel).run(c));
                }
                return Unit.INSTANCE;
        }
    }
}
