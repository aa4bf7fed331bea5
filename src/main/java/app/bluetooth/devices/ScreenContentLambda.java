/*
 * A composable body that passes the composer and the devices_title string resource to L_2.p, and
 * then passes that result with FontWeight semi-bold to I2.b. When the changed flags and the
 * composer allow skipping, it skips to the end of the group instead.
 */
package app.bluetooth.devices;

import J.I2;

import k4.L_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.text.font.FontWeight;
import com.rv.oraling2.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ScreenContentLambda extends Lambda implements Function2 {
    public static final ScreenContentLambda instance = new ScreenContentLambda(2);

    public ScreenContentLambda(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The composer is cast to ComposerImpl below, so any other Composer implementation makes
        // this call throw.
        Composer composer = (Composer) obj;
        // Skip recomposition when nothing changed
        if ((((Number) obj2).intValue() & 11) != 2 || !((ComposerImpl) composer).getSkipping()) {
            // The values passed as null or 0 are sent as they stand; only the text, the weight and
            // the composer come from this body.
            I2.b(L_2.p(composer, R.string.devices_title), null, 0L, 0L, null, FontWeight.Companion.getSemiBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038);
        } else {
            ((ComposerImpl) composer).skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
