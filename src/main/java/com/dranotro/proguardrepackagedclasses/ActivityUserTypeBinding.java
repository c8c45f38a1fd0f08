/*
 * Binds the plans screen: title and description texts, subscribe, manage and back buttons, and a
 * recycler view. The constructor resolves every field through RequiredViews.find, so all lookups
 * happen when bind builds the object. inflate inflates unattached and adds the root to the parent
 * itself when asked. bind casts the root to LinearLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import com.dranotro.smartrefueling.R;

/**
 * View binding for the layout activity_user_type (the plans screen). Each field holds the view
 * found under the root by the id of the same name; bind throws when one is missing.
 */
public final class ActivityUserTypeBinding {
    @NonNull
    private final LinearLayout rootView;

    public final TextView titleText;

    public final TextView descriptionText;

    public final Button subscribeButton;

    public final Button manageButton;

    public final Button backButton;

    public final RecyclerView recyclerView;

    private ActivityUserTypeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // The lookups run in the order listed, so a failing find stops construction at the first
        // missing view in this order.
        this.titleText = RequiredViews.find(rootView, R.id.titleText);
        this.descriptionText = RequiredViews.find(rootView, R.id.descriptionText);
        this.subscribeButton = RequiredViews.find(rootView, R.id.subscribeButton);
        this.manageButton = RequiredViews.find(rootView, R.id.manageButton);
        this.backButton = RequiredViews.find(rootView, R.id.backButton);
        this.recyclerView = RequiredViews.find(rootView, R.id.recyclerView);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUserTypeBinding bind(@NonNull View rootView) {
        return new ActivityUserTypeBinding((LinearLayout) rootView);
    }

    @NonNull
    public static ActivityUserTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUserTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // Always inflated unattached, so the layout root rather than the parent comes back for
        // bind.
        View root = inflater.inflate(R.layout.activity_user_type, parent, false);
        if (attachToRoot) {
            // Adding the view here keeps the layout root as the bound view. When attachToRoot is
            // true, parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }
}
