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
        this.title = find(rootView, R.id.title);
        this.body = find(rootView, R.id.body);
        this.closeButton = find(rootView, R.id.closeButton);
        this.laterButton = find(rootView, R.id.laterButton);
        this.upgradeButton = find(rootView, R.id.upgradeButton);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Throws NullPointerException naming the id when the root holds no view with it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }

    @NonNull
    public static UserSupportRestrictedBinding bind(@NonNull View rootView) {
        return new UserSupportRestrictedBinding((LinearLayout) rootView);
    }

    @NonNull
    public static UserSupportRestrictedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserSupportRestrictedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.user_support_restricted, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }
}
