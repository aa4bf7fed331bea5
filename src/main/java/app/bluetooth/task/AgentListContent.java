/*
 * Supplies the composable content for two navigation routes and for each row of a
 * conversation-session list, with the variant field choosing which. Variants 0 and 1 read the four
 * shared fields as view model, context, session store and user repository, and hand them to a
 * screen composable wrapped in task, loader and NavigationActions objects. Any other variant reads
 * the same fields as lists and item callbacks, and renders one row per call. One set of untyped
 * fields serves both uses, so the constructor that filled them must match the variant, or the
 * casts in invoke fail during composition.
 */
package app.bluetooth.task;

import actions.SessionAction;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.animation.AnimatedContentScope;
import androidx.navigation.NavBackStackEntry;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.graphics.ColorKt;

import chat.ChatScreen;

import com.rv.oraling2.data.ConversationSession;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import loaders.SessionLoader;

import screens.AgentListScreen;
import screens.AgentSessionScreen;

import minutes.SessionStore;

import tasks.UserRepository;

import java.util.List;

public final class AgentListContent extends Lambda implements Function4 {
    /**
     * 0 and 1 select the two route screens, and every other value renders a list row. The
     * four-argument constructor always sets 1.
     */
    public final int variant;
    // view model for the routes, or the second item callback for the session list
    public final Object navTarget;
    // context for the routes, or the sessions shown in the list
    public final Object contextOrSessions;
    // session store for the routes, or the list used to find the last item
    public final Object storeOrItems;
    // user repository for the routes, or the first item callback for the session list
    public final Object repositoryOrAction;

    /**
     * Route constructor. It fixes the variant at 1, so content built this way always shows the
     * session-loader screen of case 1, never case 0.
     */
    public AgentListContent(AppNavViewModel appNavViewModel, Context context, SessionStore sessionStore, UserRepository userRepository) {
        super(4);
        this.variant = 1;
        this.navTarget = appNavViewModel;
        this.contextOrSessions = context;
        this.storeOrItems = sessionStore;
        this.repositoryOrAction = userRepository;
    }

