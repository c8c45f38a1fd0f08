/*
 * Finds an image's orientation or type by asking a list of header parsers in order and returning
 * the first real answer. It accepts three kinds of image source: a rewindable file descriptor, an
 * InputStream, or a ByteBuffer. Each public method wraps its source in a small reader that runs
 * one parser and then rewinds the source, so every parser starts reading from the same place. The
 * two private loops share the stop rule: the first result other than -1 or UNKNOWN wins. A null
 * stream or buffer returns -1 or UNKNOWN without calling any parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class a {

  /**
   * Each parser gets a new buffered stream over the descriptor after a rewind. The finally block
   * hands the buffer back to byteArrayPool and rewinds again, even when the parser throws, so the
   * next parser starts at the same offset.
   */
  public static int getOrientation(
    List<ImageHeaderParser> parsers,
    final ParcelFileDescriptorRewinder rewinder,
    final ArrayPool byteArrayPool)
    throws IOException {
    return getOrientationInternal(
      parsers,
      new OrientationReader() {
        @Override
        public int getOrientationAndRewind(ImageHeaderParser imageHeaderParser) throws IOException {
          RecyclableBufferedInputStream stream = null;
          try {
            stream =
              new RecyclableBufferedInputStream(
                new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
            return imageHeaderParser.getOrientation(stream, byteArrayPool);
          } finally {
            if (stream != null) {
              stream.release();
            }
            rewinder.rewindAndGet();
          }
        }
      });
  }

  public static int getOrientation(
    List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool)
    throws IOException {

    if (is == null) {
      return -1;
    }

    // Streams that cannot mark are wrapped in a buffered stream that can, so every parser can
    // reset to the mark. Its buffer is borrowed from byteArrayPool.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // Each parser resets the stream back to this mark after reading.
    is.mark(5242880);
    // A copy is needed because `is` may be reassigned above, and the anonymous class can only
    // capture effectively final locals.
    final InputStream markedStream = is;

    return getOrientationInternal(
      parsers,
      new OrientationReader() {
        @Override
        public int getOrientationAndRewind(ImageHeaderParser imageHeaderParser) throws IOException {
          try {
            return imageHeaderParser.getOrientation(markedStream, byteArrayPool);
          } finally {
            // The reset runs even when the parser throws. Under InputStream's contract, it is only
            // guaranteed if the parser read no more than the mark's read limit.
            markedStream.reset();
          }
        }
      });
  }

  public static int getOrientation(
    List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer, final ArrayPool byteArrayPool)
    throws IOException {
    if (byteBuffer == null) {
      return -1;
    }
    return getOrientationInternal(
      parsers,
      new OrientationReader() {
        @Override
        public int getOrientationAndRewind(ImageHeaderParser imageHeaderParser) throws IOException {
          try {
            return imageHeaderParser.getOrientation(byteBuffer, byteArrayPool);
          } finally {
            // Restores the buffer's position so the next parser reads the same bytes.
            ByteBufferUtil.rewind(byteBuffer);
          }
        }
      });
  }

  /**
   * For example, with parsers [P1, P2] where P1 returns -1 and P2 returns 90: P1 runs, the source
   * is rewound, P2 returns 90, and any later parsers are skipped. An empty list returns -1.
   */
  private static int getOrientationInternal(
    List<ImageHeaderParser> parsers, OrientationReader parser) throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser imageHeaderParser = parsers.get(i);
      int orientation = parser.getOrientationAndRewind(imageHeaderParser);
      if (orientation != -1) {
        return orientation;
      }
    }
    return -1;
  }

  public static
  ImageHeaderParser.ImageType getType(
    List<ImageHeaderParser> parsers,
    final ParcelFileDescriptorRewinder rewinder,
    final ArrayPool byteArrayPool)
    throws IOException {
    return getTypeInternal(
      parsers,
      new TypeReader() {
        @Override
        public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser imageHeaderParser)
          throws IOException {
          RecyclableBufferedInputStream stream = null;
          try {
            stream =
              new RecyclableBufferedInputStream(
                new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
            // Unlike the orientation path, getType on a stream takes no pool argument. Buffering
            // and release still use byteArrayPool.
            return imageHeaderParser.getType(stream);
          } finally {
            if (stream != null) {
              stream.release();
            }
            rewinder.rewindAndGet();
          }
        }
      });
  }

  public static ImageHeaderParser.ImageType getType(
    List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool)
    throws IOException {

    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // Each parser resets the stream back to this mark after reading.
    is.mark(5242880);

    final InputStream markedStream = is;

    return getTypeInternal(
      parsers,
      new TypeReader() {
        @Override
        public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser imageHeaderParser)
          throws IOException {
          try {
            return imageHeaderParser.getType(markedStream);
          } finally {
            markedStream.reset();
          }
        }
      });
  }

  /**
   * The ByteBuffer variant needs no pool. The rewind alone gives each parser the whole buffer
   * again.
   */
  public static ImageHeaderParser.ImageType getType(
    List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer) throws IOException {
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    return getTypeInternal(
      parsers,
      new TypeReader() {
        @Override
        public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser imageHeaderParser)
          throws IOException {
          try {
            return imageHeaderParser.getType(byteBuffer);
          } finally {
            ByteBufferUtil.rewind(byteBuffer);
          }
        }
      });
  }

  /**
   * Works the same way as getOrientationInternal, with UNKNOWN as the "no answer" value in place
   * of -1. For example, [UNKNOWN, JPEG] yields JPEG, and an empty list yields UNKNOWN.
   */
  private static ImageHeaderParser.ImageType getTypeInternal(
    List<ImageHeaderParser> parsers, TypeReader parser) throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser imageHeaderParser = parsers.get(i);
      ImageHeaderParser.ImageType type = parser.getTypeAndRewind(imageHeaderParser);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * Implementations must return the parser's answer and leave the source rewound, whether or not
   * the parser threw.
   */
  private interface TypeReader {
    ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser imageHeaderParser) throws IOException;
  }

  private interface OrientationReader {
    int getOrientationAndRewind(ImageHeaderParser imageHeaderParser) throws IOException;
  }
}
