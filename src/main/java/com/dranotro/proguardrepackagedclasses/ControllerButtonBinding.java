/*
 * Adds the controller_button views to an existing parent and exposes them. The parent doubles as
 * the root, because a merge layout has no root view of its own.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranotro.smartrefueling.R;

/**
 * View binding for the merge layout controller_button, inflated into its parent (a
 * ControllerButton).
 */
public final class ControllerButtonBinding {

    private final ViewGroup rootView;

    public final ImageView icon;

    public final TextView title;

    public final TextView subtitle;

    private ControllerButtonBinding(@NonNull ViewGroup rootView, @NonNull ImageView icon,
                                    @NonNull TextView title, @NonNull TextView subtitle) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    public @NonNull ViewGroup getRoot() {
        return rootView;
    }

    public static @NonNull ControllerButtonBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With a parent given, attachToRoot defaults to true, which a merge layout requires; the
        // inflated children are added straight to the parent.
        inflater.inflate(R.layout.controller_button, parent);
        // The lookups search the parent after inflation, so they find the views the line above has
        // just added.
        return new ControllerButtonBinding(parent, parent.findViewById(R.id.icon),
                parent.findViewById(R.id.title), parent.findViewById(R.id.subtitle));
    }
}
