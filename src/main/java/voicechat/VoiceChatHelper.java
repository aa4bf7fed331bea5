/*
 * Holds static helpers and shared state for voice chat: a Compose screen entry point, audio focus
 * bookkeeping, and control of VoiceChatForegroundService. focusGranted and focusRequest are read
 * and written under focusLock, here and by AudioFocusListener when focus is lost. The service
 * helpers record the mode in VoiceChatForegroundService.currentMode and clear its stopPending
 * flag. ensureService starts the service in mode 1 or stops it, depending on device connectivity.
 */
package voicechat;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.rv.oraling2.ui.voice.VoiceChatForegroundService;

import content.VoiceChatContent;
import app.bluetooth.devices.DeviceRegistry;
import duplex.VoiceSettings;
import lambdas.ScreenRestart;

import java.util.ArrayList;
import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class VoiceChatHelper {
    /**
     * This and focusRequest are guarded by focusLock.
     */
    public static boolean focusGranted;
    public static AudioFocusRequest focusRequest;
    public static volatile Function0<Boolean> onFocusLost;
    public static volatile Function1 onFocusChanged;
    /** Set by the view model while it lives: the voice button, and a stop with its reason. */
    public static volatile Function0<Unit> onToggleRequest;
    public static volatile Function1<String, Unit> onStopRequest;
    public static final Object focusLock = new Object();
    public static final AudioFocusListener focusListener = new AudioFocusListener();

    public static final void showScreen(VoiceChatViewModel voiceChatViewModel, K1.p_2 modifier, Composer composer, int flags) {
        Intrinsics.checkNotNullParameter(voiceChatViewModel, "vm");
        // Must be paired with endRestartGroup below, on every path through this method.
        Composer composerImpl = composer.startRestartGroup(-1727642303);
        // Remembered across recompositions and passed into the content, so the scroll position
        // survives.
        ScrollState scrollState = ScrollKt.rememberScrollState(0, composerImpl, 0, 1);
        // Collects the duplex voice name as state, so the screen recomposes when it changes.
        State duplexState = SnapshotStateKt.collectAsState(voiceChatViewModel.getDuplexVoiceName(), null, composerImpl, 8, 1);
        ArrayList options = VoiceSettings.options;
        s4.d_2.d(k4.L_2.p(composerImpl, 2131755283), modifier, null,
                ComposableLambdaKt.rememberComposableLambda(-53236406, true, new VoiceChatContent(options, duplexState, voiceChatViewModel, scrollState), composerImpl, 54),
                composerImpl, flags & 0x70 | 0xc00, 4);
        ScopeUpdateScope restartScope = composerImpl.endRestartGroup();
        if (restartScope != null) {
            // Lets Compose re-run this screen with the same model, modifier and flags when it
            // needs recomposing.
            restartScope.updateScope(new ScreenRestart(voiceChatViewModel, modifier, flags, 20));
        }
    }

    /**
     * Returns silently when the audio service is not an AudioManager. It acts only when focus was
     * granted or a request is still held.
     */
    public static void abandonAudioFocus(Application application) {
        Object systemService = application.getApplicationContext().getSystemService("audio");
        AudioManager audioManager = systemService instanceof AudioManager ? (AudioManager) systemService : null;
        if (audioManager == null) {
            return;
        }
        synchronized (focusLock) {
            if (focusGranted || focusRequest != null) {
                // API 26 and later abandon through the stored AudioFocusRequest; older versions
                // abandon through the shared listener. Errors are swallowed in both cases.
                if (Build.VERSION.SDK_INT >= 26) {
                    AudioFocusRequest audioFocusRequest = focusRequest;
                    if (audioFocusRequest != null) {
                        try {
                            audioManager.abandonAudioFocusRequest(audioFocusRequest);
                        } catch (Throwable th) {
                        }
                    }
                } else {
                    try {
                        audioManager.abandonAudioFocus(focusListener);
                    } catch (Throwable th2) {
                    }
                }
                // Cleared whether or not the abandon call succeeded, so a second call finds
                // nothing to do.
                focusRequest = null;
                focusGranted = false;
                Log.d("VoiceAudioFocus", "abandon");
                return;
            }
        }
    }

    /**
     * Mode 2 is never changed, and only modes 3 and 0 are eligible. For example, mode 3 with a
     * device connected starts mode 1, while mode 3 with none stops the service and sets mode 0.
     * Mode 0 with no device, or mode 1, is left as is.
     */
    public static final void ensureService(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Cleared before any early return, so every call resets it.
        VoiceChatForegroundService.stopPending = false;
        if (VoiceChatForegroundService.currentMode == 2) {
            return;
        }
        if (VoiceChatForegroundService.currentMode != 3 && VoiceChatForegroundService.currentMode != 0) {
            return;
        }
        if (DeviceRegistry.isAnyConnected()) {
            startService(context, 1);
        } else if (VoiceChatForegroundService.currentMode != 0) {
            stopService(context);
        }
    }

    /**
     * Returns true once the start call returns without error. On an Exception it logs and returns
     * false, leaving currentMode unchanged.
     */
    public static final boolean startService(Context context, int mode) {
        Intent intent = new Intent(context, VoiceChatForegroundService.class).putExtra("mode", mode);
        Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
        try {
            // From API 26, starting a service from the background needs startForegroundService
            // rather than startService.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
            VoiceChatForegroundService.currentMode = mode;
            return true;
        } catch (Exception e) {
            Log.w("VoiceChat", "start voice chat foreground service failed mode=" + mode, e);
            return false;
        }
    }

    public static final void stopService(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        VoiceChatForegroundService.stopPending = false;
        // The mode is reset to 0 before the stop request, so ensureService treats the service as
        // stopped straight away.
        VoiceChatForegroundService.currentMode = 0;
        context.stopService(new Intent(context, VoiceChatForegroundService.class));
    }
}
