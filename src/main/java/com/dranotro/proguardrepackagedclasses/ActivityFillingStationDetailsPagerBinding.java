/*
 * Holds the toolbar and the view pager of the details pager layout, each looked up by id once
 * under the root. inflate inflates without attaching and adds the root to the parent itself when
 * asked. bind casts the root to LinearLayout. The lookups are not checked here, so a missing id
 * leaves its field null.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import com.dranotro.smartrefueling.R;

/** View binding for the layout activity_filling_station_details_pager: one field per view with an id. */
public final class ActivityFillingStationDetailsPagerBinding {
    private final LinearLayout rootView;

    public final Toolbar topAppBar;
    public final ViewPager viewPager;

    private ActivityFillingStationDetailsPagerBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.topAppBar = rootView.findViewById(R.id.topAppBar);
        this.viewPager = rootView.findViewById(R.id.viewPager);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityFillingStationDetailsPagerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityFillingStationDetailsPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the inflater returns the layout root itself rather than the
        // parent, which is the view bind casts.
        View root = inflater.inflate(R.layout.activity_filling_station_details_pager, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityFillingStationDetailsPagerBinding bind(View rootView) {
        return new ActivityFillingStationDetailsPagerBinding((LinearLayout) rootView);
    }
}
