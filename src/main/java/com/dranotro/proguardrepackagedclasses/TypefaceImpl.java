/*
 * Turns font provider results, font family resources and single font files into Typeface objects
 * by handing them to TypefaceCompat. createFromFamilyEntry scores each file of a family against
 * the requested style, keeps the lowest score and passes that file's resource id and name on to
 * createFromFontFile. The per-API subclasses inherit all three methods unchanged. The API 24 one
 * adds a reflection probe that reports whether the hidden platform method it names can be found.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Creates typefaces from provider results and font files. The work goes to androidx.core's
 * TypefaceCompat, which takes the platform route for the running API level.
 */
class TypefaceImpl {

    Typeface createFromFonts(Context context, CancellationSignal cancellationSignal,
                             FontsContractCompat.FontInfo[] fonts, int style) {
        // Fonts, style and cancellation signal pass through unchanged; no selection of its own
        // happens here.
        return androidx.core.graphics.TypefaceCompat.createFromFontInfo(
                context, cancellationSignal, fonts, style);
    }

    /**
     * Loads the family's file that comes closest to the style: weight 700 for bold, 400
     * otherwise, then the matching slant. Null for a family without files.
     */
    Typeface createFromFamilyEntry(Context context,
                                   FontResourcesParserCompat.FontFamilyFilesResourceEntry entry,
                                   Resources resources, int style) {
        // BOLD and ITALIC are bit flags, so BOLD_ITALIC passes both tests and NORMAL neither.
        int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontResourcesParserCompat.FontFileResourceEntry best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontResourcesParserCompat.FontFileResourceEntry font : entry.getEntries()) {
            // A weight gap costs twice its size and a slant mismatch costs 1, so even the smallest
            // weight gap outweighs slant: for bold italic, a 700 upright file scores 1 and a 600
            // italic file scores 200, so the upright 700 file is chosen.
            int score = Math.abs(font.getWeight() - weight) * 2 + (font.isItalic() == italic ? 0 : 1);
            // Strict less-than keeps the earlier file on a tie.
            if (score < bestScore) {
                best = font;
                bestScore = score;
            }
        }
        if (best == null) {
            return null;
        }
        return createFromFontFile(context, resources, best.getResourceId(), best.getFileName(), style);
    }

    Typeface createFromFontFile(Context context, Resources resources, int id, String path,
                                int style) {
        // Cookie 0: the file is not tied to an asset cookie.
        return androidx.core.graphics.TypefaceCompat.createFromResourcesFontFile(
                context, resources, id, path, 0, style);
    }
}

/**
 * For API 29 and up.
 */
class TypefaceImplApi29 extends TypefaceImpl {
}

/**
 * For API 28.
 */
class TypefaceImplApi28 extends TypefaceImpl {
}

/**
 * For API 26 and 27.
 */
class TypefaceImplApi26 extends TypefaceImpl {
}

/**
 * For API 24 and 25, where fonts are added through the hidden FontFamily class.
 */
class TypefaceImplApi24 extends TypefaceImpl {

    /**
     * Whether the platform's FontFamily class and its addFontWeightStyle method can be reached.
     */
    static boolean isUsable() {
        try {
            // Both the class lookup and the lookup of a public method with exactly this parameter
            // list must succeed; either failure becomes false instead of an exception.
            Class<?> fontFamily = Class.forName("android.graphics.FontFamily");
            fontFamily.getMethod("addFontWeightStyle",
                    ByteBuffer.class, int.class, List.class, int.class, boolean.class);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return false;
        }
    }
}

/**
 * For API levels below 24.
 */
class TypefaceImplBase extends TypefaceImpl {
}
