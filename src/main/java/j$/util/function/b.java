/*
 * Chains two double consumers into one and holds both for as long as the chain lives.
 */
package j$.util.function;

import java.util.function.DoubleConsumer;

/**
 * DoubleConsumer.andThen: passes each value to the first consumer, then to the second.
 */
public final class b implements DoubleConsumer {
    private final DoubleConsumer first;
    private final DoubleConsumer second;

    public b(DoubleConsumer first, DoubleConsumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(double value) {
        // The order is fixed: the second consumer sees the value only after the first returns, and
        // not at all if the first throws.
        first.accept(value);
        second.accept(value);
    }
}
