/*
 * Builds on the platform's collection spliterator and wraps it in Adapter, which forwards every
 * call. The result has the library type but keeps the platform spliterator's behaviour.
 */
package j$.util;

import java.util.function.Consumer;

/**
 * Creates desugared spliterators.
 */
public final class Spliterators {
    private Spliterators() {
    }

    /**
     * A spliterator over the collection's elements that reports the given characteristics.
     */
    public static Spliterator spliterator(java.util.Collection collection, int characteristics) {
        return new Adapter(java.util.Spliterators.spliterator(collection, characteristics));
    }

    private static final class Adapter implements Spliterator {
        private final java.util.Spliterator spliterator;

        Adapter(java.util.Spliterator spliterator) {
            this.spliterator = spliterator;
        }

        @Override
        public boolean tryAdvance(Consumer action) {
            return spliterator.tryAdvance(action);
        }

        @Override
        public java.util.Spliterator trySplit() {
            java.util.Spliterator prefix = spliterator.trySplit();
            // The split-off prefix is wrapped too, so every piece stays a library spliterator. A
            // null result means no split was made and is passed through as it is.
            return prefix == null ? null : new Adapter(prefix);
        }

        @Override
        public long estimateSize() {
            return spliterator.estimateSize();
        }

        @Override
        public int characteristics() {
            return spliterator.characteristics();
        }
    }
}
