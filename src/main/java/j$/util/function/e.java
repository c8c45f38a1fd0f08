/*
 * Chains two int consumers into one and holds both for as long as the chain lives.
 */
package j$.util.function;

import java.util.function.IntConsumer;

/**
 * IntConsumer.andThen: passes each value to the first consumer, then to the second.
 */
public final class e implements IntConsumer {
    private final IntConsumer first;
    private final IntConsumer second;

    public e(IntConsumer first, IntConsumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(int value) {
        // The second consumer runs only after the first returns, and never if the first throws.
        first.accept(value);
        second.accept(value);
    }
}
