/*
 * Inflates or wraps route_dialog and holds its root LinearLayout with two address fields and two
 * check boxes, each looked up once in the constructor. inflate(inflater) inflates with no parent.
 * The three-argument inflate inflates and then passes the root to bind, which callers can also use
 * on a view they already have.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import com.dranotro.smartrefueling.R;

/** View binding for the layout route_dialog: one field per view with an id. */
public final class RouteDialogBinding {
    private final LinearLayout rootView;

    public final AutoCompleteTextView editTextOrigin;
    public final CheckBox checkBoxCurrentLocationOrigin;
    public final AutoCompleteTextView editTextDestination;
    public final CheckBox checkBoxAvoidTolls;

    private RouteDialogBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.editTextOrigin = rootView.findViewById(R.id.editTextOrigin);
        this.checkBoxCurrentLocationOrigin = rootView.findViewById(R.id.checkBoxCurrentLocationOrigin);
        this.editTextDestination = rootView.findViewById(R.id.editTextDestination);
        this.checkBoxAvoidTolls = rootView.findViewById(R.id.checkBoxAvoidTolls);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static RouteDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RouteDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the parent's layout params apply, then attaches only on request;
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.route_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RouteDialogBinding bind(View rootView) {
        // The given view must be a LinearLayout, or the cast throws ClassCastException.
        return new RouteDialogBinding((LinearLayout) rootView);
    }
}
