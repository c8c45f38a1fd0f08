/*
 * A base for bottom sheet dialogs. It runs the subclass's inject step right after attaching. It
 * lets subclasses set the sheet's state, expanded by default, by finding the Material bottom sheet
 * frame inside the dialog.
 */
package com.dranotro.smartrefueling

import android.content.Context
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    protected abstract fun inject()

    protected fun expandBottomSheet(state: Int = BottomSheetBehavior.STATE_EXPANDED) {
        // Throws if called before the dialog exists, or if the dialog is not a BottomSheetDialog.
        // If the frame is not found, nothing happens.
        val bottomSheetDialog = dialog as BottomSheetDialog
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behaviour = BottomSheetBehavior.from(bottomSheet)
            behaviour.state = state
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        inject()
    }
}
