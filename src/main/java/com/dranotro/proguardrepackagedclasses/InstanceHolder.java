package com.dranotro.proguardrepackagedclasses;

// Holds the single shared registry instance
final class InstanceHolder {
  /**
   * Built once, when the class initialises on the first getInstance call, and shared by all
   * callers.
   */
  private static final DefaultRegistry instance = new DefaultRegistry();

  static DefaultRegistry getInstance() {
    return instance;
  }
}
