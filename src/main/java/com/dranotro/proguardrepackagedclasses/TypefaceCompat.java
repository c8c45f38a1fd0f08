/*
 * Creates and caches Typeface objects from font resources, font files and provider font info,
 * using an implementation chosen at class load by Android SDK level. Provider-backed families
 * first try an installed system family by name; otherwise they request the font through
 * FontsContractCompat, with a wrapper passing results to the caller's FontCallback. File-backed
 * families go to the chosen implementation. Successful results from resources and font files are
 * stored in a small LRU cache keyed by package, path, cookie, id and style, which
 * getCachedTypeface reads back with the same arguments.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.LruCache;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;

public class TypefaceCompat {

    private static final TypefaceImpl implementation;
    /**
     * Holds at most 16 typefaces, evicting the least recently used as new ones are added.
     */
    private static final LruCache<String, Typeface> typefaceCache;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            implementation = new TypefaceImplApi29();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            implementation = new TypefaceImplApi28();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            implementation = new TypefaceImplApi26();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && TypefaceImplApi24.isUsable()) {
            implementation = new TypefaceImplApi24();
        } else {
            implementation = new TypefaceImplBase();
        }
        typefaceCache = new LruCache<>(16);
    }

    public static Typeface create(Context context,
                                  Typeface typeface, int style) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        } else {
            // Only the context is checked; the typeface and style go straight to the platform.
            return Typeface.create(typeface, style);
        }
    }

    public static Typeface createFromFontInfo(
            Context context, CancellationSignal cancellationSignal,
            FontsContractCompat.FontInfo[] fonts, int style) {
        return implementation.createFromFonts(
                context, cancellationSignal, fonts, style);
    }

    public static Typeface createFromResources(
            Context context, FontResourcesParserCompat.FamilyResourceEntry fontFamily,
            Resources resources, int id, String path, int cookie, int style,
            ResourcesCompat.FontCallback fontCallback, Handler handler, boolean isRequestFont) {
        Typeface typeface;
        if (fontFamily instanceof FontResourcesParserCompat.ProviderResourceEntry) {
            FontResourcesParserCompat.ProviderResourceEntry providerResourceEntry = (FontResourcesParserCompat.ProviderResourceEntry) fontFamily;
            Typeface cachedTypeface = findFromName(providerResourceEntry.getSystemFontFamilyName());
            // An installed system family that differs from the default wins, and the callback is
            // still notified asynchronously before it is returned.
            if (cachedTypeface != null) {
                if (fontCallback != null) {
                    fontCallback.callbackSuccessAsync(cachedTypeface, handler);
                }
                return cachedTypeface;
            }
            // For font requests, the fallback is created only with a blocking fetch strategy;
            // otherwise it is created only when no callback will receive the font later.
            boolean createFallbackFont = isRequestFont ? providerResourceEntry.getFetchStrategy() == FontResourcesParserCompat.FETCH_STRATEGY_BLOCKING : fontCallback == null;
            // The timeout comes from the entry for font requests and is -1 otherwise.
            typeface = FontsContractCompat.requestFont(context, providerResourceEntry.getRequest(),
                    style, createFallbackFont, isRequestFont ? providerResourceEntry.getTimeout() : -1,
                    ResourcesCompat.FontCallback.getHandler(handler), new ResultCallbackWrapper(fontCallback));
        } else {
            typeface = implementation
                    .createFromFamilyEntry(context, (FontResourcesParserCompat.FontFamilyFilesResourceEntry) fontFamily, resources, style);
            // On this path the callback learns of success or failure through the handler; the
            // provider path reports through the wrapper instead.
            if (fontCallback != null) {
                if (typeface != null) {
                    fontCallback.callbackSuccessAsync(typeface, handler);
                } else {
                    fontCallback.callbackFailAsync(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR, handler);
                }
            }
        }
        // Null results are not cached, so a later getCachedTypeface with these arguments returns
        // null.
        if (typeface != null) {
            typefaceCache.put(createCacheKey(resources, id, path, cookie, style), typeface);
        }
        return typeface;
    }

    public static Typeface createFromResourcesFontFile(
            Context context, Resources resources, int id, String path,
            int cookie, int style) {

        Typeface typeface = implementation
                .createFromFontFile(context, resources, id, path, style);

        if (typeface != null) {
            String key = createCacheKey(resources, id, path, cookie, style);
            typefaceCache.put(key, typeface);
        }
        return typeface;
    }

    private static String createCacheKey(Resources resources, int id, String path,
                                         int cookie, int style) {
        // For example, package app, path res/font/a.ttf, cookie 0, id 5 and style 1 give
        // app-res/font/a.ttf-0-5-1. The id must resolve to a resource package name.
        return new StringBuilder(resources.getResourcePackageName(id)).append('-').append(path)
                .append('-').append(cookie).append('-').append(id).append('-').append(style)
                .toString();
    }

    public static Typeface getCachedTypeface(Resources resources, int id, String path, int cookie,
                                             int style) {
        return typefaceCache.get(createCacheKey(resources, id, path, cookie, style));
    }

    // Returns a system typeface only when it differs from the default one
    private static Typeface findFromName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        Typeface typeface = Typeface.create(name, Typeface.NORMAL);
        // Typeface.create falls back to the default family for unknown names, so a result equal to
        // the default means the name was not found.
        Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        if (typeface == null || typeface.equals(defaultTypeface)) {
            return null;
        }
        return typeface;
    }

    /**
     * Adapts provider request results to a ResourcesCompat.FontCallback and drops them when that
     * callback is null.
     */
    public static class ResultCallbackWrapper extends FontsContractCompat.FontRequestCallback {

        private ResourcesCompat.FontCallback callback;

        public ResultCallbackWrapper(ResourcesCompat.FontCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onTypefaceRetrieved(Typeface typeface) {
            ResourcesCompat.FontCallback callback = this.callback;
            if (callback != null) {
                callback.onFontRetrieved(typeface);
            }
        }

        @Override
        public void onTypefaceRequestFailed(int reason) {
            ResourcesCompat.FontCallback callback = this.callback;
            if (callback != null) {
                callback.onFontRetrievalFailed(reason);
            }
        }
    }

}
