package app.assistant.ui;

import assets.IconSet;

/**
 * Captures every argument of IconSet.show so the same call can be repeated later with identical
 * values.
 */
public final class ButtonContentLambda extends R3.k_2 implements Q3.e_2 {
    public final String text;
    public final Integer iconId;
    public final Q3.a_2 primaryAction;
    public final Q3.a_2 secondaryAction;
    public final X.o_2 modifier;
    public final int changed;
    public final int defaults;

    public ButtonContentLambda(String str, Integer num, Q3.a_2 function0, Q3.a_2 function02, X.o_2 modifier, int i, int i2) {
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
        L.m_2 composer = (L.m_2) obj;
        ((Number) obj2).intValue();
        // The low bit is forced on before conversion; for example, changed 4 becomes 5. The int
        // passed in obj2 is read but not used.
        int updateChangedFlags = L.s_2.V(this.changed | 1);
        Q3.a_2 function0 = this.secondaryAction;
        X.o_2 modifier = this.modifier;
        // Argument order must match show's parameters: text, iconId, primary then secondary
        // action, modifier, composer, flags, defaults.
        IconSet.show(this.text, this.iconId, this.primaryAction, function0, modifier, composer, updateChangedFlags, this.defaults);
        return D3.l_2.a;
    }
}
