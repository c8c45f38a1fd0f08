/*
 * Closeable session whose close is forwarded to the delegate from getDelegate; Factory.create
 * returns a factory for chaining, and build produces the session.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

abstract class ManagedSession implements Closeable {

    abstract SessionDelegate getDelegate();

    abstract SessionOptions getOptions();

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        getDelegate().close();
    }

    interface Factory {
        Factory create(Context context);

        ManagedSession build();
    }
}
