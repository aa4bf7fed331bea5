/*
 * Implements a one-argument function whose behaviour depends on which constructor built it: one
 * variant runs a single frame of the recomposer, the other registers the app's navigation routes
 * on a NavGraphBuilder. The frame variant first sends the frame time to frame-clock awaiters and
 * advances the global snapshot when it holds modifications. It then loops over recomposing pending
 * scopes, queuing further scopes that observe modified values, and performing pending inserts.
 * Finally it applies changes, applies late changes and completes them. The collections it works
 * through come from the caller and are filled and cleared in place on every call. The graph
 * variant builds each route's content from the view models, repositories and NavHostController
 * captured at construction, and declares a path argument for each route that takes one.
 */
package app.ui;

import android.content.Context;
import android.os.Trace;

import app.bluetooth.scan.DeviceListViewModel;
import app.bluetooth.task.AgentListContent;
import app.bluetooth.task.AppNavViewModel;
import app.bluetooth.task.ConversationRouteContent;
import app.bluetooth.task.MeetingsScreen;
import app.bluetooth.task.NavRouteContent;
import app.bluetooth.task.SettingsRouteContent;
import voicechat.VoiceChatViewModel;
import minutes.SessionStore;
import tasks.UserRepository;
import app.notes.TranslateViewModel;
import androidx.navigation.NavArgument;
import androidx.navigation.NavHostController;
import androidx.navigation.NavGraphBuilder;
import androidx.navigation.NavType;
import androidx.navigation.NamedNavArgument;
import androidx.navigation.NavArgumentBuilder;
import navhost.ComposableRoutes;
import screens.ScreenWrapper;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.collections.CollectionsKt;
import collections.CollectionUtils;
import changes.ChangeSet;
import snapshot.GlobalSnapshot;
import snapshot.GlobalSnapshotManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The eight Object fields are shared by both variants with different types, so each branch casts
 * them back to what its own constructor stored; reading a field with the other branch's cast would
 * throw ClassCastException.
 */
public final class RecomposeNavLambda extends Lambda implements Function1 {
    // 0: frame callback of the recomposer, 1: builds the navigation graph
    public final int branch;
    /**
     * Graph variant: the SessionStore. Frame variant: the ChangeSet of values modified during
     * recomposition, cleared at the start and at the normal end of each frame.
     */
    public final Object changes;
    /**
     * Graph variant: the UserRepository. Frame variant: the ChangeSet of scopes already recomposed
     * in this frame, used to keep a scope from being queued twice.
     */
    public final Object invalidations;
    /**
     * Graph variant: the VoiceChatViewModel. Frame variant: the list of scopes whose recomposition
     * produced changes to apply.
     */
    public final Object lateScopes;
    /**
     * Graph variant: the DeviceListViewModel. Frame variant: the list of pending inserts, refilled
     * from the recomposer.
     */
    public final Object pendingInvalid;
    /**
     * Graph variant: the AppNavViewModel. Frame variant: the list of scopes to recompose.
     */
    public final Object pendingScopes;
    /**
     * Graph variant: the TranslateViewModel. Frame variant: the set of scopes that get
     * changesApplied once all applying is done.
     */
    public final Object recomposedScopes;
    /**
     * Graph variant: the Context. Frame variant: the Recomposer whose stateLock guards its shared
     * lists.
     */
    public final Object recomposer;
    /**
     * Graph variant: the NavHostController. Frame variant: the set of scopes whose late changes
     * come from inserts.
     */
    public final Object removedScopes;

    /**
     * Selects branch 1. The arguments are only stored here; invoke later hands the same instances
     * to every route content it builds.
     */
    public RecomposeNavLambda(Context context, SessionStore sessionStore, UserRepository userRepository, AppNavViewModel appNavViewModel, DeviceListViewModel deviceListViewModel, VoiceChatViewModel voiceChatViewModel, NavHostController navController, TranslateViewModel translateViewModel) {
        super(1);
        this.branch = 1;
        this.recomposer = context;
        this.changes = sessionStore;
        this.invalidations = userRepository;
        this.pendingScopes = appNavViewModel;
        this.pendingInvalid = deviceListViewModel;
        this.lateScopes = voiceChatViewModel;
        this.removedScopes = navController;
        this.recomposedScopes = translateViewModel;
    }

