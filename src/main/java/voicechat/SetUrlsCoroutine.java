/*
 * Loads a list of audio sources into the VoiceEngine's AudioQueuePlayer and starts playback. The
 * fallback URL and each entry are trimmed, and only entries that pass the prefix filter are kept.
 * When none remain, it reports completion at once through the done callback. Otherwise it resets
 * the player, installs the list, start index, attempt count and both callbacks, and calls play.
 */
package voicechat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import player.AudioQueuePlayer;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class SetUrlsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $fallbackUrl;
    public final List<String> $urls;
    public final VoiceEngine this$0;

    public SetUrlsCoroutine(VoiceEngine voiceEngine, List<String> list, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = voiceEngine;
        this.$urls = list;
        this.$fallbackUrl = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetUrlsCoroutine(this.this$0, this.$urls, this.$fallbackUrl, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((SetUrlsCoroutine) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String trimmedFallback;
        ResultKt.throwOnFailure(obj);
        VoiceEngine voiceEngine = this.this$0;
        AudioQueuePlayer player = voiceEngine.player;
        // Kind 0 posts PLAYBACK_DONE and kind 1 posts PLAYBACK_FAILED.
        StateCallback onDone = new StateCallback(voiceEngine, 0);
        StateCallback onFailure = new StateCallback(voiceEngine, 1);
        List<String> list = this.$urls;
        Intrinsics.checkNotNullParameter(list, "urls");
        String str = this.$fallbackUrl;
        // A null fallback, or one that is empty after trimming, is stored as null.
        if (str == null || (trimmedFallback = StringsKt.trim(str).toString()) == null || trimmedFallback.length() <= 0) {
            trimmedFallback = null;
        }
        // The fallback has no prefix check and is stored before the list is tested. For example "
        // /data/a.wav " becomes "/data/a.wav", even when the list turns out empty.
        player.fallbackUrl = trimmedFallback;
        Iterable<String> iterable = list;
        // Sized from the input list, since there is one trimmed string per entry.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator<String> it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(StringsKt.trim(it.next()).toString());
        }
        // Keep only remote, file and absolute-path sources.
        ArrayList arrayList2 = new ArrayList();
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            String url = (String) next;
            // Entries are matched after trimming and keep their input order. An entry with any
            // other prefix is dropped.
            if (StringsKt.startsWith(url, "http://", false) || StringsKt.startsWith(url, "https://", false) || StringsKt.startsWith(url, "file://", false) || StringsKt.startsWith(url, "/", false)) {
                arrayList2.add(next);
            }
        }
        if (arrayList2.isEmpty()) {
            // Apart from the fallback set above, the player's state is not changed here.
            onDone.invoke();
        } else {
            player.reset();
            player.urls = arrayList2;
            // Playback starts from the first kept source with a fresh attempt count and no pending
            // item.
            player.currentIndex = 0;
            player.attempts = 0;
            player.onDone = onDone;
            player.onFailure = onFailure;
            player.pending = null;
            player.play();
        }
        return Unit.INSTANCE;
    }
}
