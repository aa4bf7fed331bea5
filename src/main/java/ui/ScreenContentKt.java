/*
 * Java entry points for device rows. ScreenContent wraps the Kotlin DeviceRowContent in a restart
 * group and registers ScreenContentLambda, which captures every argument, so Compose can rerun the
 * row with the same values.
 */
package ui;

import java.util.List;

import kotlin.ResultKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;

import app.bluetooth.scan.DeviceItem;
import app.bluetooth.scan.DeviceListViewModel;
import app.bluetooth.task.AppNavViewModel;
import app.bluetooth.task.ScreenContentLambda;

import screen.ScreenState;

import voicechat.VoiceChatViewModel;

/** A device row of the device screens; recomposes through ScreenContentLambda. */
public final class ScreenContentKt {
    private ScreenContentKt() {
    }

    /** Rethrows the failure a coroutine resumed with (kotlin.ResultKt.throwOnFailure). */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /** index, icon and options are the row's place, icon resource and extra lines; label is its status line. */
    public static void ScreenContent(ScreenState state, DeviceItem item, int index, String label, Integer icon, List options,
            AppNavViewModel appNav, VoiceChatViewModel voiceVm, DeviceListViewModel deviceVm, Composer composer, int changed) {
        composer = composer.startRestartGroup(-1551035201);
        // Only the item, the label and the two view models reach the row; the state, index, icon,
        // options and voice view model are only handed on to the restart lambda.
        DeviceRow.DeviceRowContent(item, label, appNav, deviceVm, composer, 0);
        ScopeUpdateScope scope = composer.endRestartGroup();
        // endRestartGroup returns null when nothing in the group can trigger a restart, and in
        // that case no lambda is registered.
        if (scope != null) {
            scope.updateScope(new ScreenContentLambda(state, item, index, label, icon, options, appNav, voiceVm, deviceVm, changed));
        }
    }
}