    @Override
    public final Object invoke(Object firstArg, Object secondArg, Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                AnimatedContentScope navScope = (AnimatedContentScope) firstArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) secondArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                UserRepository userRepository = (UserRepository) this.repositoryOrAction;
                Context context = (Context) this.contextOrSessions;
                SessionStore sessionStore = (SessionStore) this.storeOrItems;
                TimeoutTask timeoutTask = new TimeoutTask(context, sessionStore, userRepository);
                AppNavViewModel user = (AppNavViewModel) this.navTarget;
                // Each call builds a new TimeoutTask from context, store and repository. The four
                // NavigationActions share one view model and differ only in their codes, 4 to 7.
                AgentListScreen.splashScreen(timeoutTask, new NavigationActions(user, 4), new NavigationActions(user, 5), new NavigationActions(user, 6), new NavigationActions(user, 7), composer, 8);
                return Unit.INSTANCE;
            }
            case 1: {
                AnimatedContentScope navScope = (AnimatedContentScope) firstArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) secondArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                SessionStore sessionStore = (SessionStore) this.storeOrItems;
                UserRepository userRepository = (UserRepository) this.repositoryOrAction;
                AppNavViewModel user = (AppNavViewModel) this.navTarget;
                Context context2 = (Context) this.contextOrSessions;
                // The SessionLoader gets the same four values as case 0's task plus code 2. The
                // two NavigationActions use codes 8 and 9, continuing the numbering case 0 starts.
                AgentSessionScreen.loginScreen(new SessionLoader(user, context2, sessionStore, userRepository, 2), new NavigationActions(user, 8), new NavigationActions(user, 9), composer, 0);
                return Unit.INSTANCE;
            }
            default: {
                LazyItemScope lazyItemScope2 = (LazyItemScope) firstArg;
                int iIntValue = ((Number) secondArg).intValue();
                Composer composer3 = (Composer) composerArg;
                int iIntValue2 = ((Number) changedArg).intValue();
                int i5;
                // If the caller's flags leave the bits under mask 14 empty, the composer is asked
                // whether the item scope changed, and 4 (changed) or 2 (same) is ORed in.
                // Otherwise the caller's flags are kept as they are.
                if ((iIntValue2 & 14) == 0) {
                    i5 = (((ComposerImpl) composer3).changed(lazyItemScope2) ? 4 : 2) | iIntValue2;
                } else {
                    i5 = iIntValue2;
                }
                // The index is checked the same way under mask 112, recording 32 or 16, and the
                // result is masked with 731 and compared with 146. Worked case: caller flags 128
                // with scope and index unchanged give 128|2|16 = 146, so the row is skipped while
                // the composer is skipping. A changed index gives 128|2|32 = 162, and 162 & 731 =
                // 130, so the row recomposes.
                ComposerImpl composerImpl;
                // skip when neither the item scope nor the index changed
                if ((((iIntValue2 & 112) == 0 ? i5 | (((ComposerImpl) composer3).changed(iIntValue) ? 32 : 16) : i5) & 731) == 146
                        && (composerImpl = (ComposerImpl) composer3).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    // The row's session is fetched by index from the sessions list, and an index
                    // outside that list throws IndexOutOfBoundsException.
                    ConversationSession conversationSession = (ConversationSession) ((List) this.contextOrSessions).get(iIntValue);
                    ComposerImpl composerImpl2 = (ComposerImpl) composer3;
                    // Opens the outer replaceable group, which the second endReplaceableGroup
                    // below closes. An early return added between them would leave the composer's
                    // groups unbalanced.
                    composerImpl2.startReplaceableGroup(1027823994);
                    // The last-row test uses storeOrItems, not the list the session came from. For
                    // an empty list getLastIndex gives -1, so no index matches.
                    boolean z5 = iIntValue == CollectionsKt.getLastIndex((List) this.storeOrItems);
                    Function1 firstAction = (Function1) this.repositoryOrAction;
                    // Each callback field is bound to this row's session: repositoryOrAction with
                    // code 2, and navTarget with code 3 just below.
                    SessionAction sessionAction = new SessionAction(firstAction, conversationSession, 2);
                    Function1 secondAction = (Function1) this.navTarget;
                    // ConversationSession.$stable is passed as the changed flags for the row
                    // content.
                    ChatScreen.fitSource(conversationSession, sessionAction, new SessionAction(secondAction, conversationSession, 3), composerImpl2, ConversationSession.$stable);
                    // The inner group encloses the optional divider, so the group structure is the
                    // same whether or not it is drawn.
                    composerImpl2.startReplaceableGroup(448807808);
                    // divider below every item except the last one
                    if (!z5) {
                        long color = ColorKt.Color(4294047225L);
                        J.n0_2.e(androidx.compose.foundation.layout.a_2.k(androidx.compose.ui.Modifier.Companion, 20, 0.0F, 0.0F, 0.0F, 14), 1, color,
                                composerImpl2, 438, 0);
                    }
                    // Closes the inner group first and then the outer one, the reverse of the
                    // order they were opened.
                    composerImpl2.endReplaceableGroup();
                    composerImpl2.endReplaceableGroup();
                }
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * General constructor with an explicit variant. Its argument order differs from the route
     * constructor, with navTarget last, so callers must follow this order or the casts in invoke
     * break.
     */
    public AgentListContent(Object contextOrSessions, Object storeOrItems, Object repositoryOrAction, Object navTarget, int variant) {
        super(4);
        this.variant = variant;
        this.contextOrSessions = contextOrSessions;
        this.storeOrItems = storeOrItems;
        this.repositoryOrAction = repositoryOrAction;
        this.navTarget = navTarget;
    }
}
