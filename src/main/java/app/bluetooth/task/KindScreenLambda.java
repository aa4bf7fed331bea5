/*
 * Compose restart lambda for the assistant-kind confirmation dialog. On each restart it calls
 * NavDialogs.KindSwitchDialog again with the kind and back action captured when the dialog was
 * first composed. Both index branches make the same call.
 */
package app.bluetooth.task;

import com.rv.oraling2.model.AssistantKind;

import dialogs.NavDialogs;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class KindScreenLambda extends Lambda implements Function2 {
    public final int index;
    public final int $$changed;
    public final Function0 $onBack;
    public final AssistantKind $kind;

    /**
     * onBack is stored as a Function0 but only a NavigationActions is accepted here, so the cast
     * in invoke always succeeds.
     */
    public KindScreenLambda(AssistantKind kind, NavigationActions onBack, int changed, int index) {
        super(2);
        this.index = index;
        this.$kind = kind;
        this.$onBack = onBack;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.index) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // Sets bit 0 of the captured flags before handing them to L.s_2.V; for example, 4
                // becomes 5.
                int updatedChanged = L.s_2.V(this.$$changed | 1);
                NavigationActions onBack = (NavigationActions) this.$onBack;
                NavDialogs.KindSwitchDialog(this.$kind, onBack, composer, updatedChanged);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                int updatedChanged2 = L.s_2.V(this.$$changed | 1);
                NavigationActions onBack2 = (NavigationActions) this.$onBack;
                NavDialogs.KindSwitchDialog(this.$kind, onBack2, composer2, updatedChanged2);
                return Unit.INSTANCE;
        }
    }
}
