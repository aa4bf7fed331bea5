/*
 * Builds the composable content of the view-model screens in the navigation graph. Each instance
 * holds a variant number and two captured objects. invoke picks the screen by variant, casts the
 * captured objects to that screen's types and calls it with the composer it was given. Only the
 * meeting-detail variant reads the back-stack entry, to get its record id. The scope and changed
 * arguments are never read, and every screen is called with changed 0.
 */
package screens;

import android.os.Bundle;

import androidx.compose.runtime.Composer;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavHostController;

import app.bluetooth.scan.DeviceListViewModel;
import app.bluetooth.task.AppNavViewModel;
import app.notes.TranslateViewModel;

import K1.p_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

import minutes.SessionStore;

import tasks.UserRepository;

import voicechat.VoiceChatHelper;
import voicechat.VoiceChatViewModel;

/**
 * Route content of the screens that take a view model: 3 translate, 4 devices, 5 voice_settings,
 * 6 device_connect, 7 home, 8 meeting_detail/{recordId}, 9 tasks. first is the view model, second
 * the NavHostController (or, for 6 and 7, the AppNavViewModel).
 */
public final class ScreenWrapper extends Lambda implements Function4 {
    public final int variant;
    public final Object first;
    public final Object second;

    /**
     * super(4) declares the arity of Function4; first and second must match the casts of the
     * chosen variant, or invoke throws ClassCastException.
     */
    public ScreenWrapper(int variant, Object first, Object second) {
        super(4);
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object invoke(Object scope, Object entry, Object composerArg, Object changed) {
        Composer composer = (Composer) composerArg;
        switch (this.variant) {
            case 3:
                RouteScreens.TranslateScreen((TranslateViewModel) this.first, new p_2((NavHostController) this.second, 30), composer, 0);
                break;
            case 4:
                RouteScreens.DevicesScreen((DeviceListViewModel) this.first, new p_2((NavHostController) this.second, 31), composer, 0);
                break;
            case 5:
                VoiceChatHelper.showScreen((VoiceChatViewModel) this.first, new p_2((NavHostController) this.second, 32), composer, 0);
                break;
            case 6:
                RouteScreens.DeviceConnectScreen((DeviceListViewModel) this.first, (AppNavViewModel) this.second, composer, 0);
                break;
            case 7:
                HomeScreen.homeScreen((VoiceChatViewModel) this.first, (AppNavViewModel) this.second, composer, 0);
                break;
            case 8:
                // A missing arguments bundle and a missing recordId both end as the empty string,
                // so the screen always gets a non-null id.
                Bundle arguments = ((NavBackStackEntry) entry).getArguments();
                String recordId = arguments != null ? arguments.getString("recordId") : null;
                RouteScreens.MeetingDetailScreen((SessionStore) this.first, recordId == null ? "" : recordId, new p_2((NavHostController) this.second, 33), composer, 0);
                break;
            // Variant 9 lands here, and so does any number outside 3 to 8.
            default:
                RouteScreens.TasksScreen((UserRepository) this.first, new p_2((NavHostController) this.second, 34), composer, 0);
                break;
        }
        return Unit.INSTANCE;
    }
}
