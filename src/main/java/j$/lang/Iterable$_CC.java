/*
 * Gives Iterable's default forEach as a static method that takes the receiver first.
 */
package j$.lang;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * The default methods of a desugared iterable.
 */
public final class Iterable$_CC {
    private Iterable$_CC() {
    }

    /**
     * Passes each element to the action, in iteration order.
     */
    public static void $default$forEach(Iterable iterable, Consumer action) {
        // Checked before the loop, so a null action fails even when the iterable is empty.
        Objects.requireNonNull(action);
        for (Object element : iterable) {
            action.accept(element);
        }
    }
}
