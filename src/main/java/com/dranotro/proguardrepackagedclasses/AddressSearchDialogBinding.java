/*
 * Binds the address search dialog: a location type radio group with automatic and manual buttons,
 * the address label, an autocomplete field with a clear button, and a hint. The constructor looks
 * up each field by id once, and none of the lookups is checked, so a missing id leaves that field
 * null. inflate inflates unattached and adds the root to the parent itself when asked. bind casts
 * the root to LinearLayout.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.dranotro.smartrefueling.R;

/** View binding for the layout address_search_dialog: one field per view with an id. */
public final class AddressSearchDialogBinding {
    private final LinearLayout rootView;

    public final RadioGroup locationTypeRadioGroup;
    public final RadioButton locationTypeAutomaticRadioButton;
    public final RadioButton locationTypeManualRadioButton;
    public final TextView addressLabel;
    public final AutoCompleteTextView addressAutoCompleteTextView;
    public final ImageButton clearAddressButton;
    public final TextView addressHint;

    private AddressSearchDialogBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.locationTypeRadioGroup = rootView.findViewById(R.id.locationTypeRadioGroup);
        this.locationTypeAutomaticRadioButton = rootView.findViewById(R.id.locationTypeAutomaticRadioButton);
        this.locationTypeManualRadioButton = rootView.findViewById(R.id.locationTypeManualRadioButton);
        this.addressLabel = rootView.findViewById(R.id.addressLabel);
        this.addressAutoCompleteTextView = rootView.findViewById(R.id.addressAutoCompleteTextView);
        this.clearAddressButton = rootView.findViewById(R.id.clearAddressButton);
        this.addressHint = rootView.findViewById(R.id.addressHint);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AddressSearchDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AddressSearchDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the call returns the layout root itself; any attaching is done
        // just below.
        View root = inflater.inflate(R.layout.address_search_dialog, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static AddressSearchDialogBinding bind(View rootView) {
        return new AddressSearchDialogBinding((LinearLayout) rootView);
    }
}
