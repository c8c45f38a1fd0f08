/*
 * Subclass of MessageBuilder whose constructor passes SequenceMessage.DEFAULT_INSTANCE to its
 * superclass.
 */
package com.dranotro.proguardrepackagedclasses;

public final class SequenceHolder extends MessageBuilder implements MessageBuilderContract {
    SequenceHolder(ConstructorToken token) {
        super(SequenceMessage.DEFAULT_INSTANCE);
    }
}
