/*
 * Static helpers that advance the buffer as they read; readFlags moves it forward three bytes.
 */
package com.dranotro.proguardrepackagedclasses;

import java.nio.ByteBuffer;

/**
 * Reads unsigned big-endian values from media boxes.
 */
final class ByteBufferReader {
    private ByteBufferReader() {
    }

    static int toUnsignedInt(byte value) {
        // Masking maps the signed byte -1 to 255.
        return value & 0xFF;
    }

    /**
     * Reads the 24 flag bits that follow a box's version.
     */
    static int readFlags(ByteBuffer buffer) {
        int high = toUnsignedInt(buffer.get());
        int middle = toUnsignedInt(buffer.get());
        int low = toUnsignedInt(buffer.get());
        // Example: the bytes 00 01 02 give 0x000102, which is 258.
        return (high << 16) | (middle << 8) | low;
    }
}
