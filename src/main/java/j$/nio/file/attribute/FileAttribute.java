/*
 * The two accessors that the converter in this package forwards in both directions.
 */
package j$.nio.file.attribute;

/**
 * The desugared library's file attribute: a named value.
 */
public interface FileAttribute<T> {
    String name();

    T value();
}
