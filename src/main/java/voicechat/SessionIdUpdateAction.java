/*
 * Callback that takes an id string and a number and writes them as a pair into the controller.
 * With $switch_field 0 it sets itemId and itemTimestamp; with any other value it sets sessionId
 * and sessionTimestamp. The number goes through longValue, so any Number subtype is accepted.
 */
package voicechat;

import chat.ChatController;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SessionIdUpdateAction extends Lambda implements Function2 {
    public final int $switch_field;
    public final ChatController $target;

    public SessionIdUpdateAction(ChatController controller, int i) {
        super(2);
        this.$switch_field = i;
        this.$target = controller;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$switch_field) {
            case 0:
                // The id is checked for null before any field is written, so a null id leaves both
                // fields of the pair unchanged.
                String str = (String) obj;
                // A floating value such as 1.5 is truncated toward zero by longValue, giving 1.
                long jLongValue = ((Number) obj2).longValue();
                Intrinsics.checkNotNullParameter(str, "id");
                ChatController controller = this.$target;
                controller.itemId = str;
                controller.itemTimestamp = jLongValue;
                return Unit.INSTANCE;
            default:
                String str2 = (String) obj;
                long jLongValue2 = ((Number) obj2).longValue();
                Intrinsics.checkNotNullParameter(str2, "id");
                ChatController controller2 = this.$target;
                controller2.sessionId = str2;
                controller2.sessionTimestamp = jLongValue2;
                return Unit.INSTANCE;
        }
    }
}
