/*
 * A no-argument click handler bound to one ConversationSession: invoking it passes that stored
 * session to the one-argument callback and returns Unit.
 */
package actions;

import com.rv.oraling2.data.ConversationSession;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** A row action of a conversation list: hands its session to the list's callback (variant 2 open, 3 the second action). */
public final class SessionAction extends Lambda implements Function0 {
    public final Function1 callback;
    public final ConversationSession session;
    public final int variant;

    public SessionAction(Function1 callback, ConversationSession session, int variant) {
        // Arity 0 matches Function0, and the session is fixed at construction, not looked up at
        // click time.
        super(0);
        this.callback = callback;
        this.session = session;
        this.variant = variant;
    }

    @Override
    public Object invoke() {
        // The callback's own result is discarded.
        this.callback.invoke(this.session);
        return Unit.INSTANCE;
    }
}
