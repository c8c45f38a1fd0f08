/*
 * Looks up the refuel button once and keeps it together with its LinearLayout root. inflate builds
 * the tree, and bind checks the button and wires it in.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotro.smartrefueling.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding for the layout fragment_refuel, the share banner.
 */
public final class FragmentRefuelBinding {

    private final LinearLayout rootView;

    public final MaterialButton refuelButton;

    private FragmentRefuelBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton refuelButton) {
        this.rootView = rootView;
        this.refuelButton = refuelButton;
    }

    public @NonNull LinearLayout getRoot() {
        return rootView;
    }

    public static @NonNull FragmentRefuelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // The parent gives layout params only; attachToRoot true adds the view next and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_refuel, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull FragmentRefuelBinding bind(@NonNull View rootView) {
        // Checked before the binding is built: a missing button throws a NullPointerException
        // naming the id's resource, so a finished binding never holds null.
        MaterialButton refuelButton = rootView.findViewById(R.id.refuelButton);
        if (refuelButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.refuelButton)));
        }
        // Throws ClassCastException unless the root is a LinearLayout.
        return new FragmentRefuelBinding((LinearLayout) rootView, refuelButton);
    }
}
