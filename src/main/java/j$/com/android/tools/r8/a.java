/*
 * Static helpers with no shared state. They chain functional interfaces, convert FileAttribute
 * arrays between two types, store a value into an empty field through Unsafe compare-and-swap, and
 * do long addition, subtraction and multiplication that throw ArithmeticException on overflow.
 */
package j$.com.android.tools.r8;

import j$.nio.file.attribute.FileAttribute;
import j$.nio.file.attribute.o;
import java.util.Objects;
import j$.util.concurrent.u;
import j$.util.function.b;
import j$.util.function.e;
import j$.util.function.i;
import j$.util.function.j;

import java.util.AbstractMap;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.DoubleConsumer;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.LongConsumer;
import java.util.function.Predicate;

import sun.misc.Unsafe;

public abstract class a {
    /**
     * Only the second predicate is null-checked before both go into a j built with flag 0. Method
     * g does the same with flag 1.
     */
    public static j a(Predicate predicate, Predicate other) {
        Objects.requireNonNull(other);
        return new j(predicate, other, 0);
    }

    public static u b(BiConsumer biConsumer, BiConsumer other) {
        Objects.requireNonNull(other);
        return new u(1, biConsumer, other);
    }

    public static u c(BiFunction biFunction, Function function) {
        Objects.requireNonNull(function);
        return new u(biFunction, function);
    }

    public static b d(DoubleConsumer doubleConsumer, DoubleConsumer other) {
        Objects.requireNonNull(other);
        return new b(doubleConsumer, other);
    }

    public static e e(IntConsumer intConsumer, IntConsumer other) {
        Objects.requireNonNull(other);
        return new e(intConsumer, other);
    }

    public static i f(LongConsumer longConsumer, LongConsumer other) {
        Objects.requireNonNull(other);
        return new i(longConsumer, other);
    }

    public static j g(Predicate predicate, Predicate other) {
        Objects.requireNonNull(other);
        return new j(predicate, other, 1);
    }

    /**
     * Feeds the two arguments to biFunction, then passes that result through function.
     */
    public static Object h(BiFunction biFunction, Function function, Object first, Object second) {
        return function.apply(biFunction.apply(first, second));
    }

    // Addition that throws on overflow
    public static long i(long x, long y) {
        long result = x + y;
        // Overflow is only possible when x and y share a sign, and it shows as a result whose sign
        // differs from x. For example, MAX_VALUE + MAX_VALUE gives -2, both tests fail, and the
        // method throws.
        if (((x ^ y) < 0) | ((x ^ result) >= 0)) {
            return result;
        }
        throw new ArithmeticException();
    }

    /**
     * A null key or value throws NullPointerException, and the returned entry rejects setValue.
     */
    public static AbstractMap.SimpleImmutableEntry j(String key, String value) {
        return new AbstractMap.SimpleImmutableEntry(Objects.requireNonNull(key), Objects.requireNonNull(value));
    }

    /**
     * Succeeds only if the field still holds null. If the swap fails, it retries while the field
     * reads null and returns false once another value is present.
     */
    public static boolean k(Unsafe unsafe, Object target, long offset, Object value) {
        do {
            if (unsafe.compareAndSwapObject(target, offset, null, value)) {
                return true;
            }
        } while (unsafe.getObject(target, offset) == null);
        return false;
    }

    /**
     * A null array gives null. Otherwise each element is converted by o.b into a new array of the
     * same length. Method m reverses this with o.d.
     */
    public static FileAttribute[] l(java.nio.file.attribute.FileAttribute[] attributes) {
        if (attributes == null) {
            return null;
        }
        int length = attributes.length;
        FileAttribute[] converted = new FileAttribute[length];
        for (int index = 0; index < length; index++) {
            converted[index] = o.b(attributes[index]);
        }
        return converted;
    }

    public static java.nio.file.attribute.FileAttribute[] m(FileAttribute[] attributes) {
        if (attributes == null) {
            return null;
        }
        int length = attributes.length;
        java.nio.file.attribute.FileAttribute[] converted = new java.nio.file.attribute.FileAttribute[length];
        for (int index = 0; index < length; index++) {
            converted[index] = o.d(attributes[index]);
        }
        return converted;
    }

    // Multiplication that throws on overflow
    public static long n(long x, long y) {
        // Each pair of terms counts the redundant sign bits of one operand. For 3 times 5, the sum
        // is 62 + 62 = 124, which is above 65, so the product surely fits.
        int zeros = Long.numberOfLeadingZeros(x) + Long.numberOfLeadingZeros(~x)
                + Long.numberOfLeadingZeros(y) + Long.numberOfLeadingZeros(~y);
        if (zeros > 65) {
            return x * y;
        }
        // Sums of 64 or 65 need the division check. The case x = -1, y = MIN_VALUE (sum 65) is
        // rejected here, since MIN_VALUE / -1 itself overflows.
        if (zeros >= 64 && ((y != Long.MIN_VALUE) | (x >= 0))) {
            long result = x * y;
            // Testing x == 0 first avoids dividing by zero.
            if (x == 0 || result / x == y) {
                return result;
            }
        }
        throw new ArithmeticException();
    }

    // Subtraction that throws on overflow
    public static long o(long x, long y) {
        long result = x - y;
        // Overflow requires operands of opposite sign. MIN_VALUE - 1 gives MAX_VALUE, whose sign
        // differs from x, so the method throws.
        if (((x ^ y) >= 0) | ((x ^ result) >= 0)) {
            return result;
        }
        throw new ArithmeticException();
    }
}
