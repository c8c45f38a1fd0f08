/*
 * Chains two long consumers into one and holds both for as long as the chain lives.
 */
package j$.util.function;

import java.util.function.LongConsumer;

/**
 * LongConsumer.andThen: passes each value to the first consumer, then to the second.
 */
public final class i implements LongConsumer {
    private final LongConsumer first;
    private final LongConsumer second;

    public i(LongConsumer first, LongConsumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(long value) {
        // The order is fixed: the second consumer sees the value only after the first returns, and
        // not at all if the first throws.
        first.accept(value);
        second.accept(value);
    }
}
