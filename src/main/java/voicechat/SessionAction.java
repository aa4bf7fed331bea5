/*
 * Bundles several one-shot engine actions as Function0 values, choosing one by the kind passed at
 * construction. The actions resume a turn and schedule a delayed callback, mark a stop, or tear
 * down at once or once queued audio drains. Others report a failure, report an active session, or
 * report an interruption unless the engine is released. Every teardown case nulls the session and
 * connection and stops the recorder; they differ in the event they post.
 */
package voicechat;

import duplex.DuplexConnection;
import duplex.DuplexSession;
import lambdas.ChainedAction;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Engine actions, selected by kind.
 */
public final class SessionAction extends Lambda implements Function0 {
    /**
     * Kinds 0 to 5 select the matching case; any other value runs the default case.
     */
    public final int $r8$classId;
    public final DuplexEngine this$0;

    public SessionAction(DuplexEngine duplexEngine, int i) {
        super(0);
        this.$r8$classId = i;
        this.this$0 = duplexEngine;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                DuplexEngine duplexEngine = this.this$0;
                DuplexSession session = duplexEngine.session;
                // TURN_RESUMED is posted only when a session exists and its active flag is set.
                if (session != null && session.active.get()) {
                    duplexEngine.stateHolder.post(VoiceEvent.TURN_RESUMED);
                }
                duplexEngine.cancelJob();
                DuplexEngine duplexEngine2 = this.this$0;
                // duplexEngine and duplexEngine2 are the same engine; the new DelayedCallback job
                // replaces the one cancelled just above.
                duplexEngine.pollJob = BuildersKt.launch(duplexEngine2.scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, c) -> new DelayedCallback(duplexEngine2).run(c));
                return Unit.INSTANCE;
            case 1:
                this.this$0.stopping = true;
                this.this$0.stateHolder.post(VoiceEvent.STOPPING);
                return Unit.INSTANCE;
            case 2:
                DuplexEngine duplexEngine3 = this.this$0;
                // An engine already Idle gets no STOPPED event.
                if (duplexEngine3.stateGetter.invoke() != VoiceState.Idle) {
                    duplexEngine3.stateHolder.post(VoiceEvent.STOPPED);
                }
                DuplexConnection connection = duplexEngine3.connection;
                if (connection != null) {
                    connection.release();
                }
                // Unlike shutdown, this drops the session without calling close on it.
                duplexEngine3.session = null;
                duplexEngine3.connection = null;
                duplexEngine3.audioRecorder.stopRecording();
                return Unit.INSTANCE;
            case 3:
                DuplexEngine duplexEngine4 = this.this$0;
                DuplexConnection connection2 = duplexEngine4.connection;
                // Tears down at once when there is no connection, or when no chunks are pending
                // and no flush is running. With pendingChunks at 0 and flushing false it closes
                // now; with pendingChunks at 2 it defers.
                if (connection2 == null || (connection2.pendingChunks.get() <= 0 && !connection2.flushing)) {
                    if (duplexEngine4.stateGetter.invoke() != VoiceState.Idle) {
                        duplexEngine4.stateHolder.post(VoiceEvent.CLOSED);
                    }
                    DuplexConnection connection3 = duplexEngine4.connection;
                    if (connection3 != null) {
                        connection3.release();
                    }
                    duplexEngine4.session = null;
                    duplexEngine4.connection = null;
                    duplexEngine4.audioRecorder.stopRecording();
                } else {
                    // Audio is still pending: tear down once the connection has drained.
                    SessionAction finishAction = new SessionAction(duplexEngine4, 2);
                    boolean drained = connection2.drained;
                    if (drained) {
                        // Already drained, so kind 2 runs at once instead of waiting for a hook
                        // that will not fire.
                        finishAction.invoke();
                    } else {
                        ChainedAction previous = connection2.onDrained;
                        // Wraps the previous onDrained hook and kind 2 together in a ChainedAction
                        // rather than overwriting the hook.
                        connection2.onDrained = new ChainedAction(9, previous, finishAction);
                        connection2.closeWhenDrained = true;
                    }
                }
                return Unit.INSTANCE;
            case 4:
                DuplexEngine duplexEngine5 = this.this$0;
                // Unlike kinds 2 and 3, FAILED is posted whatever the current state is.
                duplexEngine5.stateHolder.post(VoiceEvent.FAILED);
                duplexEngine5.session = null;
                DuplexConnection connection4 = duplexEngine5.connection;
                if (connection4 != null) {
                    connection4.release();
                }
                duplexEngine5.connection = null;
                duplexEngine5.audioRecorder.stopRecording();
                return Unit.INSTANCE;
            case 5:
                DuplexEngine duplexEngine6 = this.this$0;
                DuplexSession session2 = duplexEngine6.session;
                if (session2 != null && session2.active.get()) {
                    duplexEngine6.stateHolder.post(VoiceEvent.SESSION_ACTIVE);
                }
                return Unit.INSTANCE;
            default:
                // Nothing is posted once shutdown has marked the engine released.
                if (!this.this$0.released) {
                    this.this$0.stateHolder.post(VoiceEvent.INTERRUPTED);
                }
                return Unit.INSTANCE;
        }
    }
}
