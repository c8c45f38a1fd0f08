/*
 * A bottom sheet that shows a fixed explanatory layout. It has no bindings or listeners beyond
 * expanding itself fully once its dialog is shown.
 */
package com.dranotro.smartrefueling

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class WhyUserSupportSheet : BaseBottomSheetFragment() {

    companion object {
        fun newInstance(): WhyUserSupportSheet = WhyUserSupportSheet()
    }

    /**
     * The host activity must be a BaseActivity2, or the cast throws.
     */
    override fun inject() =
        (requireActivity() as BaseActivity2).appComponent.memberWhyUserSupportSheet(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        inflater.inflate(R.layout.bottom_sheet_user_support_why, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment is shown without a dialog. The listener expands the sheet when it
        // appears.
        dialog!!.setOnShowListener(this::expandOnShow)
    }

    private fun expandOnShow(dialog: DialogInterface) = expandBottomSheet()
}
