/*
 * Binds the restricted-feature sheet's layout to typed view fields. Both inflate overloads inflate
 * the layout without attaching it, optionally add it to the parent, then go through bind. bind
 * casts the root to LinearLayout, and the constructor looks up the five views once.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dranotro.smartrefueling.R;

/**
 * View binding for the layout user_support_restricted (the restricted-feature sheet). Each field
 * holds the view found under the root by the id of the same name; bind throws when one is missing.
 */
public final class UserSupportRestrictedBinding {
    @NonNull
    private final LinearLayout rootView;

    public final TextView title;

    public final TextView body;

    public final Button closeButton;

    public final Button laterButton;

    public final Button upgradeButton;

    private UserSupportRestrictedBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.title = RequiredViews.find(rootView, R.id.title);
        this.body = RequiredViews.find(rootView, R.id.body);
        this.closeButton = RequiredViews.find(rootView, R.id.closeButton);
        this.laterButton = RequiredViews.find(rootView, R.id.laterButton);
        this.upgradeButton = RequiredViews.find(rootView, R.id.upgradeButton);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserSupportRestrictedBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout; any other view fails here with a ClassCastException.
        return new UserSupportRestrictedBinding((LinearLayout) rootView);
    }

    @NonNull
    public static UserSupportRestrictedBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater gives the root no LayoutParams built from its layout_
        // attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserSupportRestrictedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // The parent is used here only to build layout params, and the view is then added by hand,
        // so attachToRoot true needs a non-null parent.
        View root = inflater.inflate(R.layout.user_support_restricted, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }
}
