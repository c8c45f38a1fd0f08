/*
 * One class plays either role, and each constructor sets only its own pair of fields. The consumer
 * pair is set by the first constructor, and the function with after by the second.
 */
package j$.util.concurrent;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * BiConsumer.andThen (built with kind 1, the only kind passed) and BiFunction.andThen in one
 * class.
 */
public final class u implements BiConsumer, BiFunction {
    private final BiConsumer firstConsumer;
    private final BiConsumer secondConsumer;
    private final BiFunction function;
    private final Function after;

    /**
     * kind is not stored, so every instance built here acts as the two-consumer chain.
     */
    public u(int kind, BiConsumer first, BiConsumer second) {
        this.firstConsumer = first;
        this.secondConsumer = second;
        this.function = null;
        this.after = null;
    }

    public u(BiFunction function, Function after) {
        this.firstConsumer = null;
        this.secondConsumer = null;
        this.function = function;
        this.after = after;
    }

    @Override
    public void accept(Object first, Object second) {
        // Both consumers get the same pair, first then second. If the first throws, the second is
        // never called.
        firstConsumer.accept(first, second);
        secondConsumer.accept(first, second);
    }

    @Override
    public Object apply(Object first, Object second) {
        // The result of function is passed to after. For example, (a,b)->a+b followed by x->x*2
        // turns (2,3) into 10.
        return after.apply(function.apply(first, second));
    }
}
