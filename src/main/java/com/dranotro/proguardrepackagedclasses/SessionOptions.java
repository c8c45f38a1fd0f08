package com.dranotro.proguardrepackagedclasses;

/**
 * The options a ManagedSession was built with.
 */
interface SessionOptions {
}
