package voicechat;

import android.app.Application;

import com.rv.oraling2.api.ApiUserError;

import callbacks.EngineCallback;
import chat.VoiceChatState;
import duplex.DuplexConnection;
import duplex.DuplexSession;
import duplex.VoiceSettings;
import lambdas.TripleCallback;
import log.VoiceLogger;
import state.VoiceStateHolder;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DuplexEngine {
    public final Application application;
    public final AudioRecorder audioRecorder;
    public final VoiceChatState dataStore;
    public final Q3.a_2 onIdle;
    public final StringBuilder transcript = new StringBuilder();
    public final AtomicBoolean firstChunk = new AtomicBoolean(true);
    public volatile boolean released;
    public b4.s0_2 requestJob;
    public volatile boolean retrying;
    public final VoiceStateHolder stateHolder;
    public final Q3.a_2 stateGetter;
    public volatile boolean stopping;
    public volatile boolean awaitingReply;
    public b4.s0_2 pollJob;
    public DuplexSession session;
    public DuplexConnection connection;
    public final b4.z_2 scope;
    public final Q3.a_2 onRecordStart;
    public final Q3.a_2 onStop;
    public final Q3.a_2 onError;
    public final Q3.a_2 onRetry;
    public final Q3.a_2 backPressed;
    public final Q3.a_2 onDone;
    public final Q3.a_2 onComplete;
    public final Q3.a_2 onFinish;
    public final Q3.f_2 prefs;
    public final VoiceLogger logger;

    public DuplexEngine(Application application, b4.z_2 scope, VoiceChatState dataStore, AudioRecorder audioRecorder,
            VoiceStateHolder stateHolder, EngineCallback onRecordStart, EngineCallback onStop, EngineCallback onError,
            EngineCallback onRetry, androidx.activity.F backPressed, EngineCallback stateGetter, EngineCallback onDone,
            EngineCallback onComplete, EngineCallback onIdle, EngineCallback onFinish, TripleCallback prefs,
            VoiceLogger logger) {
        R3.j.f(application, "app");
        R3.j.f(scope, "scope");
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
        this.logger = logger;
    }

    /**
     * Launches the action on the engine scope with g4.o_2.a as context. The returned job is not
     * stored.
     */
    public static final void runInScope(DuplexEngine engine, Q3.a_2 action) {
        b4.B_2.s(engine.scope, g4.o_2.a, null, new ActionCoroutine(action, null), 2);
    }

    /**
     * With no poll job, this only clears the field.
     */
    public final void cancelJob() {
        b4.l0_2 job = this.pollJob;
        if (job != null) {
            job.a(null);
        }
        this.pollJob = null;
    }

    public final boolean start() {
        // released is cleared first, so after a shutdown a new start reports interruptions again.
        this.released = false;
        String apiKey = VoiceSettings.current.apiKey;
        // When a4.n_2.k0 holds for the key, the start aborts: the user sees the string-resource
        // message, MISSING_API_KEY is posted and false is returned. No per-turn state is reset.
        if (a4.n_2.k0(apiKey)) {
            ApiUserError apiUserError = ApiUserError.INSTANCE;
            String string = this.application.getString(2131755873);
            R3.j.e(string, "getString(...)");
            apiUserError.show(string);
            this.stateHolder.post(VoiceEvent.MISSING_API_KEY);
            return false;
        }
        // Per-turn state is reset and any old poll job cancelled before CONNECTING is posted and
        // the request job launched.
        this.transcript.setLength(0);
        this.firstChunk.set(true);
        this.retrying = false;
        this.awaitingReply = false;
        cancelJob();
        this.stateHolder.post(VoiceEvent.CONNECTING);
        // Stored so shutdown can cancel the request.
        this.requestJob = b4.B_2.s(this.scope, b4.J_2.c, null, new DuplexStartJob(this, apiKey, null), 2);
        return true;
    }

    public final void shutdown() {
        // Set before anything is torn down, so interrupt actions that run meanwhile post nothing.
        this.released = true;
        cancelJob();
        // Only the flag is dropped here. The recorder itself is stopped after the session and
        // connection are released.
        this.audioRecorder.recording = false;
        b4.l0_2 job = this.requestJob;
        if (job != null) {
            job.a(null);
        }
        try {
            DuplexSession session = this.session;
            if (session != null) {
                // A failure while closing the session goes to b2.z_2.p, so the connection and
                // recorder are still released.
                session.close();
            }
        } catch (Throwable th) {
            b2.z_2.p(th);
        }
        DuplexConnection connection = this.connection;
        if (connection != null) {
            connection.release();
        }
        this.audioRecorder.stopRecording();
        // Unlike the SessionAction teardowns, shutdown posts no state event.
        this.transcript.setLength(0);
        this.session = null;
        this.connection = null;
    }
}
