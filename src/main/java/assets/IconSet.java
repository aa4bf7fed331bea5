/*
 * A composable helper that shows a labelled row with two actions inside a restart group, plus a
 * static field that caches the tune icon.
 */
package assets;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.assistant.ui.ButtonContentLambda;

import kotlin.jvm.functions.Function0;

/** A labelled row with two actions, and the cached tune icon that IconLambda builds. */
public final class IconSet {
    public static ImageVector tuneIcon;

    private IconSet() {
    }

    /** Bit 16 of defaults leaves modifier at Modifier; recomposes through ButtonContentLambda. */
    public static void show(String text, Integer iconId, Function0 primary, Function0 secondary, Modifier modifier, Composer composer, int changed, int defaults) {
        composer = composer.startRestartGroup(1870522135);
        // A null modifier is also replaced with Modifier.
        Modifier actual = (defaults & 16) != 0 || modifier == null ? Modifier.Companion : modifier;
        // The row gets 0 as changed, so it compares its own arguments instead of relying on the
        // caller's mask.
        IconSetContent.IconSetRow(text, iconId, primary, secondary, actual, composer, 0);
        ScopeUpdateScope scope = composer.endRestartGroup();
        // endRestartGroup returns null when nothing in the group read state, and then no restart
        // lambda is registered.
        if (scope != null) {
            // The lambda gets the original modifier and defaults, so a restart resolves the
            // modifier the same way.
            scope.updateScope(new ButtonContentLambda(text, iconId, primary, secondary, modifier, changed, defaults));
        }
    }
}
