/*
 * Inflates dialog_location_type, or wraps an existing root, and looks up its three views once;
 * callers read the public fields instead of calling findViewById.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dranotro.smartrefueling.R;

/** View binding for the layout dialog_location_type: one field per view with an id. */
public final class DialogLocationTypeBinding {
    private final LinearLayout rootView;

    public final TextView typeDescription;
    public final TextView description;
    public final Button button;

    private DialogLocationTypeBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.typeDescription = rootView.findViewById(R.id.typeDescription);
        this.description = rootView.findViewById(R.id.description);
        this.button = rootView.findViewById(R.id.button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogLocationTypeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogLocationTypeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false, so the parent only supplies layout parameters. The
        // view is added by hand afterwards when asked, and attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.dialog_location_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogLocationTypeBinding bind(View rootView) {
        // The cast throws ClassCastException if the view is not a LinearLayout.
        return new DialogLocationTypeBinding((LinearLayout) rootView);
    }
}
