/*
 * Holds one shared default instance; the private constructor means no other instance is ever made.
 */
package com.dranotro.proguardrepackagedclasses;

/**
 * A message holding a sequence; its builders start from {@link #DEFAULT_INSTANCE}.
 */
public final class SequenceMessage {
    static final SequenceMessage DEFAULT_INSTANCE = new SequenceMessage();

    private SequenceMessage() {
    }
}
