package com.dranotro.smartrefueling;

/**
 * The build constants that the Android build would generate (the Maven build generates none).
 * Keep VERSION_CODE in step with android:versionCode in the manifest.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dranotro.smartrefueling";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 3030601;
    public static final String VERSION_NAME = "3.3.6";

    private BuildConfig() {
    }
}