    /**
     * Selects branch 0. The collections are kept by reference, and invoke adds to them and clears
     * them on each call, so whatever the caller passes is changed in place.
     */
    public RecomposeNavLambda(Recomposer recomposer, ChangeSet changeSet, ChangeSet changeSet2, List list, List list2, Set set, List list3, Set set2) {
        super(1);
        this.branch = 0;
        this.recomposer = recomposer;
        this.changes = changeSet;
        this.invalidations = changeSet2;
        this.pendingScopes = list;
        this.pendingInvalid = list2;
        this.removedScopes = set;
        this.lateScopes = list3;
        this.recomposedScopes = set2;
    }

    @Override
    public final Object invoke(Object obj) {
        // Any branch value other than 0 takes the default path, which builds the navigation graph.
        switch (this.branch) {
            case 0: {
                // The argument must be a Number; its long value is the frame time forwarded to the
                // frame clock.
                long longValue = ((Number) obj).longValue();
                Recomposer recomposer = (Recomposer) this.recomposer;
                boolean hasAwaiters;
                // The lock is held only for the awaiter check; sendFrame and the snapshot work run
                // after it is released.
                synchronized (recomposer.stateLock) {
                    hasAwaiters = recomposer.hasFrameClockAwaitersLocked();
                }
                // When nothing waits on the frame clock, the animation section and the snapshot
                // advance are skipped and the frame goes straight to recomposition.
                if (hasAwaiters) {
                    Trace.beginSection("Recomposer:animation");
                    try {
                        recomposer.broadcastFrameClock.sendFrame(longValue);
                        // Advance the global snapshot only when it holds modifications
                        boolean hasModified;
                        synchronized (GlobalSnapshotManager.lock) {
                            // Modifications are read under the snapshot manager's lock; a null
                            // modified set counts the same as an empty one, so no advance happens.
                            ChangeSet modified = ((GlobalSnapshot) GlobalSnapshotManager.currentGlobalSnapshot.get()).modified;
                            hasModified = modified != null && modified.isNotEmpty();
                        }
                        if (hasModified) {
                            GlobalSnapshotManager.advanceGlobalSnapshot();
                        }
                    } finally {
                        Trace.endSection();
                    }
                }
                // The locals name the role each field plays in this branch; the constructor's
                // field assignments fix the mapping.
                ChangeSet modifiedValues = (ChangeSet) this.changes;
                ChangeSet alreadyComposed = (ChangeSet) this.invalidations;
                List toRecompose = (List) this.pendingScopes;
                List toInsert = (List) this.pendingInvalid;
                Set toLateApply = (Set) this.removedScopes;
                List toApply = (List) this.lateScopes;
                Set toComplete = (Set) this.recomposedScopes;
                // The outer try/finally makes sure this trace section is ended on every exit,
                // including each break out of the loop below.
                Trace.beginSection("Recomposer:recompose");
                try {
                    Recomposer.recordComposerModifications(recomposer);
                    synchronized (recomposer.stateLock) {
                        // The scopes are copied and the list emptied within one lock hold, so
                        // invalidations that arrive after the lock is released stay in the
                        // recomposer's list for the next frame.
                        ArrayList awaitingRecompose = recomposer.awaitingRecompose;
                        int size = awaitingRecompose.size();
                        for (int index = 0; index < size; index++) {
                            ComposableScope scope = (ComposableScope) awaitingRecompose.get(index);
                            toRecompose.add(scope);
                        }
                        recomposer.awaitingRecompose.clear();
                    }
                    // Both sets are emptied so values or scopes left from an earlier frame cannot
                    // suppress or trigger work in this one.
                    modifiedValues.clear();
                    alreadyComposed.clear();
                    // Each pass recomposes the queued scopes, queues more scopes that observe what
                    // changed, then runs inserts once nothing is queued. For example, with
                    // toRecompose [A, B] where only A yields changes, toApply becomes [A]. If A
                    // modified x and scope C observes x, C is queued for the next pass. The loop
                    // ends by applying once both queues are empty.
                    while (true) {
                        // The apply phase runs only when no recomposition and no insert remains,
                        // so changes from every pass are applied together.
                        if (toRecompose.isEmpty() && toInsert.isEmpty()) {
                            if (!toApply.isEmpty()) {
                                try {
                                    // Scopes go into toComplete before applyChanges runs, so each
                                    // scope handed to applying is later given changesApplied.
                                    int size = toApply.size();
                                    for (int index = 0; index < size; index++) {
                                        toComplete.add((ComposableScope) toApply.get(index));
                                    }
                                    int size2 = toApply.size();
                                    for (int index = 0; index < size2; index++) {
                                        ((ComposableScope) toApply.get(index)).applyChanges();
                                    }
                                } catch (Exception exception) {
                                    // On failure the error is reported, every working collection
                                    // is emptied, and break leaves the loop, skipping the derive
                                    // and notify steps below; the finally still clears toApply.
                                    Recomposer.processCompositionError(recomposer, exception, false, 6);
                                    RecomposerHelper.clearRecompositionState(toRecompose, toInsert, toApply, toLateApply, toComplete, modifiedValues, alreadyComposed);
                                    break;
                                } finally {
                                    toApply.clear();
                                }
                            }
                            // Late-apply scopes come from the insert step; they are added to
                            // toComplete too, and since it is a Set, a scope that is also in
                            // toApply gets changesApplied once.
                            if (!toLateApply.isEmpty()) {
                                try {
                                    CollectionUtils.addAllTo((Iterable) toLateApply, toComplete);
                                    for (ComposableScope scope : (Set<ComposableScope>) toLateApply) {
                                        scope.applyLateChanges();
                                    }
                                } catch (Exception exception) {
                                    Recomposer.processCompositionError(recomposer, exception, false, 6);
                                    RecomposerHelper.clearRecompositionState(toRecompose, toInsert, toApply, toLateApply, toComplete, modifiedValues, alreadyComposed);
                                    break;
                                } finally {
                                    toLateApply.clear();
                                }
                            }
                            // changesApplied runs only after both apply steps have succeeded, once
                            // per distinct scope.
                            if (!toComplete.isEmpty()) {
                                try {
                                    for (ComposableScope scope : (Set<ComposableScope>) toComplete) {
                                        scope.changesApplied();
                                    }
                                } catch (Exception exception) {
                                    Recomposer.processCompositionError(recomposer, exception, false, 6);
                                    RecomposerHelper.clearRecompositionState(toRecompose, toInsert, toApply, toLateApply, toComplete, modifiedValues, alreadyComposed);
                                    break;
                                } finally {
                                    toComplete.clear();
                                }
                            }
                            // Recomposer state is derived again under stateLock once the changes
                            // of this frame are applied.
                            synchronized (recomposer.stateLock) {
                                recomposer.deriveStateLocked();
                            }
                            // This block is the only normal exit: it notifies the current
                            // snapshot, resets the per-frame sets and compositionsRemoved, then
                            // breaks.
                            GlobalSnapshotManager.currentSnapshot().notifyObjectsInitialized();
                            alreadyComposed.clear();
                            modifiedValues.clear();
                            recomposer.compositionsRemoved = null;
                            break;
                        }
                        try {
                            // The size is taken once, so the loop visits exactly the scopes that
                            // were queued when the pass began.
                            int size = toRecompose.size();
                            for (int index = 0; index < size; index++) {
                                ComposableScope scope = (ComposableScope) toRecompose.get(index);
                                // The scope is marked before it recomposes, so the observer scan
                                // below never queues it again in this frame, even if it reads
                                // values it has just modified.
                                alreadyComposed.add(scope);
                                // A null result means the scope produced nothing to apply; any
                                // other result is queued for the apply phase.
                                ComposableScope recomposed = Recomposer.performRecompose(recomposer, scope, modifiedValues);
                                if (recomposed != null) {
                                    toApply.add(recomposed);
                                }
                            }
                        } catch (Exception exception) {
                            // A recompose failure is reported with different arguments from the
                            // apply failures, then all state is emptied and the loop ends.
                            Recomposer.processCompositionError(recomposer, exception, true, 2);
                            RecomposerHelper.clearRecompositionState(toRecompose, toInsert, toApply, toLateApply, toComplete, modifiedValues, alreadyComposed);
                            break;
                        } finally {
                            // The queue is cleared even on failure, so the next scan starts from
                            // an empty list.
                            toRecompose.clear();
                        }
                        // For example, if recomposing A modified x, and known compositions A and C
                        // both observe x, only C is queued because A is already in
                        // alreadyComposed.
                        if (modifiedValues.isNotEmpty()) {
                            // knownCompositions is read under stateLock, the same lock that guards
                            // the recomposer's other lists.
                            synchronized (recomposer.stateLock) {
                                List known = recomposer.knownCompositions();
                                int size = known.size();
                                for (int index = 0; index < size; index++) {
                                    ComposableScope scope = (ComposableScope) known.get(index);
                                    if (!alreadyComposed.contains(scope) && scope.observesAnyOf(modifiedValues)) {
                                        toRecompose.add(scope);
                                    }
                                }
                            }
                        }
                        // Inserts run only when the scan queued nothing, so recomposition settles
                        // before any insert.
                        if (toRecompose.isEmpty()) {
                            try {
                                // toInsert is refilled after each batch and the loop repeats until
                                // a refill leaves it empty; each batch's results go to
                                // toLateApply.
                                RecomposerHelper.fillToInsert(toInsert, recomposer);
                                while (!toInsert.isEmpty()) {
                                    CollectionUtils.addAllTo((Iterable) recomposer.performInsertValues(toInsert, modifiedValues), toLateApply);
                                    RecomposerHelper.fillToInsert(toInsert, recomposer);
                                }
                            } catch (Exception exception) {
                                Recomposer.processCompositionError(recomposer, exception, true, 2);
                                RecomposerHelper.clearRecompositionState(toRecompose, toInsert, toApply, toLateApply, toComplete, modifiedValues, alreadyComposed);
                                break;
                            }
                        }
                    }
                } finally {
                    Trace.endSection();
                }
                // The frame work returns nothing of use, so Unit is returned.
                return Unit.INSTANCE;
            }
            default:
                NavGraphBuilder navGraphBuilder = (NavGraphBuilder) obj;
                // A null receiver throws here before any route is registered.
                Intrinsics.checkNotNullParameter(navGraphBuilder, "$this$NavHost");
                // The fields are cast back to the dependency types the graph constructor stored.
                Context context = (Context) this.recomposer;
                SessionStore sessionStore = (SessionStore) this.changes;
                UserRepository userRepository = (UserRepository) this.invalidations;
                AppNavViewModel appNavViewModel = (AppNavViewModel) this.pendingScopes;
                // Each call registers a route string with a content lambda; the content objects
                // capture the dependencies they need, and the same AppNavViewModel instance is
                // shared by every route that uses it.
                ComposableRoutes.composable(navGraphBuilder, "splash", null, ComposableLambdaKt.composableLambdaInstance(-1019624634, true, new AgentListContent(context, sessionStore, userRepository, appNavViewModel, 0)), 126);
                ComposableRoutes.composable(navGraphBuilder, "login", null, ComposableLambdaKt.composableLambdaInstance(-1560092419, true, new AgentListContent(appNavViewModel, context, sessionStore, userRepository)), 126);
                DeviceListViewModel deviceListViewModel = (DeviceListViewModel) this.pendingInvalid;
                ComposableRoutes.composable(navGraphBuilder, "device_connect", null, ComposableLambdaKt.composableLambdaInstance(-1954496258, true, new ScreenWrapper(6, deviceListViewModel, appNavViewModel)), 126);
                VoiceChatViewModel voiceChatViewModel = (VoiceChatViewModel) this.lateScopes;
                ComposableRoutes.composable(navGraphBuilder, "home", null, ComposableLambdaKt.composableLambdaInstance(1946067199, true, new ScreenWrapper(7, voiceChatViewModel, appNavViewModel)), 126);
                NavHostController navController = (NavHostController) this.removedScopes;
                ComposableRoutes.composable(navGraphBuilder, "meetings", null, ComposableLambdaKt.composableLambdaInstance(1551663360, true, new MeetingsScreen(sessionStore, navController, appNavViewModel, 0)), 126);
                // The argument type is the builder's type when it has one, otherwise string.
                NavArgumentBuilder argumentBuilder = new NavArgumentBuilder();
                argumentBuilder.build();
                NavType navType = argumentBuilder.build().getType();
                if (navType == null) {
                    navType = NavType.StringType;
                }
                // The argument name matches the placeholder in the route string, here recordId in
                // meeting_detail/{recordId}.
                List recordArguments = CollectionsKt.listOf(new NamedNavArgument("recordId", new NavArgument.Builder().setType(navType).build()));
                ScreenWrapper screenWrapper = new ScreenWrapper(8, sessionStore, navController);
                // Routes with a path argument pass their argument list instead of null, and a
                // different final number from the routes without one.
                ComposableRoutes.composable(navGraphBuilder, "meeting_detail/{recordId}", recordArguments, ComposableLambdaKt.composableLambdaInstance(1157259521, true, screenWrapper), 124);
                ComposableRoutes.composable(navGraphBuilder, "meeting_insight", null, ComposableLambdaKt.composableLambdaInstance(762855682, true, new NavRouteContent(navController, 13)), 126);
                ComposableRoutes.composable(navGraphBuilder, "tasks", null, ComposableLambdaKt.composableLambdaInstance(368451843, true, new ScreenWrapper(9, userRepository, navController)), 126);
                // The TranslateViewModel is read only for this route.
                ComposableRoutes.composable(navGraphBuilder, "translate", null, ComposableLambdaKt.composableLambdaInstance(-25951996, true, new ScreenWrapper(3, (TranslateViewModel) this.recomposedScopes, navController)), 126);
                ComposableRoutes.composable(navGraphBuilder, "lingxi_translate", null, ComposableLambdaKt.composableLambdaInstance(-420355835, true, new NavRouteContent(navController, 0)), 126);
                ComposableRoutes.composable(navGraphBuilder, "lingxi_notes", null, ComposableLambdaKt.composableLambdaInstance(537611347, true, new NavRouteContent(navController, 1)), 126);
                // lateScopes is the same VoiceChatViewModel that the home route uses, cast again
                // at each use.
                ComposableRoutes.composable(navGraphBuilder, "lingce_history", null, ComposableLambdaKt.composableLambdaInstance(143207508, true, new ConversationRouteContent((VoiceChatViewModel) this.lateScopes, navController, appNavViewModel, 0)), 126);
                ComposableRoutes.composable(navGraphBuilder, "devices", null, ComposableLambdaKt.composableLambdaInstance(-251196331, true, new ScreenWrapper(4, deviceListViewModel, navController)), 126);
                ComposableRoutes.composable(navGraphBuilder, "agents", null, ComposableLambdaKt.composableLambdaInstance(-645600170, true, new ConversationRouteContent(appNavViewModel, navController, (VoiceChatViewModel) this.lateScopes)), 126);
                NavArgumentBuilder argumentBuilder2 = new NavArgumentBuilder();
                argumentBuilder2.build();
                NavType navType2 = argumentBuilder2.build().getType();
                if (navType2 == null) {
                    navType2 = NavType.StringType;
                }
                // Declares agentId for agent_history/{agentId}, with the same string fallback.
                List agentArguments = CollectionsKt.listOf(new NamedNavArgument("agentId", new NavArgument.Builder().setType(navType2).build()));
                ConversationRouteContent conversationRouteContent = new ConversationRouteContent((VoiceChatViewModel) this.lateScopes, navController, appNavViewModel, 2);
                ComposableRoutes.composable(navGraphBuilder, "agent_history/{agentId}", agentArguments, ComposableLambdaKt.composableLambdaInstance(-1040004009, true, conversationRouteContent), 124);
                ComposableRoutes.composable(navGraphBuilder, "membership", null, ComposableLambdaKt.composableLambdaInstance(-1434407848, true, new NavRouteContent(navController, 2)), 126);
                ComposableRoutes.composable(navGraphBuilder, "membership_plans", null, ComposableLambdaKt.composableLambdaInstance(-1828811687, true, new NavRouteContent(navController, 3)), 126);
                NavArgumentBuilder argumentBuilder3 = new NavArgumentBuilder();
                argumentBuilder3.build();
                NavType navType3 = argumentBuilder3.build().getType();
                if (navType3 == null) {
                    navType3 = NavType.StringType;
                }
                // Declares orderId for payment_cashier/{orderId}, with the same string fallback.
                List orderArguments = CollectionsKt.listOf(new NamedNavArgument("orderId", new NavArgument.Builder().setType(navType3).build()));
                ComposableRoutes.composable(navGraphBuilder, "payment_cashier/{orderId}", orderArguments, ComposableLambdaKt.composableLambdaInstance(2071751770, true, new NavRouteContent(navController, 4)), 124);
                ComposableRoutes.composable(navGraphBuilder, "renewal_management", null, ComposableLambdaKt.composableLambdaInstance(1677347931, true, new NavRouteContent(navController, 5)), 126);
                ComposableRoutes.composable(navGraphBuilder, "points", null, ComposableLambdaKt.composableLambdaInstance(1282944092, true, new NavRouteContent(navController, 6)), 126);
                ComposableRoutes.composable(navGraphBuilder, "points_rules", null, ComposableLambdaKt.composableLambdaInstance(1195994226, true, new NavRouteContent(navController, 7)), 126);
                ComposableRoutes.composable(navGraphBuilder, "voice_settings", null, ComposableLambdaKt.composableLambdaInstance(801590387, true, new ScreenWrapper(5, (VoiceChatViewModel) this.lateScopes, navController)), 126);
                ComposableRoutes.composable(navGraphBuilder, "profile", null, ComposableLambdaKt.composableLambdaInstance(407186548, true, new ConversationRouteContent((VoiceChatViewModel) this.lateScopes, navController, appNavViewModel, 3)), 126);
                ComposableRoutes.composable(navGraphBuilder, "proactive_notifications", null, ComposableLambdaKt.composableLambdaInstance(12782709, true, new NavRouteContent(navController, 8)), 126);
                ComposableRoutes.composable(navGraphBuilder, "wakeup_settings", null, ComposableLambdaKt.composableLambdaInstance(-381621130, true, new NavRouteContent(navController, 9)), 126);
                ComposableRoutes.composable(navGraphBuilder, "service_terms", null, ComposableLambdaKt.composableLambdaInstance(-776024969, true, new NavRouteContent(navController, 10)), 126);
                ComposableRoutes.composable(navGraphBuilder, "privacy_terms", null, ComposableLambdaKt.composableLambdaInstance(-1170428808, true, new NavRouteContent(navController, 11)), 126);
                ComposableRoutes.composable(navGraphBuilder, "about", null, ComposableLambdaKt.composableLambdaInstance(-1564832647, true, new SettingsRouteContent(navController, appNavViewModel, 0)), 126);
                ComposableRoutes.composable(navGraphBuilder, "profile_edit", null, ComposableLambdaKt.composableLambdaInstance(-1959236486, true, new SettingsRouteContent(navController, appNavViewModel, 1)), 126);
                NavArgumentBuilder argumentBuilder4 = new NavArgumentBuilder();
                argumentBuilder4.build();
                NavType navType4 = argumentBuilder4.build().getType();
                if (navType4 == null) {
                    navType4 = NavType.StringType;
                }
                // Declares uri for crop_image/{uri}; as with the other argument routes, string is
                // the fallback type.
                List uriArguments = CollectionsKt.listOf(new NamedNavArgument("uri", new NavArgument.Builder().setType(navType4).build()));
                ComposableRoutes.composable(navGraphBuilder, "crop_image/{uri}", uriArguments, ComposableLambdaKt.composableLambdaInstance(1941326971, true, new NavRouteContent(navController, 12)), 124);
                // Routes are registered in the order listed; the builder itself is the result, so
                // Unit is returned.
                return Unit.INSTANCE;
        }
    }
}
