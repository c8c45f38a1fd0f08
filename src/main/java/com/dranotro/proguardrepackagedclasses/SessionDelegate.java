package com.dranotro.proguardrepackagedclasses;

import java.io.Closeable;

/**
 * What a ManagedSession works through; closing the session closes it.
 */
interface SessionDelegate extends Closeable {
}
