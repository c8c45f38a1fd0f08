/*
 * Gives Collection's default methods as static methods that take the collection first. stream and
 * parallelStream wrap the collection's own spliterator_2 in a minimal stream that only reports
 * that spliterator and whether it runs in parallel.
 */
package j$.util;

import java.util.Iterator;
import java.util.Objects;
import java.util.function.IntFunction;
import java.util.function.Predicate;

/**
 * The default methods of a desugared collection.
 */
public final class Collection$_CC {
    private Collection$_CC() {
    }

    /**
     * Removes every element the filter accepts, through the iterator; true if any was removed.
     */
    public static boolean $default$removeIf(java.util.Collection collection, Predicate filter) {
        // Checked before iterating, so a null filter fails even on an empty collection.
        Objects.requireNonNull(filter);
        boolean removed = false;
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (filter.test(iterator.next())) {
                // Removing through the iterator instead of the collection keeps the iteration
                // valid. An iterator that does not support remove throws here.
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Copies the elements into an array that the generator makes.
     */
    public static Object[] $default$toArray(java.util.Collection collection, IntFunction generator) {
        // The generator is asked only for a zero-length array, which fixes the element type.
        // toArray then allocates one of the right size, so a String[0] gives back a String[]
        // holding every element. An empty collection gets the zero-length array itself back.
        return collection.toArray((Object[]) generator.apply(0));
    }

    public static j$.util.stream.Stream $default$stream(Collection collection) {
        return new SpliteratorStream(collection.spliterator_2(), false);
    }

    public static j$.util.stream.Stream $default$parallelStream(Collection collection) {
        return new SpliteratorStream(collection.spliterator_2(), true);
    }

    private static final class SpliteratorStream implements j$.util.stream.Stream {
        private final java.util.Spliterator spliterator;
        private final boolean parallel;

        SpliteratorStream(java.util.Spliterator spliterator, boolean parallel) {
            this.spliterator = spliterator;
            this.parallel = parallel;
        }

        @Override
        public java.util.Spliterator spliterator() {
            return spliterator;
        }

        @Override
        public boolean isParallel() {
            return parallel;
        }
    }
}
