/*
 * These two values are all that Stream$Wrapper needs to rebuild a platform stream.
 */
package j$.util.stream;

/**
 * The desugared library's stream, known by its source spliterator and whether it runs in
 * parallel.
 */
public interface Stream {
    java.util.Spliterator spliterator();

    boolean isParallel();
}
