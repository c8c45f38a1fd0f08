/*
 * Base for read-only collections in which every mutator throws UnsupportedOperationException.
 * toArray fills arrays through copyElements, or copies a range of a backing array when a subclass
 * exposes one. The stream, spliterator, forEach, removeIf and toArray(IntFunction) calls go to the
 * j$.util default implementations, and the Wrapper converters turn j$ streams and spliterators
 * into their java.util types. A subclass that exposes a backing array must also supply the start
 * and end indexes to read it between.
 */
package com.dranotro.proguardrepackagedclasses;

import j$.lang.Iterable$_CC;
import j$.util.Collection;
import j$.util.Collection$_CC;
import j$.util.Spliterator$Wrapper;
import j$.util.Spliterators;
import j$.util.stream.Stream$Wrapper;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.stream.Stream;

public abstract class ImmutableCollection extends AbstractCollection implements Serializable, Collection {
    /**
     * Shared zero-length array that toArray() passes down, so the typed toArray decides the size
     * of the result.
     */
    private static final Object[] EMPTY_ARRAY = new Object[0];

    ImmutableCollection() {
    }

    @Override // java.util.Collection
    @Deprecated
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    @Deprecated
    public final boolean addAll(java.util.Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * toArray calls this to fill a large enough array from index 0.
     */
    int copyElements(Object[] destination, int offset) {
        throw null;
    }

    @Override // java.lang.Iterable
    public void forEach(Consumer consumer) {
        Iterable$_CC.$default$forEach(this, consumer);
    }

    /**
     * Read only when getBackingArray is non-null, as the exclusive end of the range passed to
     * Arrays.copyOfRange.
     */
    int getEndIndex() {
        throw new UnsupportedOperationException();
    }

    /**
     * Read only when getBackingArray is non-null, as the inclusive start of the copied range.
     */
    int getStartIndex() {
        throw new UnsupportedOperationException();
    }

    /**
     * Null here, which makes toArray skip the range copy and fall back to copyElements.
     */
    Object[] getBackingArray() {
        return null;
    }

    @Override // j$.util.Collection, java.util.Collection
    public Stream parallelStream() {
        return Stream$Wrapper.convert(parallelStream_2());
    }

    @Override // java.util.Collection
    @Deprecated
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    @Deprecated
    public final boolean removeAll(java.util.Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // j$.util.Collection, java.util.Collection
    public boolean removeIf(Predicate predicate) {
        return Collection$_CC.$default$removeIf(this, predicate);
    }

    @Override // java.util.Collection
    @Deprecated
    public final boolean retainAll(java.util.Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection, java.lang.Iterable
    public Spliterator spliterator() {
        return Spliterator$Wrapper.convert(spliterator_2());
    }

    @Override // j$.util.Collection, java.util.Collection
    public Stream stream() {
        return Stream$Wrapper.convert(stream_2());
    }

    @Override // j$.util.Collection, java.util.Collection
    public Object[] toArray(IntFunction intFunction) {
        return Collection$_CC.$default$toArray(this, intFunction);
    }

    @Override // j$.util.Collection
    public j$.util.stream.Stream parallelStream_2() {
        return Collection$_CC.$default$parallelStream(this);
    }

    @Override // j$.util.Collection
    public final j$.util.Spliterator spliterator_2() {
        // The spliterator runs over this collection and reports its elements as ordered, immutable
        // and non-null.
        return Spliterators.spliterator(this, Spliterator.ORDERED | Spliterator.IMMUTABLE | Spliterator.NONNULL);
    }

    @Override // j$.util.Collection
    public j$.util.stream.Stream stream_2() {
        return Collection$_CC.$default$stream(this);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final Object[] toArray() {
        // Given the empty array, a non-empty collection always takes the resize path; an empty
        // collection gets the shared empty array back.
        return toArray(EMPTY_ARRAY);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final Object[] toArray(Object[] array) {
        int length;
        // Throws NullPointerException on a null array before any work is done.
        array.getClass();
        int size = size();
        if (array.length >= size) {
            // A larger array gets a null right after the last element; for example, size 3 copied
            // into an array of length 5 sets index 3 to null.
            if (array.length > size) {
                array[size] = null;
            }
            copyElements(array, 0);
            return array;
        }
        // Too small: copy straight from the backing array when there is one
        Object[] backingArray = getBackingArray();
        if (backingArray != null) {
            // Copies the start-to-end slice into a new array whose runtime type matches the class
            // of the given array.
            return Arrays.copyOfRange(backingArray, getStartIndex(), getEndIndex(), array.getClass());
        }
        length = array.length;
        if (length != 0) {
            // Shrinking to zero and then growing to size yields a fresh array with exactly size
            // slots and the same component type; for example, a String[1] for three elements
            // becomes a String[3], which copyElements then fills.
            array = Arrays.copyOf(array, 0);
        }
        array = Arrays.copyOf(array, size);
        copyElements(array, 0);
        return array;
    }
}
