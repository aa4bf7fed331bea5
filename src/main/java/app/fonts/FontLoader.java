package app.fonts;

import A0.m_2;

import O1.h0_2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import p.u_2;

/**
 * Font loading state shared by every call: one background executor, a lock object, a request gate
 * and a cache of loaded typefaces.
 */
public abstract class FontLoader {
    public static final ThreadPoolExecutor fontExecutor;
    public static final Object fontLock;
    public static final u_2 requestGate;
    public static final h0_2 typefaceCache;

    static {
        FontThreadFactory fontThreadFactory = new FontThreadFactory();
        fontThreadFactory.threadName = "fonts-androidx";
        fontThreadFactory.priority = 10;
        // With a core size of 0, a maximum of 1 and an unbounded queue, at most one thread runs
        // queued tasks, in order. An idle thread ends after 10 000 ms.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), fontThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        fontExecutor = threadPoolExecutor;
        fontLock = new Object();
        requestGate = new u_2(0);
        typefaceCache = new h0_2(16);
    }

    /**
     * Returns a cached typeface for key when present. Failures give -1 for a missing package, -2
     * for status 1, -3 for other errors, or a positive per-font code. Failures are never cached,
     * so the next call queries again.
     */
    public static FontLoadResult loadFont(String key, Context context, m_2 fontRequest, int i) {
        h0_2 fontCache = typefaceCache;
        Typeface typeface = (Typeface) fontCache.f(key);
        if (typeface != null) {
            return new FontLoadResult(typeface);
        }
        try {
            Q.m_2 familyResult = FontProviderHelper.query(context, fontRequest);
            int result = 1;
            FontFileEntry[] fonts = (FontFileEntry[]) familyResult.d;
            int statusCode = familyResult.c;
            // 0 means every font is usable; otherwise the first non-zero font code, -2 or -3
            if (statusCode == 0) {
                // A null or empty font list leaves result at 1, so it is returned as a failure.
                if (fonts != null && fonts.length != 0) {
                    result = 0;
                    for (FontFileEntry fontFileEntry : fonts) {
                        int resultCode = fontFileEntry.resultCode;
                        if (resultCode != 0) {
                            // A negative font code becomes -3 and a positive one is passed
                            // through. For example, 2 stays 2 and -5 becomes -3.
                            result = resultCode < 0 ? -3 : resultCode;
                            break;
                        }
                    }
                }
            } else if (statusCode != 1) {
                result = -3;
            } else {
                result = -2;
            }
            if (result != 0) {
                return new FontLoadResult(result);
            }
            Typeface loaded = e1.g_2.a.l(context, fonts, i);
            if (loaded != null) {
                fontCache.j(key, loaded);
                return new FontLoadResult(loaded);
            }
            return new FontLoadResult(-3);
        } catch (PackageManager.NameNotFoundException e) {
            return new FontLoadResult(-1);
        }
    }
}
