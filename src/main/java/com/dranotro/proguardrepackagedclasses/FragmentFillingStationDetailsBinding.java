/*
 * Wraps the station details layout, which has a ScrollView at its root, and looks up its thirteen
 * views once so callers use fields instead of searching again. inflate creates the view tree and
 * passes it to bind. bind casts the root, and the constructor then resolves every field.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.dranotro.smartrefueling.R;

/** View binding for the layout fragment_filling_station_details: one field per view with an id. */
public final class FragmentFillingStationDetailsBinding {
    private final ScrollView rootView;

    public final ImageView fillingStationIcon;
    public final TextView signText;
    public final ImageButton gotoMapButton;
    public final TextView priceText;
    public final LinearLayout discountContainer;
    public final TextView discountNameText;
    public final TextView addressText;
    public final TextView fuelDateText;
    public final TextView distanceText;
    public final TextView scheduleText;
    public final TextView wholesalerText;
    public final TextView fuelSenderText;
    public final TextView allowedClientsText;

    /**
     * findViewById searches the whole tree below the root and returns null for an id it does not
     * find. A field therefore stays null when the layout lacks that view, unlike
     * FragmentRefuelBinding, which throws in that case.
     */
    private FragmentFillingStationDetailsBinding(ScrollView rootView) {
        this.rootView = rootView;
        this.fillingStationIcon = rootView.findViewById(R.id.fillingStationIcon);
        this.signText = rootView.findViewById(R.id.signText);
        this.gotoMapButton = rootView.findViewById(R.id.gotoMapButton);
        this.priceText = rootView.findViewById(R.id.priceText);
        this.discountContainer = rootView.findViewById(R.id.discountContainer);
        this.discountNameText = rootView.findViewById(R.id.discountNameText);
        this.addressText = rootView.findViewById(R.id.addressText);
        this.fuelDateText = rootView.findViewById(R.id.fuelDateText);
        this.distanceText = rootView.findViewById(R.id.distanceText);
        this.scheduleText = rootView.findViewById(R.id.scheduleText);
        this.wholesalerText = rootView.findViewById(R.id.wholesalerText);
        this.fuelSenderText = rootView.findViewById(R.id.fuelSenderText);
        this.allowedClientsText = rootView.findViewById(R.id.allowedClientsText);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentFillingStationDetailsBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout parameters set on the root in XML are not applied.
        return inflate(inflater, null, false);
    }

    public static FragmentFillingStationDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; adding happens next, so attachToParent true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_filling_station_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentFillingStationDetailsBinding bind(View rootView) {
        // Throws ClassCastException unless the root is a ScrollView.
        return new FragmentFillingStationDetailsBinding((ScrollView) rootView);
    }
}
