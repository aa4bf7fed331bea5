/*
 * Lookup table from a VoiceState ordinal to a small case number, sized to the count of VoiceState
 * values. Ordinal 2 maps to 1, 1 to 2, 3 to 3, 4 to 4 and 0 to 5, and any further ordinal keeps
 * the default of 0.
 */
package voicechat;

public abstract class VoiceStateSwitchMap {
    // Indexed by VoiceState ordinal.
    public static final int[] $SwitchMap$voicechat$VoiceState;

    static {
        int[] iArr = new int[VoiceState.values().length];
        try {
            iArr[2] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[1] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[3] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[4] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            iArr[0] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        $SwitchMap$voicechat$VoiceState = iArr;
    }
}
