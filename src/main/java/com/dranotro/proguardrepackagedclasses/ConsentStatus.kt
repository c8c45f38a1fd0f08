/*
 * A plain set of outcomes with no logic; Unknown is declared first, so its ordinal is zero.
 */
package com.dranotro.proguardrepackagedclasses

/**
 * What the stored IAB TCF consent string allows Google's ads to do: Unknown while no choice is
 * stored; None when ads may not be served; Full for personalised ads; NonPersonalized and Limited
 * for ads that use fewer purposes.
 */
enum class ConsentStatus {
    Unknown,
    None,
    Full,
    NonPersonalized,
    Limited
}
