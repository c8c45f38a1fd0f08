package j$.util;

/**
 * The desugared library's spliterator; it is a platform spliterator too.
 */
public interface Spliterator extends java.util.Spliterator {
}
