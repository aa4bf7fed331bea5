/*
 * Immutable UI snapshot for the voice screen, holding the current VoiceState, the message list and
 * an optional error text. Changes are made with copy$default, which builds a new instance from an
 * old one plus a bit mask that picks the fields to keep, so callers replace the whole value in a
 * state flow instead of mutating it. state and messages must not be null; both the constructor and
 * copy$default check this. error may be null.
 */
package voicechat;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HomeVoiceUi {
    public final String error;
    public final List<ChatMessage> messages;
    public final VoiceState state;

    public HomeVoiceUi(VoiceState state, List<ChatMessage> messages, String str) {
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(messages, "messages");
        this.state = state;
        this.messages = messages;
        this.error = str;
    }

    // Mask bit 1 keeps the state, bit 2 keeps the messages, bit 4 keeps the error; without bit 4 the error is cleared.
    public static HomeVoiceUi copy$default(HomeVoiceUi homeVoiceUi, VoiceState voiceState, List list, int i) {
        if ((i & 1) != 0) {
            voiceState = homeVoiceUi.state;
        }
        if ((i & 2) != 0) {
            list = homeVoiceUi.messages;
        }
        // Only error has no argument to fall back on, so a cleared bit 4 always means null.
        // Example: mask 5 keeps state and error and takes the passed list.
        String str = (i & 4) != 0 ? homeVoiceUi.error : null;
        homeVoiceUi.getClass();
        Intrinsics.checkNotNullParameter(voiceState, "state");
        Intrinsics.checkNotNullParameter(list, "messages");
        return new HomeVoiceUi(voiceState, list, str);
    }

    public final VoiceState getState() {
        return this.state;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HomeVoiceUi)) {
            return false;
        }
        HomeVoiceUi homeVoiceUi = (HomeVoiceUi) other;
        // state is compared by reference, which is enough for enum constants; messages and error
        // go through areEqual, so two null errors count as equal.
        return this.state == homeVoiceUi.state && Intrinsics.areEqual(this.messages, homeVoiceUi.messages) && Intrinsics.areEqual(this.error, homeVoiceUi.error);
    }

    public int hashCode() {
        int iJ = androidx.fragment.app.W_2.j(this.messages, this.state.hashCode() * 31, 31);
        String str = this.error;
        // A null error adds 0 to the hash, matching equals, which treats two nulls as equal.
        return iJ + (str == null ? 0 : str.hashCode());
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("HomeVoiceUi(state=");
        sb.append(this.state);
        sb.append(", messages=");
        sb.append(this.messages);
        sb.append(", error=");
        return A4.a_2.l(this.error, ")", sb);
    }
}
