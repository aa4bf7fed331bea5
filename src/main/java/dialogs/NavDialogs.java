/*
 * Java wrappers that open a restart group, draw the Kotlin dialog content, and register a lambda
 * that holds the same arguments. Compose can then recompose just this dialog by calling that
 * lambda.
 */
package dialogs;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;

import app.bluetooth.task.ConversationScreenLambda;
import app.bluetooth.task.KindScreenLambda;
import app.bluetooth.task.NavigationActions;
import app.bluetooth.task.SessionCallback;

import com.rv.oraling2.data.ConversationSession;
import com.rv.oraling2.model.AssistantKind;

/** The app shell's dialogs; each recomposes through its restart lambda. */
public final class NavDialogs {
    private NavDialogs() {
    }

    /** Continue a picked conversation: dismiss clears the selection, confirm loads it. */
    public static void SessionDialog(ConversationSession session, NavigationActions onDismiss, SessionCallback onConfirm, Composer composer, int changed) {
        // The composer returned by startRestartGroup is the one used until the group ends.
        composer = composer.startRestartGroup(-1127443265);
        DialogContent.SessionDialogContent(session, onDismiss, onConfirm, composer, 0);
        ScopeUpdateScope scope = composer.endRestartGroup();
        // A null scope means there is nothing to register for this group.
        if (scope != null) {
            // The restart lambda keeps session and both callbacks, so a recomposition shows the
            // same dialog with the same actions.
            scope.updateScope(new ConversationScreenLambda(session, onDismiss, onConfirm, changed, 0));
        }
    }

    /** Switch the assistant kind while a conversation runs: confirm ends it and switches. */
    public static void KindSwitchDialog(AssistantKind kind, NavigationActions onDismiss, Composer composer, int changed) {
        composer = composer.startRestartGroup(1310271473);
        DialogContent.KindSwitchDialogContent(kind, onDismiss, composer, 0);
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new KindScreenLambda(kind, onDismiss, changed, 0));
        }
    }
}
