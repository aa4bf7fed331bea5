/*
 * Drives one duplex voice session. start checks the API key, resets the transcript and flags,
 * cancels the poll job and launches DuplexStartJob on the IO dispatcher, keeping its job in
 * requestJob. shutdown, also reached through stop, marks the engine released, cancels both jobs,
 * closes the session and releases the connection and recorder. Progress is reported by posting
 * VoiceEvent values to the shared ToolCallHandler. runInScope lets callbacks run actions on the
 * main dispatcher.
 */
package voicechat;

import android.app.Application;

import com.rv.oraling2.api.ApiUserError;

import chat.ChatController;
import duplex.DuplexConnection;
import duplex.DuplexSession;
import duplex.VoiceSettings;
import kotlin.jvm.functions.Function1;
import playback.DuplexPlayback;
import tools.ToolCallHandler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.CancellationException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import com.rv.oraling2.model.AssistantKind;

public final class DuplexEngine {
    public final Application application;
    public final AudioRecorder audioRecorder;
    public final ChatController dataStore;
    public final Function0 onIdle;
    /**
     * Cleared at each start and at shutdown, so text never carries over between sessions.
     */
    public final StringBuilder transcript = new StringBuilder();
    public final AtomicBoolean firstChunk = new AtomicBoolean(true);
    /**
     * Set false by start and true by shutdown. The default SessionAction case reads it to suppress
     * INTERRUPTED after shutdown.
     */
    public volatile boolean released;
    public Job requestJob;
    public volatile boolean retrying;
    public final ToolCallHandler stateHolder;
    public final Function0 stateGetter;
    public volatile boolean stopping;
    public volatile boolean awaitingReply;
    /**
     * Holds at most one delayed job: SessionAction case 0 cancels the old one before storing a new
     * one, and cancelJob clears it.
     */
    public Job pollJob;
    /**
     * Both session and connection are set to null by shutdown and by the SessionAction teardown
     * cases.
     */
    public DuplexSession session;
    public DuplexConnection connection;
    public final CoroutineScope scope;
    public final Function0 onRecordStart;
    public final Function0 onStop;
    public final Function0 onError;
    public final Function0 onRetry;
    public final Function0 backPressed;
    public final Function0 onDone;
    public final Function0 onComplete;
    public final Function0 onFinish;
    public final Function1 prefs;
    /** The assistant kind whose chats this engine holds. */
    public final Function0 backendSupplier = () -> AssistantKind.LINGCE;
    public final DuplexPlayback playback;

    public DuplexEngine(Application application, CoroutineScope scope, ChatController dataStore, AudioRecorder audioRecorder,
            ToolCallHandler stateHolder, Function0 onRecordStart, Function0 onStop, Function0 onError,
            Function0 onRetry, Function0 backPressed, Function0 stateGetter, Function0 onDone,
            Function0 onComplete, Function0 onIdle, Function0 onFinish, Function1 prefs,
            DuplexPlayback playback) {
        Intrinsics.checkNotNullParameter(application, "app");
        Intrinsics.checkNotNullParameter(scope, "scope");
        this.application = application;
        this.scope = scope;
        this.dataStore = dataStore;
        this.audioRecorder = audioRecorder;
        this.stateHolder = stateHolder;
        this.onRecordStart = onRecordStart;
        this.onStop = onStop;
        this.onError = onError;
        this.onRetry = onRetry;
        this.backPressed = backPressed;
        this.stateGetter = stateGetter;
        this.onDone = onDone;
        this.onComplete = onComplete;
        this.onIdle = onIdle;
        this.onFinish = onFinish;
        this.prefs = prefs;
        this.playback = playback;
    }

    /**
     * Launches the action on the engine scope on the main dispatcher. The returned job is not
     * stored.
     */
    public static final void runInScope(DuplexEngine engine, Function0 action) {
        // Because the job is dropped, shutdown cannot cancel an action launched here.
        BuildersKt.launch(engine.scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ActionCoroutine(action, null));
    }

    /**
     * Cancels only the poll job, not requestJob. It does nothing when none is held, and clearing
     * the field makes repeat calls no-ops.
     */
    public final void cancelJob() {
        Job job = this.pollJob;
        if (job != null) {
            job.cancel((CancellationException) null);
        }
        this.pollJob = null;
    }

    /**
     * Returns false without launching anything when the key is missing, and true once the start
     * job has been launched.
     */
    public final boolean start() {
        this.released = false;
        String apiKey = VoiceSettings.current.apiKey;
        // An empty or whitespace-only key counts as missing. For example, a key of "  " shows the
        // error, posts MISSING_API_KEY and returns false.
        if (StringsKt.isBlank(apiKey)) {
            ApiUserError apiUserError = ApiUserError.INSTANCE;
            // Reads a localized message from the app resources for the user-facing error.
            String string = this.application.getString(2131755873);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            apiUserError.show(string);
            this.stateHolder.post(VoiceEvent.MISSING_API_KEY);
            return false;
        }
        this.transcript.setLength(0);
        this.firstChunk.set(true);
        this.retrying = false;
        this.awaitingReply = false;
        // Cancelled before launch, so a callback scheduled for an earlier session cannot act on
        // the new one.
        cancelJob();
        this.stateHolder.post(VoiceEvent.CONNECTING);
        // The launched block ignores its scope argument and hands only the continuation to
        // DuplexStartJob.run.
        this.requestJob = BuildersKt.launch(this.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (s, c) -> new DuplexStartJob(this, apiKey).run(c));
        return true;
    }

    /** Silences the reply being played. */
    public final void clearPlayback() {
        this.playback.stop();
    }

    public final void stop() {
        shutdown();
    }

    public final void shutdown() {
        // Set first, so SessionAction's default case stops posting INTERRUPTED while the teardown
        // below runs.
        this.released = true;
        cancelJob();
        this.audioRecorder.recording = false;
        Job job = this.requestJob;
        if (job != null) {
            job.cancel((CancellationException) null);
        }
        // Errors from close are swallowed, so connection release and recorder stop still happen.
        try {
            DuplexSession session = this.session;
            if (session != null) {
                session.close();
            }
        } catch (Throwable th) {
        }
        DuplexConnection connection = this.connection;
        if (connection != null) {
            connection.release();
        }
        this.audioRecorder.stopRecording();
        this.transcript.setLength(0);
        // Fields are cleared only after close and release have used them.
        this.session = null;
        this.connection = null;
    }
}
