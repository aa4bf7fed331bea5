/*
 * Replays a call to IconSet.show with the text, icon id, two actions, modifier and default mask it
 * captured, as a two-argument Compose block taking a Composer and an integer. The saved changed
 * flags are ORed with 1 and passed through L.s_2.V before the call, so every replay sends the same
 * adjusted flags.
 */
package app.assistant.ui;

import assets.IconSet;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ButtonContentLambda extends Lambda implements Function2 {
    public final String text;
    public final Integer iconId;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;
    public final Modifier modifier;
    public final int changed;
    public final int defaults;

    public ButtonContentLambda(String str, Integer num, Function0 function0, Function0 function02, Modifier modifier, int i, int i2) {
        super(2);
        this.text = str;
        this.iconId = num;
        this.primaryAction = function0;
        this.secondaryAction = function02;
        this.modifier = modifier;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int updateChangedFlags = L.s_2.V(this.changed | 1);
        Function0 function0 = this.secondaryAction;
        Modifier modifier = this.modifier;
        IconSet.show(this.text, this.iconId, this.primaryAction, function0, modifier, composer, updateChangedFlags, this.defaults);
        return Unit.INSTANCE;
    }
}
