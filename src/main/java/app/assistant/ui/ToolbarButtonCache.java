/*
 * Creates the primary and secondary toolbar button contents once at class load by wrapping
 * ToolbarButtons variants 0 and 1 in ComposableLambda instances with fixed keys and tracking off.
 */
package app.assistant.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ToolbarButtonCache {
    public static final ComposableLambda primaryButton;
    public static final ComposableLambda secondaryButton;

    static {
        ToolbarButtons primary = ToolbarButtons.primaryButton;
        primaryButton = ComposableLambdaKt.composableLambdaInstance(30375248, false, primary);
        ToolbarButtons secondary = ToolbarButtons.secondaryButton;
        secondaryButton = ComposableLambdaKt.composableLambdaInstance(-553159609, false, secondary);
    }
}
