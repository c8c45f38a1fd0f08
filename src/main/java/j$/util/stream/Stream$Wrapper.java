/*
 * Builds a new platform stream from the library stream's spliterator and its parallel flag.
 */
package j$.util.stream;

import java.util.stream.StreamSupport;

/**
 * Hands a desugared stream to platform code.
 */
public final class Stream$Wrapper {
    private Stream$Wrapper() {
    }

    /**
     * A platform stream over the same source, sequential or parallel as the given one. Null stays
     * null.
     */
    public static java.util.stream.Stream convert(Stream stream) {
        if (stream == null) {
            return null;
        }
        // StreamSupport does not traverse the spliterator here. Elements are read only when a
        // terminal operation runs.
        return StreamSupport.stream(stream.spliterator(), stream.isParallel());
    }
}
