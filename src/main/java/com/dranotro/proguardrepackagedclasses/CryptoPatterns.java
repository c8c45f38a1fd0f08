/*
 * Wraps the MediaCodec.CryptoInfo.Pattern constructor, building a pattern from counts of encrypted
 * and skipped blocks.
 */
package com.dranotro.proguardrepackagedclasses;

import android.media.MediaCodec;

public final class CryptoPatterns {
    public static MediaCodec.CryptoInfo.Pattern createPattern(int encryptBlocks, int skipBlocks) {
        return new MediaCodec.CryptoInfo.Pattern(encryptBlocks, skipBlocks);
    }
}
