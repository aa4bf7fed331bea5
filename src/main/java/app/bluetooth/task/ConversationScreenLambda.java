/*
 * Compose restart lambda that redraws the session dialog. When recomposition calls it with a
 * Composer, it calls NavDialogs.SessionDialog again with the session, dismiss action and content
 * callback captured at construction. The index field picks a branch, but both branches make the
 * same call.
 */
package app.bluetooth.task;

import com.rv.oraling2.data.ConversationSession;

import dialogs.NavDialogs;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ConversationScreenLambda extends Lambda implements Function2 {
    public final int index;
    /**
     * Change flags captured from the dialog's first composition and reused on every restart.
     */
    public final int $$changed;
    public final Function1 $onContent;
    public final Function0 $onDismiss;
    public final ConversationSession $session;

    /**
     * onDismiss and onContent are kept as Function0 and Function1 and cast back in invoke; the
     * casts cannot fail, since this constructor accepts only those concrete types.
     */
    public ConversationScreenLambda(ConversationSession conversationSession, NavigationActions onDismiss, SessionCallback onContent, int changed, int index) {
        super(2);
        this.index = index;
        this.$session = conversationSession;
        this.$onDismiss = onDismiss;
        this.$onContent = onContent;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.index) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // ORs 1 into the captured flags before passing them through L.s_2.V; for example,
                // changed 6 becomes 7.
                int updatedChanged = L.s_2.V(this.$$changed | 1);
                NavigationActions onDismiss = (NavigationActions) this.$onDismiss;
                SessionCallback onContent = (SessionCallback) this.$onContent;
                NavDialogs.SessionDialog(this.$session, onDismiss, onContent, composer, updatedChanged);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                int updatedChanged2 = L.s_2.V(this.$$changed | 1);
                NavigationActions onDismiss2 = (NavigationActions) this.$onDismiss;
                SessionCallback onContent2 = (SessionCallback) this.$onContent;
                NavDialogs.SessionDialog(this.$session, onDismiss2, onContent2, composer2, updatedChanged2);
                return Unit.INSTANCE;
        }
    }
}
