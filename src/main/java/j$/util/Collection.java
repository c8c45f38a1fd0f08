/*
 * Three accessors whose _2 names keep them apart from java.util.Collection's own stream,
 * parallelStream and spliterator.
 */
package j$.util;

/**
 * The desugared library's additions to a collection: streams and a spliterator of its own types.
 */
public interface Collection {
    j$.util.stream.Stream stream_2();

    j$.util.stream.Stream parallelStream_2();

    Spliterator spliterator_2();
}
