/*
 * Binds the update required screen: a description and close and update buttons, all three
 * required. bind looks each one up by id under the root and throws before building when any is
 * missing, so a built binding has no null fields. inflate never attaches to a parent, and bind
 * needs the root to be a LinearLayout for its cast.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranotro.smartrefueling.R;

/**
 * View binding for the layout activity_update_required.
 */
public final class ActivityUpdateRequiredBinding {

    private final LinearLayout rootView;

    public final TextView description;

    public final Button closeButton;

    public final Button updateButton;

    private ActivityUpdateRequiredBinding(@NonNull LinearLayout rootView, @NonNull TextView description, @NonNull Button closeButton, @NonNull Button updateButton) {
        this.rootView = rootView;
        this.description = description;
        this.closeButton = closeButton;
        this.updateButton = updateButton;
    }

    public @NonNull LinearLayout getRoot() {
        return rootView;
    }

    public static @NonNull ActivityUpdateRequiredBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_update_required, null, false));
    }

    public static @NonNull ActivityUpdateRequiredBinding bind(@NonNull View rootView) {
        TextView description = rootView.findViewById(R.id.description);
        Button closeButton = rootView.findViewById(R.id.closeButton);
        Button updateButton = rootView.findViewById(R.id.updateButton);
        // One check covers all three views, so the message does not say which one is missing.
        if (description == null || closeButton == null || updateButton == null) {
            throw new NullPointerException("Missing a required view in activity_update_required");
        }
        return new ActivityUpdateRequiredBinding((LinearLayout) rootView, description, closeButton, updateButton);
    }
}
