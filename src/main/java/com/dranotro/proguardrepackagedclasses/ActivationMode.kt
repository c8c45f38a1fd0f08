/*
 * Enumerates the four unlock modes; declaration order fixes each one's ordinal.
 */
package com.dranotro.proguardrepackagedclasses

/**
 * How a restricted feature can be unlocked: not at all, by watching ads, by ads or a plan, or by a
 * plan.
 */
enum class ActivationMode {
    NONE,
    ADS,
    BOTH,
    SUBSCRIPTION,
}
