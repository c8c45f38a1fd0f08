package com.dranotro.proguardrepackagedclasses

/**
 * The row chosen in the single-choice dialog opened under [key] (the dialog's tag).
 */
data class SingleChoiceSelection(val key: String, val position: Int)
