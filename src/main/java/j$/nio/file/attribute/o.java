/*
 * Wraps an attribute of one type as the other and delegates name and value to the wrapped object.
 * Each wrapper keeps that object, so converting a wrapper back unwraps it instead of nesting a
 * second wrapper around it.
 */
package j$.nio.file.attribute;

/**
 * Converts file attributes between the platform's type and the desugared library's. Null stays
 * null, and an attribute converted back returns the original.
 */
public final class o {
    private o() {
    }

    /**
     * Converts platform to library. A PlatformView can only come from d wrapping a library
     * attribute, so its inner attribute is returned; any other attribute gets a new LibraryView.
     */
    public static FileAttribute b(java.nio.file.attribute.FileAttribute attribute) {
        if (attribute == null) {
            return null;
        }
        if (attribute instanceof PlatformView) {
            return ((PlatformView) attribute).attribute;
        }
        return new LibraryView(attribute);
    }

    /**
     * The mirror of b. For example, d(b(p)) returns p itself, because b wraps p in a LibraryView
     * and d takes it back out.
     */
    public static java.nio.file.attribute.FileAttribute d(FileAttribute attribute) {
        if (attribute == null) {
            return null;
        }
        if (attribute instanceof LibraryView) {
            return ((LibraryView) attribute).attribute;
        }
        return new PlatformView(attribute);
    }

    private static final class LibraryView implements FileAttribute {
        final java.nio.file.attribute.FileAttribute attribute;

        LibraryView(java.nio.file.attribute.FileAttribute attribute) {
            this.attribute = attribute;
        }

        @Override
        public String name() {
            return attribute.name();
        }

        @Override
        public Object value() {
            return attribute.value();
        }
    }

    private static final class PlatformView implements java.nio.file.attribute.FileAttribute {
        final FileAttribute attribute;

        PlatformView(FileAttribute attribute) {
            this.attribute = attribute;
        }

        @Override
        public String name() {
            return attribute.name();
        }

        @Override
        public Object value() {
            return attribute.value();
        }
    }
}
