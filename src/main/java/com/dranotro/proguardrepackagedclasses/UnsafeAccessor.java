/*
 * Abstract accessor that keeps a sun.misc.Unsafe instance in a field for subclasses. It declares
 * reads and writes of boolean, byte, float and double values at object offsets, a byte read at a
 * raw address, and a copy from a raw address into a byte array.
 */
package com.dranotro.proguardrepackagedclasses;

import sun.misc.Unsafe;

abstract class UnsafeAccessor {
    final Unsafe unsafe;

    public abstract byte getByte(long address);

    public abstract double getDouble(Object target, long offset);

    public abstract float getFloat(Object target, long offset);

    public abstract void copyMemory(long address, byte[] destination, long destinationOffset, long length);

    public abstract boolean getBoolean(Object target, long offset);

    public abstract void putBoolean(Object target, long offset, boolean value);

    public abstract void putByte(Object target, long offset, byte value);

    public abstract void putDouble(Object target, long offset, double value);

    public abstract void putFloat(Object target, long offset, float value);

    UnsafeAccessor(Unsafe unsafe) {
        this.unsafe = unsafe;
    }
}
