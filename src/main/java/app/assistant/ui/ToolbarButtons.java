package app.assistant.ui;

import J.I2;
import J.N0_2;

import k4.L_2;

import w.N_2;

import icons.AppIcons;
import theme.Palette;

/**
 * Four button bodies share this class, and the variant fixed at construction picks the branch in
 * invoke. Each shared instance below must keep a distinct variant.
 */
public final class ToolbarButtons extends R3.k_2 implements Q3.f_2 {
    /**
     * Arity 3 matches invoke's three arguments: the receiver, the composer and the changed-flags
     * int.
     */
    public static final ToolbarButtons primaryButton = new ToolbarButtons(3, 0);
    public static final ToolbarButtons secondaryButton = new ToolbarButtons(3, 1);
    public static final ToolbarButtons textButton = new ToolbarButtons(3, 2);
    public static final ToolbarButtons tertiaryButton = new ToolbarButtons(3, 3);
    public final int variant;

    public ToolbarButtons(int arity, int variant) {
        super(arity);
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        // Variants 0 to 2 have their own cases. Any other value, including 3 for tertiaryButton,
        // falls to the default branch.
        switch (this.variant) {
            case 0:
                {
                    N_2 Button = (N_2) p0;
                    L.m_2 composer = (L.m_2) p1;
                    int intValue = ((Number) p2).intValue();
                    R3.j.f(Button, "$this$Button");
                    // The mask keeps bits 0x01, 0x10 and 0x40, and skipping is considered only
                    // when exactly 0x10 remains. Flags 0x10 or 0x12 qualify, while 0x11 or 0x50
                    // always redraw.
                    L.r_2 composerImpl;
                    // Skip when the inputs are unchanged and the composer allows skipping.
                    if ((intValue & 0x51) == 16 && (composerImpl = (L.r_2) composer).G()) {
                        composerImpl.U();
                    } else {
                        // The text size and weight here match case 1, so both buttons render their
                        // labels alike. Changing one without the other makes them differ.
                        I2.b(L_2.p(composer, 2131755127), null, 0L, s4.d_2.N(13), null, F0.k_2.f, null, 0L, null, null, 0L, 0,
                                false, 0, 0, null, null, composer, 199680, 0, 131030);
                    }
                    return D3.l_2.a;
                }
            case 1:
                {
                    N_2 Button2 = (N_2) p0;
                    L.m_2 composer2 = (L.m_2) p1;
                    int intValue2 = ((Number) p2).intValue();
                    R3.j.f(Button2, "$this$Button");
                    L.r_2 composerImpl2;
                    if ((intValue2 & 0x51) == 16 && (composerImpl2 = (L.r_2) composer2).G()) {
                        composerImpl2.U();
                    } else {
                        h0.f_2 iconPainter = AppIcons.getIconPainter();
                        X.l_2 companion = X.l_2.b;
                        // 16 is passed with the icon and 4 with the gap before the label. The
                        // default branch uses 16 and 6, with a label size of 12.
                        N0_2.b(iconPainter, null, androidx.compose.foundation.layout.c_2.m(companion, 16), 0L, composer2, 432, 8);
                        k4.D_2.c(composer2, androidx.compose.foundation.layout.c_2.p(companion, 4));
                        I2.b(L_2.p(composer2, 2131755136), null, 0L, s4.d_2.N(13), null, F0.k_2.f, null, 0L, null, null, 0L, 0,
                                false, 0, 0, null, null, composer2, 199680, 0, 131030);
                    }
                    return D3.l_2.a;
                }
            case 2:
                {
                    N_2 TextButton = (N_2) p0;
                    L.m_2 composer3 = (L.m_2) p1;
                    int intValue3 = ((Number) p2).intValue();
                    R3.j.f(TextButton, "$this$TextButton");
                    L.r_2 composerImpl3;
                    if ((intValue3 & 0x51) == 16 && (composerImpl3 = (L.r_2) composer3).G()) {
                        composerImpl3.U();
                    } else {
                        // Unlike the other labels, this one passes only a tint and leaves size and
                        // weight at their defaults.
                        I2.b(L_2.p(composer3, 2131755135), null, Palette.textTint, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                                0, 0, null, null, composer3, 0, 0, 131066);
                    }
                    return D3.l_2.a;
                }
            default:
                {
                    N_2 Button3 = (N_2) p0;
                    L.m_2 composer4 = (L.m_2) p1;
                    int intValue4 = ((Number) p2).intValue();
                    R3.j.f(Button3, "$this$Button");
                    L.r_2 composerImpl4;
                    if ((intValue4 & 0x51) == 16 && (composerImpl4 = (L.r_2) composer4).G()) {
                        composerImpl4.U();
                    } else {
                        h0.f_2 outlined = k2.f_2.s();
                        X.l_2 companion2 = X.l_2.b;
                        N0_2.b(outlined, null, androidx.compose.foundation.layout.c_2.m(companion2, 16), 0L, composer4, 432, 8);
                        k4.D_2.c(composer4, androidx.compose.foundation.layout.c_2.p(companion2, 6));
                        String label = L_2.p(composer4, 2131755123);
                        F0.k_2 weight = F0.k_2.g;
                        I2.b(label, null, 0L, s4.d_2.N(12), null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                                composer4, 199680, 0, 131030);
                    }
                    return D3.l_2.a;
                }
        }
    }
}
