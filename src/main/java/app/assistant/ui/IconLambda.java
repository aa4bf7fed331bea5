/*
 * Draws one of two icons inside Compose: variant 0 shows the outlined Menu icon, and any other
 * variant shows a Tune icon built from path data. Both are shared singletons, outlinedIcon and
 * tuneIcon, which IconCache wraps in ComposableLambda instances; invoke receives the Composer and
 * the changed flags. The Tune vector is built on the first draw that finds IconSet.tuneIcon null
 * and stored there, so later draws and any other reader of that field reuse the same ImageVector.
 */
package app.assistant.ui;

import J.N0_2;

import L.X0_2;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.MenuKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.VectorKt;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import k4.L_2;

import assets.IconSet;
import theme.Palette;

public final class IconLambda extends Lambda implements Function2 {
    /**
     * Both singletons pass arity 2 because invoke takes the Composer and the changed-flags
     * integer.
     */
    public static final IconLambda outlinedIcon = new IconLambda(2, 0);
    public static final IconLambda tuneIcon = new IconLambda(2, 1);
    public final int variant;

    public IconLambda(int arity, int variant) {
        super(arity);
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        switch (variant) {
            case 0:
                {
                    Composer composer = (Composer) obj;
                    // The mask 0xb keeps bits 0x1, 0x2 and 0x8; only a result of 2 together with a
                    // skipping composer skips the group, and then nothing is drawn.
                    if ((((Number) obj2).intValue() & 0xb) == 2) {
                        if (composer.getSkipping()) {
                            composer.skipToGroupEnd();
                            return unit;
                        }
                    }
                    // The outlined Menu image is drawn tinted with Palette.outlineTint.
                    N0_2.b(MenuKt.getMenu(Icons.Outlined.INSTANCE), L_2.p(composer, 2131755300), null, Palette.outlineTint, composer, 0, 4);
                    return unit;
                }
            default:
                {
                    Composer composer = (Composer) obj;
                    if ((((Number) obj2).intValue() & 0xb) == 2) {
                        if (composer.getSkipping()) {
                            composer.skipToGroupEnd();
                            return unit;
                        }
                    }
                    ImageVector imageVector = IconSet.tuneIcon;
                    // Build the icon once and cache it.
                    if (imageVector == null) {
                        // The builder receives the name Outlined.Tune and four 24.0 values; every
                        // coordinate pair passed to the path calls below lies between 3 and 21.
                        h0.e_2 imageVectorBuilder = new h0.e_2("Outlined.Tune", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                        int defaultFill = VectorKt.getDefaultFillType();
                        d0.L_2 solidBrush = new d0.L_2(d0.s_2.b);
                        // The calls that follow fall into six groups, each ending with e(), one
                        // group per shape of the icon.
                        X0_2 pathBuilder = new X0_2(1);
                        pathBuilder.l(3.0F, 17.0F);
                        pathBuilder.r(2.0F);
                        pathBuilder.i(6.0F);
                        pathBuilder.r(-2.0F);
                        pathBuilder.j(3.0F, 17.0F);
                        pathBuilder.e();
                        pathBuilder.l(3.0F, 5.0F);
                        pathBuilder.r(2.0F);
                        pathBuilder.i(10.0F);
                        pathBuilder.j(13.0F, 5.0F);
                        pathBuilder.j(3.0F, 5.0F);
                        pathBuilder.e();
                        pathBuilder.l(13.0F, 21.0F);
                        pathBuilder.r(-2.0F);
                        pathBuilder.i(8.0F);
                        pathBuilder.r(-2.0F);
                        pathBuilder.i(-8.0F);
                        pathBuilder.r(-2.0F);
                        pathBuilder.i(-2.0F);
                        pathBuilder.r(6.0F);
                        pathBuilder.i(2.0F);
                        pathBuilder.e();
                        pathBuilder.l(7.0F, 9.0F);
                        pathBuilder.r(2.0F);
                        pathBuilder.j(3.0F, 11.0F);
                        pathBuilder.r(2.0F);
                        pathBuilder.i(4.0F);
                        pathBuilder.r(2.0F);
                        pathBuilder.i(2.0F);
                        pathBuilder.j(9.0F, 9.0F);
                        pathBuilder.j(7.0F, 9.0F);
                        pathBuilder.e();
                        pathBuilder.l(21.0F, 13.0F);
                        pathBuilder.r(-2.0F);
                        pathBuilder.j(11.0F, 11.0F);
                        pathBuilder.r(2.0F);
                        pathBuilder.i(10.0F);
                        pathBuilder.e();
                        pathBuilder.l(15.0F, 9.0F);
                        pathBuilder.i(2.0F);
                        pathBuilder.j(17.0F, 7.0F);
                        pathBuilder.i(4.0F);
                        pathBuilder.j(21.0F, 5.0F);
                        pathBuilder.i(-4.0F);
                        pathBuilder.j(17.0F, 3.0F);
                        pathBuilder.i(-2.0F);
                        pathBuilder.r(6.0F);
                        pathBuilder.e();
                        // The collected path is attached to the builder together with the solid
                        // brush before the vector is built.
                        h0.e_2.a(imageVectorBuilder, pathBuilder.b, solidBrush);
                        imageVector = imageVectorBuilder.b();
                        // Storing the result means only a draw that finds the field null pays for
                        // building the path.
                        IconSet.tuneIcon = imageVector;
                    }
                    // Drawn with Palette.iconTint, unlike variant 0, which uses
                    // Palette.outlineTint.
                    N0_2.b(imageVector, L_2.p(composer, 2131755301), null, Palette.iconTint, composer, 0, 4);
                    return unit;
                }
        }
    }
}
