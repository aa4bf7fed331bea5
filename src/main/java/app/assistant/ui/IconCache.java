/*
 * Wraps the two IconLambda singletons in ComposableLambda instances at class load, giving callers
 * one shared primaryIcon, the outlined Menu icon, and one secondaryIcon, the Tune icon.
 */
package app.assistant.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class IconCache {
    public static final ComposableLambda primaryIcon;
    public static final ComposableLambda secondaryIcon;

    static {
        IconLambda outlined = IconLambda.outlinedIcon;
        primaryIcon = ComposableLambdaKt.composableLambdaInstance(-529970051, false, outlined);
        IconLambda tune = IconLambda.tuneIcon;
        secondaryIcon = ComposableLambdaKt.composableLambdaInstance(-1358161598, false, tune);
    }
}
