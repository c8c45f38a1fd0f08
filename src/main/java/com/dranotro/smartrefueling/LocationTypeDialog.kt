/*
 * Shows a bottom sheet that describes the user's current location type and, only for a manual
 * type, shows a button that resets the manual location. onViewCreated reads locationType from the
 * injected RefuelingSettings three times, to choose the title, the description and the button's
 * visibility. It also sets a show listener that expands the sheet fully. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.dranotro.smartrefueling

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dranotro.proguardrepackagedclasses.DialogLocationTypeBinding
import javax.inject.Inject

class LocationTypeDialog : BaseBottomSheetFragment() {

    companion object {
        fun newInstance(): LocationTypeDialog {
            return LocationTypeDialog()
        }
    }

    @Inject
    lateinit var userPreferences: RefuelingSettings

    private var binding: DialogLocationTypeBinding? = null
    /**
     * requireNotNull throws IllegalArgumentException if this is read before onCreateView or after
     * onDestroyView.
     */
    private val viewBinding
        get() = requireNotNull(binding)

    override fun inject() {
        // The host activity must be a BaseActivity, or the cast throws ClassCastException.
        val appComponent = (requireActivity() as BaseActivity).appComponent
        appComponent.memberLocationTypeDialog(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogLocationTypeBinding.inflate(layoutInflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        // Clearing the binding lets the views be released while the fragment outlives its view.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewBinding) {
            // Location type 0 is the automatic one
            val typeRes = if (userPreferences.locationType == 0) {
                R.string.location_type_automatic_long
            } else {
                R.string.location_type_manual_long
            }
            typeDescription.setText(getString(typeRes))

            val descrRes = if (userPreferences.locationType == 0) {
                R.string.location_info_automatic_description
            } else {
                R.string.location_info_manual_description
            }
            description.setText(getString(descrRes))

            button.setOnClickListener { onButtonClick(it) }
            // Every value other than 0 counts as manual, so a locationType of 1 or 2 shows the
            // button.
            button.visibility = if (userPreferences.locationType == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    
        requireDialog().setOnShowListener { onDialogShow(it) }
    }

    private fun onDialogShow(di: DialogInterface) {
        expandBottomSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    private fun onButtonClick(view: View) {
        // The reset runs before dismiss, so the setting has changed by the time the sheet closes.
        userPreferences.resetManualLocation()
        dismiss()
    }
}
