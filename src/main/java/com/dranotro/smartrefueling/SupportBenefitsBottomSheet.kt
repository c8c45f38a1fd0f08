/*
 * Shows the user support benefits layout as a bottom sheet that opens fully expanded. Its
 * dependencies are injected through the host activity's component, and once the dialog appears the
 * sheet is switched to the expanded state.
 */
package com.dranotro.smartrefueling

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SupportBenefitsBottomSheet : BaseBottomSheetFragment() {
    /**
     * The host must be a BaseActivity2. Its component already exists, since it is built in its
     * onCreate.
     */
    override fun inject() {
        (requireActivity() as BaseActivity2).appComponent.memberSupportBenefitsBottomSheet(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The root is not attached here, because the fragment framework adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.bottom_sheet_user_support_benefits, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Expansion waits for the dialog's show event, so the sheet is expanded only after the
        // dialog is on screen.
        requireDialog().setOnShowListener(::onDialogShown)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onDialogShown(dialogInterface: DialogInterface) {
        // 3 is the expanded bottom sheet state.
        expandBottomSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    companion object {
        fun newInstance(): SupportBenefitsBottomSheet {
            return SupportBenefitsBottomSheet()
        }
    }
}
