/*
 * VoiceCommand that carries an optional title. Equality and hash use the title alone, so two
 * commands with equal titles, or with both titles null, are equal and hash alike, and a null title
 * hashes to 0.
 */
package voicechat;

import kotlin.jvm.internal.Intrinsics;

public final class StartRecordingAction extends VoiceCommand {
    public final String title;

    public StartRecordingAction(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StartRecordingAction)) {
            return false;
        }
        StartRecordingAction startRecordingAction = (StartRecordingAction) other;
        return Intrinsics.areEqual(this.title, startRecordingAction.title);
    }

    public int hashCode() {
        String str = this.title;
        if (str == null) {
            return 0;
        }
        return str.hashCode();
    }

    public String toString() {
        return A4.a_2.l(this.title, ")", new StringBuilder("StartRecording(title="));
    }
}
