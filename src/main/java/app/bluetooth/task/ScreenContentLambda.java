/*
 * Calls ScreenContent with the screen state, device item, index, label, icon, options and the
 * three view models captured at construction. It takes the Composer from its first argument and
 * the flags from the stored changed value. This fits a Function2 block that can be called again
 * with the same values.
 */
package app.bluetooth.task;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import screen.ScreenState;

import app.bluetooth.scan.DeviceItem;

import app.bluetooth.scan.DeviceListViewModel;

import androidx.compose.runtime.Composer;
import L.s_2;

import ui.ScreenContentKt;

import voicechat.VoiceChatViewModel;

public final class ScreenContentLambda extends Lambda implements Function2 {

    public final Integer icon;

    public final ScreenState state;

    public final DeviceItem item;

    public final int index;

    public final List options;

    public final String label;

    public final AppNavViewModel onSelect;

    public final VoiceChatViewModel voiceVm;

    public final DeviceListViewModel callbacks;

    /**
     * The flag value is passed on to ScreenContent after its lowest bit is set.
     */
    public final int changed;

    /**
     * Parameter order matches the ScreenContent call, with label and icon before the options list,
     * so the call can pass them straight through.
     */
    public ScreenContentLambda(
            ScreenState screenState,
            DeviceItem deviceItem,
            int n,
            String str,
            Integer num,
            List list,
            AppNavViewModel onSelect,
            VoiceChatViewModel voiceChatViewModel,
            DeviceListViewModel callbacks,
            int n2) {
        super(2);
        this.state = screenState;
        this.item = deviceItem;
        this.index = n;
        this.label = str;
        this.icon = num;
        this.options = list;
        this.onSelect = onSelect;
        this.voiceVm = voiceChatViewModel;
        this.callbacks = callbacks;
        this.changed = n2;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // For example, a stored changed of 0 gives 1, so the flags given to ScreenContent always
        // start from a value with bit 0 set.
        int n = s_2.V(this.changed | 1);
        VoiceChatViewModel voiceChatViewModel = this.voiceVm;
        DeviceListViewModel callbacks = this.callbacks;
        ScreenContentKt.ScreenContent(this.state, this.item, this.index, this.label, this.icon, this.options, this.onSelect, voiceChatViewModel, callbacks, composer, n);
        return Unit.INSTANCE;
    }
}
