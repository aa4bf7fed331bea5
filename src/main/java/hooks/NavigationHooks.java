/*
 * One global slot; volatile makes an installed or cleared guard visible to every thread at once.
 */
package hooks;

import kotlin.jvm.functions.Function0;

/**
 * The device-binding guard that the app shell installs while it is shown (NavCallbacks 0). The
 * shell runs it after every change of destination.
 */
public final class NavigationHooks {
    public static volatile Function0 deviceCheck;

    private NavigationHooks() {
    }
}
