/*
 * Two-argument callback whose behaviour depends on $switch_field. With 0 it takes a call id and a
 * JSON result text. If the duplex engine has a connection that reports connected, it sends one
 * conversation.item.create message with a single tool-role item holding that call id and the
 * result as input_text content. Any other value takes a TakeoverMode and a route, logs them, and
 * launches RecordingStateEmitter on the view model scope. Both paths return Unit.
 */
package voicechat;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import orchestrator.TakeoverMode;
import duplex.DuplexConnection;
import androidx.lifecycle.ViewModelKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.text.StringsKt;

public final class RecordingStatus extends Lambda implements Function2 {
    public final int $switch_field;
    public final VoiceChatViewModel this$0;

    public RecordingStatus(VoiceChatViewModel voiceChatViewModel, int i) {
        super(2);
        this.$switch_field = i;
        this.this$0 = voiceChatViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$switch_field) {
            case 0:
                String str = (String) obj;
                String str2 = (String) obj2;
                Intrinsics.checkNotNullParameter(str, "callId");
                Intrinsics.checkNotNullParameter(str2, "resultJson");
                DuplexEngine duplexEngine = this.this$0.duplexEngine;
                duplexEngine.getClass();
                DuplexConnection connection = duplexEngine.connection;
                // With no connection, or one that is not connected, the result is dropped with no
                // retry and no error.
                if (connection != null && connection.connected.get()) {
                    // Resulting shape:
                    // {"type":"conversation.item.create","items":[{"call_id":id,"role":"tool","content":[{"type":"input_text","text":result}]}]}.
                    JsonArray jsonArray = new JsonArray();
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("call_id", str);
                    jsonObject.addProperty("role", "tool");
                    JsonArray jsonArray2 = new JsonArray();
                    JsonObject jsonObject2 = new JsonObject();
                    jsonObject2.addProperty("type", "input_text");
                    jsonObject2.addProperty("text", str2);
                    jsonArray2.add(jsonObject2);
                    jsonObject.add("content", jsonArray2);
                    jsonArray.add(jsonObject);
                    JsonObject jsonObject3 = new JsonObject();
                    jsonObject3.addProperty("type", "conversation.item.create");
                    jsonObject3.add("items", jsonArray);
                    String jsonObject4 = jsonObject3.toString();
                    Intrinsics.checkNotNullExpressionValue(jsonObject4, "toString(...)");
                    connection.send(jsonObject4);
                    // Only the first 120 characters of the result go to the log, so long JSON
                    // stays short there; the full text is still sent.
                    Log.d("DuplexSession", "send function_call_output callId=" + str + " result=" + StringsKt.take(str2, 120));
                }
                return Unit.INSTANCE;
            default:
                TakeoverMode takeoverMode = (TakeoverMode) obj;
                // route may be null; only mode is null-checked, and a null route shows up as
                // "null" in the log.
                String str3 = (String) obj2;
                Intrinsics.checkNotNullParameter(takeoverMode, "mode");
                Log.i("VoiceChat", "orchestrator takeover: mode=" + takeoverMode + " route=" + str3);
                VoiceChatViewModel voiceChatViewModel = this.this$0;
                // The state change happens in RecordingStateEmitter, launched on the view model scope, not in
                // this callback.
                BuildersKt.launch(ViewModelKt.getViewModelScope(voiceChatViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new RecordingStateEmitter(takeoverMode, voiceChatViewModel, str3).run(c));
                return Unit.INSTANCE;
        }
    }
}
