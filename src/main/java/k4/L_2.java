/*
 * Lets Java composables read a localized string by resource id, passing the composer and 0 as the
 * changed flags.
 */
package k4;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

/** stringResource for the Java composables. */
public final class L_2 {
    private L_2() {
    }

    public static String p(Composer composer, int id) {
        return StringResources_androidKt.stringResource(id, composer, 0);
    }
}
