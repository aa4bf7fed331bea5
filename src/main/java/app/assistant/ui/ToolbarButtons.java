/*
 * Renders the inside of four kinds of buttons as Compose blocks taking the RowScope receiver, the
 * Composer and changed flags. Each singleton fixes a variant: 0 is a 13 sp medium label, 1 an icon
 * from AppIcons.getIconPainter, a spacer and a 13 sp medium label, 2 a label given
 * Palette.textTint, and any other value the outlined Add icon, a wider spacer and a 12 sp semibold
 * label. ActionButtonCache and ToolbarButtonCache wrap these singletons once each, so every button
 * of a kind shares the same instance.
 */
package app.assistant.ui;

import J.I2;
import J.N0_2;

import k4.L_2;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.AddKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import icons.AppIcons;
import theme.Palette;

public final class ToolbarButtons extends Lambda implements Function3 {
    /**
     * Arity 3 matches invoke's receiver, composer and flags arguments.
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
        switch (this.variant) {
            case 0:
                {
                    RowScope Button = (RowScope) p0;
                    Composer composer = (Composer) p1;
                    int intValue = ((Number) p2).intValue();
                    // A null receiver makes Kotlin's intrinsic throw NullPointerException naming
                    // $this$Button, before anything is drawn.
                    Intrinsics.checkNotNullParameter(Button, "$this$Button");
                    // Only bits 0x1, 0x10 and 0x40 are tested; exactly 16 is the unchanged
                    // pattern, and the cast to ComposerImpl runs only when it matches.
                    ComposerImpl composerImpl;
                    // Skip when the inputs are unchanged and the composer allows skipping.
                    if ((intValue & 0x51) == 16 && (composerImpl = (ComposerImpl) composer).getSkipping()) {
                        composerImpl.skipToGroupEnd();
                    } else {
                        // Variant 0 shows only the label, at 13 sp and medium weight, with every
                        // other argument null, zero or false.
                        I2.b(L_2.p(composer, 2131755127), null, 0L, TextUnitKt.getSp(13), null, FontWeight.Companion.getMedium(), null, 0L, null, null, 0L, 0,
                                false, 0, 0, null, null, composer, 199680, 0, 131030);
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    RowScope Button2 = (RowScope) p0;
                    Composer composer2 = (Composer) p1;
                    int intValue2 = ((Number) p2).intValue();
                    Intrinsics.checkNotNullParameter(Button2, "$this$Button");
                    ComposerImpl composerImpl2;
                    if ((intValue2 & 0x51) == 16 && (composerImpl2 = (ComposerImpl) composer2).getSkipping()) {
                        composerImpl2.skipToGroupEnd();
                    } else {
                        ImageVector iconPainter = AppIcons.getIconPainter();
                        Modifier.Companion companion = Modifier.Companion;
                        // The icon gets a modifier built from 16 and a null description, and a
                        // spacer built from 4 separates it from the 13 sp medium label.
                        N0_2.b(iconPainter, null, androidx.compose.foundation.layout.c_2.m(companion, 16), 0L, composer2, 432, 8);
                        SpacerKt.Spacer(androidx.compose.foundation.layout.c_2.p(companion, 4), composer2, 0);
                        I2.b(L_2.p(composer2, 2131755136), null, 0L, TextUnitKt.getSp(13), null, FontWeight.Companion.getMedium(), null, 0L, null, null, 0L, 0,
                                false, 0, 0, null, null, composer2, 199680, 0, 131030);
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    RowScope TextButton = (RowScope) p0;
                    Composer composer3 = (Composer) p1;
                    int intValue3 = ((Number) p2).intValue();
                    // The TextButton receiver is checked under its own name rather than
                    // $this$Button.
                    Intrinsics.checkNotNullParameter(TextButton, "$this$TextButton");
                    ComposerImpl composerImpl3;
                    if ((intValue3 & 0x51) == 16 && (composerImpl3 = (ComposerImpl) composer3).getSkipping()) {
                        composerImpl3.skipToGroupEnd();
                    } else {
                        // Variant 2 passes Palette.textTint and no sp size or font weight, unlike
                        // the other three variants.
                        I2.b(L_2.p(composer3, 2131755135), null, Palette.textTint, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                                0, 0, null, null, composer3, 0, 0, 131066);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    RowScope Button3 = (RowScope) p0;
                    Composer composer4 = (Composer) p1;
                    int intValue4 = ((Number) p2).intValue();
                    Intrinsics.checkNotNullParameter(Button3, "$this$Button");
                    ComposerImpl composerImpl4;
                    if ((intValue4 & 0x51) == 16 && (composerImpl4 = (ComposerImpl) composer4).getSkipping()) {
                        composerImpl4.skipToGroupEnd();
                    } else {
                        // The default case draws the outlined Add image, a spacer built from 6,
                        // and a 12 sp semibold label, smaller and bolder than the labels of
                        // variants 0 and 1.
                        ImageVector outlined = AddKt.getAdd(Icons.Outlined.INSTANCE);
                        Modifier.Companion companion2 = Modifier.Companion;
                        N0_2.b(outlined, null, androidx.compose.foundation.layout.c_2.m(companion2, 16), 0L, composer4, 432, 8);
                        SpacerKt.Spacer(androidx.compose.foundation.layout.c_2.p(companion2, 6), composer4, 0);
                        String label = L_2.p(composer4, 2131755123);
                        FontWeight weight = FontWeight.Companion.getSemiBold();
                        I2.b(label, null, 0L, TextUnitKt.getSp(12), null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                                composer4, 199680, 0, 131030);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
