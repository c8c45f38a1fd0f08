/*
 * convert is an identity upcast: the same object comes back, and null stays null.
 */
package j$.util;

/**
 * Hands a desugared spliterator to platform code.
 */
public final class Spliterator$Wrapper {
    private Spliterator$Wrapper() {
    }

    /**
     * The desugared spliterator is already a platform one, so it is returned as it is.
     */
    public static java.util.Spliterator convert(Spliterator spliterator) {
        return spliterator;
    }
}
