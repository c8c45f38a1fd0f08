/*
 * Defers parsing until parseIfNeeded is called, then drops the buffer, so a box parses each
 * content it is given at most once.
 */
package com.dranotro.proguardrepackagedclasses;

import java.nio.ByteBuffer;

/**
 * A box of a media file, named by its four-letter type. Its content is parsed on first use.
 */
public abstract class BoxBase {
    private final String type;
    /**
     * The raw content, kept until it has been parsed.
     */
    private ByteBuffer content;
    /**
     * False after each setContent; parseIfNeeded sets it even when there is no content.
     */
    protected boolean parsed;

    protected BoxBase(String type) {
        this.type = type;
    }

    /**
     * Sets the raw content; it is parsed the next time a parsed value is read.
     */
    public synchronized void setContent(ByteBuffer content) {
        this.content = content;
        this.parsed = false;
    }

    /**
     * Reads the box's fields from its content and returns the number of bytes read.
     */
    protected abstract long parseContent(ByteBuffer content);

    synchronized void parseIfNeeded() {
        if (parsed) {
            return;
        }
        if (content != null) {
            // Rewinding starts the parse at position zero, whatever earlier reads left behind.
            content.rewind();
            parseContent(content);
            content = null;
        }
        parsed = true;
    }
}
