/*
 * Wraps two ToolbarButtons singletons in ComposableLambda instances once, at class initialization,
 * so every caller shares one textButton and one outlinedButton content block.
 */
package app.assistant.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ActionButtonCache {
    public static final ComposableLambda outlinedButton;
    public static final ComposableLambda textButton;

    static {
        ToolbarButtons text = ToolbarButtons.textButton;
        textButton = ComposableLambdaKt.composableLambdaInstance(-59964191, false, text);
        ToolbarButtons tertiary = ToolbarButtons.tertiaryButton;
        // outlinedButton wraps the tertiary variant, which draws the outlined Add icon with a
        // label.
        outlinedButton = ComposableLambdaKt.composableLambdaInstance(-1843685083, false, tertiary);
    }
}
