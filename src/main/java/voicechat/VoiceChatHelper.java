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

public abstract class VoiceChatHelper {
    /**
     * In this file, focusGranted and focusRequest are read and written only under focusLock.
     */
    public static boolean focusGranted;
    public static AudioFocusRequest focusRequest;
    public static volatile Q3.a_2 onFocusLost;
    public static volatile Q3.c_2 onFocusChanged;
    public static final Object focusLock = new Object();
    public static final AudioFocusListener focusListener = new AudioFocusListener();

    public static final void showScreen(VoiceChatViewModel voiceChatViewModel, K1.p_2 modifier, L.m_2 composer, int flags) {
        R3.j.f(voiceChatViewModel, "vm");
        L.r_2 composerImpl = (L.r_2) composer;
        composerImpl.a0(-1727642303);
        n3.a_2 screenState = n3.c_2.b(composerImpl);
        L.a0_2 duplexState = t3.a_2.z(voiceChatViewModel.duplexVoiceState, composerImpl);
        ArrayList options = VoiceSettings.options;
        // Only the 0x70 bits of flags are passed on, and 0xc00 is always added.
        s4.d_2.d(k4.L_2.p(composerImpl, 2131755283), modifier, null,
                T.f_2.b(composerImpl, -53236406, new VoiceChatContent(options, duplexState, voiceChatViewModel, screenState)),
                composerImpl, flags & 0x70 | 0xc00, 4);
        L.r0_2 restartScope = composerImpl.x();
        if (restartScope != null) {
            // Lets the composition rerun this screen with the same view model, modifier and flags.
            restartScope.d = new ScreenRestart(voiceChatViewModel, modifier, flags, 20);
        }
    }

    public static void abandonFocus(Application application) {
        // Without an AudioManager there is nothing to abandon, and the focus state is left
        // unchanged.
        Object systemService = application.getApplicationContext().getSystemService("audio");
        AudioManager audioManager = systemService instanceof AudioManager ? (AudioManager) systemService : null;
        if (audioManager == null) {
            return;
        }
        synchronized (focusLock) {
            // Does nothing unless focus is held or a request is stored.
            if (focusGranted || focusRequest != null) {
                // From API 26 abandonment goes through the stored request. Before that it goes
                // through the shared listener.
                if (Build.VERSION.SDK_INT >= 26) {
                    AudioFocusRequest audioFocusRequest = focusRequest;
                    if (audioFocusRequest != null) {
                        try {
                            audioManager.abandonAudioFocusRequest(audioFocusRequest);
                        } catch (Throwable th) {
                            b2.z_2.p(th);
                        }
                    }
                } else {
                    try {
                        audioManager.abandonAudioFocus(focusListener);
                    } catch (Throwable th2) {
                        b2.z_2.p(th2);
                    }
                }
                // Cleared even if abandoning threw, so the next request starts from a clean state.
                focusRequest = null;
                focusGranted = false;
                Log.d("VoiceAudioFocus", "abandon");
                return;
            }
        }
    }

    public static final void ensureService(Context context) {
        R3.j.f(context, "context");
        // stopPending is cleared on every call, even when the mode check returns early.
        VoiceChatForegroundService.stopPending = false;
        // Mode 2 is left alone. Only modes 3 and 0 are re-evaluated.
        if (VoiceChatForegroundService.currentMode == 2) {
            return;
        }
        if (VoiceChatForegroundService.currentMode != 3 && VoiceChatForegroundService.currentMode != 0) {
            return;
        }
        // With pending devices the service runs in mode 1. Without them, a mode-3 service is
        // stopped and mode 0 stays as it is.
        if (DeviceRegistry.hasAnyPending()) {
            startService(context, 1);
        } else if (VoiceChatForegroundService.currentMode != 0) {
            stopService(context);
        }
    }

    public static final boolean startService(Context context, int mode) {
        Intent intent = new Intent(context, VoiceChatForegroundService.class).putExtra("mode", mode);
        R3.j.e(intent, "putExtra(...)");
        try {
            // From API 26 the service is started as a foreground service; older releases use a
            // plain start.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
            // currentMode changes only after the start call succeeds. On an exception it keeps its
            // old value and false is returned.
            VoiceChatForegroundService.currentMode = mode;
            return true;
        } catch (Exception e) {
            Log.w("VoiceChat", "start voice chat foreground service failed mode=" + mode, e);
            return false;
        }
    }

    public static final void stopService(Context context) {
        R3.j.f(context, "context");
        VoiceChatForegroundService.stopPending = false;
        // Mode is set to 0 before stopService, so later ensureService calls treat the service as
        // stopped.
        VoiceChatForegroundService.currentMode = 0;
        context.stopService(new Intent(context, VoiceChatForegroundService.class));
    }
}
