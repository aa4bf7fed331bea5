/*
 * Keeps one composable instance of ScreenContentLambda under a fixed key; it is created when the
 * class loads and reused afterwards.
 */
package app.bluetooth.devices;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ScreenContentCache {
    public static final ComposableLambda screenContent = ComposableLambdaKt.composableLambdaInstance(-1005686054, false, ScreenContentLambda.instance);
}
