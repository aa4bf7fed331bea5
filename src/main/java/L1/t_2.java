/*
 * An effect result that clears the static NavigationHooks.deviceCheck whenever its
 * DisposableEffect leaves composition or restarts.
 */
package L1;

import androidx.compose.runtime.DisposableEffectResult;

import hooks.NavigationHooks;

/**
 * The DisposableEffect result of the shell's device guard: disposing it removes the guard.
 */
public final class t_2 implements DisposableEffectResult {
    public final int variant;

    public t_2(int variant) {
        this.variant = variant;
    }

    @Override
    public void dispose() {
        // It clears unconditionally, whatever the variant.
        NavigationHooks.deviceCheck = null;
    }
}
