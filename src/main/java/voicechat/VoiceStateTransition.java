/*
 * Shared functions that turn a HomeVoiceUi into a copy with a new VoiceState, used as ready-made
 * update steps. Each static constant is one instance, and its $switch_field picks the target state
 * and whether the error text survives. Every case keeps the messages. Cases 16 and 17 are
 * conditional: they move to Idle only when the current state is Speaking and return the input
 * unchanged otherwise. The constant names do not decide anything; only the selector number does.
 */
package voicechat;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VoiceStateTransition extends Lambda implements Function1 {
    public static final VoiceStateTransition CONNECTING;
    public static final VoiceStateTransition IDLE_AFTER_ERROR;
    public static final VoiceStateTransition IDLE_CANCEL;
    public static final VoiceStateTransition IDLE_CLEANUP;
    public static final VoiceStateTransition IDLE_DISCONNECT;
    public static final VoiceStateTransition IDLE_HARD_RESET;
    public static final VoiceStateTransition IDLE_ON_ERROR;
    public static final VoiceStateTransition IDLE_RESET;
    public static final VoiceStateTransition IDLE_SKIP;
    public static final VoiceStateTransition IDLE_SOFT_RESET;
    public static final VoiceStateTransition IDLE_STOP;
    public static final VoiceStateTransition IDLE_TIMEOUT;
    public static final VoiceStateTransition LISTENING;
    public static final VoiceStateTransition LISTENING_FALLBACK;
    public static final VoiceStateTransition LISTENING_MIC_ON;
    public static final VoiceStateTransition LISTENING_REARM;
    public static final VoiceStateTransition LISTENING_RESUME;
    public static final VoiceStateTransition SPEAKING;
    public static final VoiceStateTransition SPEAKING_DONE;
    public static final VoiceStateTransition SPEAKING_END;
    public static final VoiceStateTransition SPEAKING_END_ALT;
    public static final VoiceStateTransition THINKING;
    public final int $switch_field;

    static {
        // Every instance is built with arity 1 and a distinct selector from 0 to 21, created once
        // when the class loads and then shared.
        IDLE_RESET = new VoiceStateTransition(1, 0);
        IDLE_AFTER_ERROR = new VoiceStateTransition(1, 1);
        CONNECTING = new VoiceStateTransition(1, 2);
        LISTENING = new VoiceStateTransition(1, 3);
        SPEAKING = new VoiceStateTransition(1, 4);
        SPEAKING_DONE = new VoiceStateTransition(1, 5);
        IDLE_CANCEL = new VoiceStateTransition(1, 6);
        IDLE_STOP = new VoiceStateTransition(1, 7);
        LISTENING_RESUME = new VoiceStateTransition(1, 8);
        LISTENING_REARM = new VoiceStateTransition(1, 9);
        IDLE_DISCONNECT = new VoiceStateTransition(1, 10);
        IDLE_CLEANUP = new VoiceStateTransition(1, 11);
        IDLE_SKIP = new VoiceStateTransition(1, 12);
        LISTENING_MIC_ON = new VoiceStateTransition(1, 13);
        THINKING = new VoiceStateTransition(1, 14);
        IDLE_TIMEOUT = new VoiceStateTransition(1, 15);
        SPEAKING_END = new VoiceStateTransition(1, 16);
        SPEAKING_END_ALT = new VoiceStateTransition(1, 17);
        IDLE_HARD_RESET = new VoiceStateTransition(1, 18);
        IDLE_SOFT_RESET = new VoiceStateTransition(1, 19);
        IDLE_ON_ERROR = new VoiceStateTransition(1, 20);
        LISTENING_FALLBACK = new VoiceStateTransition(1, 21);
    }

    /**
     * i is the function arity passed to Lambda, and i2 becomes the selector that invoke switches
     * on.
     */
    public VoiceStateTransition(int i, int i2) {
        super(i);
        this.$switch_field = i2;
    }

    // Mask 2 keeps the messages and clears the error; mask 6 keeps both.
    @Override
    public final Object invoke(Object obj) {
        switch (this.$switch_field) {
            // Selectors 0, 1, 7, 10, 11, 12, 15, 19 and 20 all go to Idle with mask 2, so each of
            // them also clears any error. IDLE_AFTER_ERROR and IDLE_ON_ERROR are in this group.
            case 0:
                HomeVoiceUi homeVoiceUi = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi, VoiceState.Idle, null, 2);
            case 1:
                HomeVoiceUi homeVoiceUi2 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi2, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi2, VoiceState.Idle, null, 2);
            // Connecting clears the error, like most cases that change the state.
            case 2:
                HomeVoiceUi homeVoiceUi3 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi3, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi3, VoiceState.Connecting, null, 2);
            // Selectors 3 and 8 go to Listening and keep the error; 9, 13 and the default (21)
            // also go to Listening but clear it.
            case 3:
                HomeVoiceUi homeVoiceUi4 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi4, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi4, VoiceState.Listening, null, 6);
            // Speaking keeps the error, while THINKING (selector 14) clears it.
            case 4:
                HomeVoiceUi homeVoiceUi5 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi5, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi5, VoiceState.Speaking, null, 6);
            // Selectors 5, 6 and 18 go to Idle but keep the error text, unlike the mask-2 Idle
            // group.
            case 5:
                HomeVoiceUi homeVoiceUi6 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi6, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi6, VoiceState.Idle, null, 6);
            case 6:
                HomeVoiceUi homeVoiceUi7 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi7, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi7, VoiceState.Idle, null, 6);
            case 7:
                HomeVoiceUi homeVoiceUi8 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi8, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi8, VoiceState.Idle, null, 2);
            case 8:
                HomeVoiceUi homeVoiceUi9 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi9, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi9, VoiceState.Listening, null, 6);
            case 9:
                HomeVoiceUi homeVoiceUi10 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi10, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi10, VoiceState.Listening, null, 2);
            case 10:
                HomeVoiceUi homeVoiceUi11 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi11, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi11, VoiceState.Idle, null, 2);
            case 11:
                HomeVoiceUi homeVoiceUi12 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi12, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi12, VoiceState.Idle, null, 2);
            case 12:
                HomeVoiceUi homeVoiceUi13 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi13, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi13, VoiceState.Idle, null, 2);
            case 13:
                HomeVoiceUi homeVoiceUi14 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi14, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi14, VoiceState.Listening, null, 2);
            case 14:
                HomeVoiceUi homeVoiceUi15 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi15, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi15, VoiceState.Thinking, null, 2);
            case 15:
                HomeVoiceUi homeVoiceUi16 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi16, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi16, VoiceState.Idle, null, 2);
            // Example: uiNow in Speaking with error "x" becomes Idle with error "x" still set;
            // uiNow in Listening comes back as the same instance, so a flow that compares by
            // equality sees no change.
            case 16:
                HomeVoiceUi homeVoiceUi17 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi17, "uiNow");
                return homeVoiceUi17.getState() == VoiceState.Speaking ? HomeVoiceUi.copy$default(homeVoiceUi17, VoiceState.Idle, null, 6) : homeVoiceUi17;
            case 17:
                HomeVoiceUi homeVoiceUi18 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi18, "uiNow");
                return homeVoiceUi18.getState() == VoiceState.Speaking ? HomeVoiceUi.copy$default(homeVoiceUi18, VoiceState.Idle, null, 6) : homeVoiceUi18;
            case 18:
                HomeVoiceUi homeVoiceUi19 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi19, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi19, VoiceState.Idle, null, 6);
            case 19:
                HomeVoiceUi homeVoiceUi20 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi20, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi20, VoiceState.Idle, null, 2);
            case 20:
                HomeVoiceUi homeVoiceUi21 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi21, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi21, VoiceState.Idle, null, 2);
            // The default branch covers selector 21 and any other value; none of the static
            // constants uses a selector above 21.
            default:
                HomeVoiceUi homeVoiceUi22 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi22, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi22, VoiceState.Listening, null, 2);
        }
    }
}
