/*
 * Static Java entry points. The icon getters forward to IconContent, and showList draws
 * OptionStrip inside a restart group.
 */
package icons;

import java.util.List;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.assistant.ui.ListLambda;

/** The app's icons and the option strip that marks one entry of a list. */
public final class AppIcons {
    private AppIcons() {
    }

    public static ImageVector defaultPainter() {
        return IconContent.assistantIcon();
    }

    public static ImageVector getIconPainter() {
        return IconContent.scanIcon();
    }

    /** The entries of list in a row, the one at index marked; recomposes through ListLambda variant 0. */
    public static void showList(List list, int index, Modifier modifier, Composer composer, int changed) {
        // The composer returned here is used until the group ends.
        composer = composer.startRestartGroup(-1296032171);
        // A null modifier becomes Modifier.Companion, the empty modifier.
        IconContent.OptionStrip(list, index, modifier == null ? Modifier.Companion : modifier, composer, 0);
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            // ListLambda gets the original modifier, null included, so a recomposition repeats the
            // same substitution.
            scope.updateScope(new ListLambda(list, index, modifier, changed, 0));
        }
    }
}
