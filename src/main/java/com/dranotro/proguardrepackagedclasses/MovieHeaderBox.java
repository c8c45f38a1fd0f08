/*
 * Box of type mvhd whose content is parsed lazily; getVersion parses on first access and returns
 * the version byte.
 */
package com.dranotro.proguardrepackagedclasses;

import java.nio.ByteBuffer;

public abstract class MovieHeaderBox extends BoxBase implements VersionedBox {
    private int version;

    protected MovieHeaderBox(String type) {
        super("mvhd");
    }

    public final int getVersion() {
        if (!this.parsed) {
            parseIfNeeded();
        }
        return this.version;
    }

    /**
     * Reads the first byte as an unsigned version, then the flags and one more byte, and returns
     * 4.
     */
    protected final long parseContent(ByteBuffer byteBuffer) {
        this.version = ByteBufferReader.toUnsignedInt(byteBuffer.get());
        ByteBufferReader.readFlags(byteBuffer);
        byteBuffer.get();
        return 4L;
    }
}
