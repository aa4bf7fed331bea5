/*
 * VoiceCommand that carries an optional route. Equality and hash use the route alone, so commands
 * with equal routes, or with both routes null, are equal; a null route hashes to 0, matching the
 * null-to-null equality in equals.
 */
package voicechat;

import kotlin.jvm.internal.Intrinsics;

public final class StartTranslationAction extends VoiceCommand {
    public final String route;

    public StartTranslationAction(String route) {
        this.route = route;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StartTranslationAction)) {
            return false;
        }
        StartTranslationAction startTranslationAction = (StartTranslationAction) other;
        return Intrinsics.areEqual(this.route, startTranslationAction.route);
    }

    public int hashCode() {
        String str = this.route;
        if (str == null) {
            return 0;
        }
        return str.hashCode();
    }

    public String toString() {
        return A4.a_2.l(this.route, ")", new StringBuilder("StartTranslation(route="));
    }
}
