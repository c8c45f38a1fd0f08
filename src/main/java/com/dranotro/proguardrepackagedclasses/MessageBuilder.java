/*
 * Base for builders: it keeps the message type's default instance for subclasses, storing the
 * reference exactly as given.
 */
package com.dranotro.proguardrepackagedclasses;

/**
 * Builds a message, starting from the message type's default instance.
 */
public abstract class MessageBuilder {
    protected final Object defaultInstance;

    protected MessageBuilder(Object defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
