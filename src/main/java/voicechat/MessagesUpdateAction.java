/*
 * Update function that refreshes a HomeVoiceUi's messages from the DuplexEngine's data store. It
 * asks backendSupplier for the current AssistantKind and reads the messages stored for that kind
 * under $route. It then returns a copy of the input carrying those messages, with state and error
 * kept (mask 5).
 */
package voicechat;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.rv.oraling2.model.AssistantKind;
import kotlin.collections.CollectionsKt;

public final class MessagesUpdateAction extends Lambda implements Function1 {
    public final int $switch_field;
    public final DuplexEngine this$0;
    public final String $route;

    public MessagesUpdateAction(DuplexEngine duplexEngine, String str, int i) {
        super(1);
        this.$switch_field = i;
        this.this$0 = duplexEngine;
        this.$route = str;
    }

    @Override
    public final Object invoke(Object obj) {
        // Both branches compute the same copy, so the selector value does not change the result.
        switch (this.$switch_field) {
            case 0:
                HomeVoiceUi homeVoiceUi = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi, "it");
                // toList makes a new list, so later changes to the store's list do not alter the
                // published UI state.
                return HomeVoiceUi.copy$default(homeVoiceUi, null, CollectionsKt.toList(this.this$0.dataStore.messages((AssistantKind) this.this$0.backendSupplier.invoke(), this.$route)), 5);
            default:
                HomeVoiceUi homeVoiceUi2 = (HomeVoiceUi) obj;
                Intrinsics.checkNotNullParameter(homeVoiceUi2, "it");
                return HomeVoiceUi.copy$default(homeVoiceUi2, null, CollectionsKt.toList(this.this$0.dataStore.messages((AssistantKind) this.this$0.backendSupplier.invoke(), this.$route)), 5);
        }
    }
}
