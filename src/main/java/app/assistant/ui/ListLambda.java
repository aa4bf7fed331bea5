/*
 * Re-invokes one of two list composables with arguments captured earlier, acting as a restartable
 * Compose block: variant 0 calls AppIcons.showList with a List, an index and a Modifier, and any
 * other variant renders one item of a LazyLayoutItemProvider at an index with its key object. The
 * target and argument are untyped, so their real types must match the variant or the casts in
 * invoke throw ClassCastException.
 */
package app.assistant.ui;

import java.util.List;

import icons.AppIcons;

import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ListLambda extends Lambda implements Function2 {
    public final int variant;
    public final Object target;
    public final int index;
    public final Object argument;
    public final int changed;

    /**
     * Parameter order is target, index, argument, changed flags, and then the variant last.
     */
    public ListLambda(Object obj, int i, Object obj2, int i2, int i3) {
        super(2);
        this.variant = i3;
        this.target = obj;
        this.index = i;
        this.argument = obj2;
        this.changed = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (variant) {
            case 0:
                {
                    // The stored flags get their lowest bit set before going through L.s_2.V, and
                    // the result is passed as the callee's changed flags.
                    int updateChangedFlags = L.s_2.V(this.changed | 1);
                    AppIcons.showList((List) this.target, this.index, (Modifier) this.argument, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            default:
                {
                    int updateChangedFlags2 = L.s_2.V(this.changed | 1);
                    int index = this.index;
                    Object argument = this.argument;
                    ((LazyLayoutItemProvider) this.target).Item(index, argument, composer, updateChangedFlags2);
                    return Unit.INSTANCE;
                }
        }
    }
}
