/*
 * A PublishRelay passes each selection only to subscribers present when it is accepted. It keeps
 * no last value and never terminates.
 */
package com.dranotro.proguardrepackagedclasses

import androidx.lifecycle.ViewModel
import com.jakewharton.rxrelay2.PublishRelay

/**
 * Carries the choices made in single-choice dialogs to the screen that opened them. Scoped to
 * the activity, so a choice outlives the dialog that published it.
 */
class SingleChoiceViewModel : ViewModel() {
    val singleChoiceSelections: PublishRelay<SingleChoiceSelection> = PublishRelay.create()
}
