/*
 * Loads downloadable font typefaces through a 16-entry LRU cache keyed by the caller's string. A
 * cache hit returns at once. Otherwise the font provider is queried, the fetch status is reduced
 * to one result code, and only a zero code leads to building a typeface, caching it and returning
 * it. A single-thread executor, a lock object and a request map are also set up as static state.
 */
package app.fonts;

import androidx.core.provider.FontRequest;

import androidx.collection.LruCache;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontsContractCompat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.collection.SimpleArrayMap;

public abstract class FontLoader {
    public static final ThreadPoolExecutor fontExecutor;
    public static final Object fontLock;
    public static final SimpleArrayMap requestGate;
    public static final LruCache typefaceCache;

    static {
        FontThreadFactory fontThreadFactory = new FontThreadFactory();
        fontThreadFactory.threadName = "fonts-androidx";
        fontThreadFactory.priority = 10;
        // Core size 0, a maximum of one thread and an unbounded deque mean queued tasks run one at
        // a time on at most one thread. allowCoreThreadTimeOut lets an idle thread end after the
        // 10000 ms keep-alive.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), fontThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        fontExecutor = threadPoolExecutor;
        fontLock = new Object();
        requestGate = new SimpleArrayMap(0);
        // Holds at most 16 typefaces, and the least recently used entry is evicted first.
        typefaceCache = new LruCache(16);
    }

    /**
     * The result carries either a typeface or a code. The code is -1 when the provider package is
     * not found, -2 when the fetch status is 1, a positive font result code passed through, or -3
     * for any other failure.
     */
    public static FontLoadResult loadFont(String key, Context context, FontRequest fontRequest, int style) {
        Typeface typeface = (Typeface) typefaceCache.get(key);
        if (typeface != null) {
            return new FontLoadResult(typeface);
        }
        try {
            // fetchFonts is called directly on the calling thread, not on fontExecutor, with no
            // cancellation signal.
            FontsContractCompat.FontFamilyResult familyResult = FontsContractCompat.fetchFonts(context, null, fontRequest);
            int result = 1;
            FontsContractCompat.FontInfo[] fonts = familyResult.getFonts();
            int statusCode = familyResult.getStatusCode();
            // 0 means every font is usable; otherwise the first non-zero font code, -2 or -3
            if (statusCode == 0) {
                // An OK status with a null or empty font array leaves result at 1, which is
                // returned as a failure code.
                if (fonts != null && fonts.length != 0) {
                    result = 0;
                    for (FontsContractCompat.FontInfo fontFileEntry : fonts) {
                        int resultCode = fontFileEntry.getResultCode();
                        if (resultCode != 0) {
                            // The first non-zero code ends the scan. For example, font codes 0 and
                            // 2 give 2, and codes 0 and -1 give -3.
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
            // This is reached only when every font reported code 0, and the requested style is
            // applied here.
            Typeface loaded = TypefaceCompat.createFromFontInfo(context, null, fonts, style);
            if (loaded != null) {
                // Only successes are cached, so a later call with the same key after a failure
                // queries the provider again.
                typefaceCache.put(key, loaded);
                return new FontLoadResult(loaded);
            }
            // A null typeface is reported as -3, and nothing is cached.
            return new FontLoadResult(-3);
        } catch (PackageManager.NameNotFoundException e) {
            return new FontLoadResult(-1);
        }
    }
}
