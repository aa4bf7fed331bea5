package voicechat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import player.AudioQueuePlayer;

public final class SetUrlsCoroutine extends J3.j implements Q3.e_2 {
    public final String $fallbackUrl;
    public final List<String> $urls;
    public final VoiceEngine this$0;

    public SetUrlsCoroutine(VoiceEngine voiceEngine, List<String> list, String str, H3.d_2 continuation) {
        super(2, continuation);
        this.this$0 = voiceEngine;
        this.$urls = list;
        this.$fallbackUrl = str;
    }

    @Override
    public final H3.d_2 create(Object obj, H3.d_2 continuation) {
        return new SetUrlsCoroutine(this.this$0, this.$urls, this.$fallbackUrl, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((SetUrlsCoroutine) create(obj, (H3.d_2) continuation)).invokeSuspend(D3.l_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String trimmedFallback;
        b2.z_2.H(obj);
        VoiceEngine voiceEngine = this.this$0;
        AudioQueuePlayer player = voiceEngine.player;
        StateCallback onDone = new StateCallback(voiceEngine, 0);
        StateCallback onFailure = new StateCallback(voiceEngine, 1);
        List<String> list = this.$urls;
        R3.j.f(list, "urls");
        String str = this.$fallbackUrl;
        // A null fallback, or one that is empty after a4.f_2.P0, is stored as null.
        if (str == null || (trimmedFallback = a4.f_2.P0(str).toString()) == null || trimmedFallback.length() <= 0) {
            trimmedFallback = null;
        }
        // The fallback is set even when no URL survives the filter below.
        player.fallbackUrl = trimmedFallback;
        Iterable<String> iterable = list;
        ArrayList arrayList = new ArrayList(E3.p_2.B0(iterable));
        Iterator<String> it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(a4.f_2.P0(it.next()).toString());
        }
        // Keep only remote, file and absolute-path sources.
        ArrayList arrayList2 = new ArrayList();
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            String url = (String) next;
            // Entries are matched after a4.f_2.P0 and keep their input order. An entry with any
            // other prefix is dropped.
            if (a4.n_2.p0(url, "http://", false) || a4.n_2.p0(url, "https://", false) || a4.n_2.p0(url, "file://", false) || a4.n_2.p0(url, "/", false)) {
                arrayList2.add(next);
            }
        }
        // With nothing playable, onDone fires at once and the player is neither reset nor given
        // new callbacks.
        if (arrayList2.isEmpty()) {
            onDone.invoke();
        } else {
            // The player is reset before its queue and callbacks are replaced. Playback then
            // starts at index 0 with the attempt count at 0.
            player.reset();
            player.urls = arrayList2;
            player.currentIndex = 0;
            player.attempts = 0;
            player.onDone = onDone;
            player.onFailure = onFailure;
            player.pending = null;
            player.play();
        }
        return D3.l_2.a;
    }
}
