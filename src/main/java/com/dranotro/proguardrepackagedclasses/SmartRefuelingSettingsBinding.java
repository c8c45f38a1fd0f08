/*
 * Gives typed access to the settings screen's views: the toolbar, the icon check box, the list
 * preference button and the two controller buttons. bind() casts the given root to LinearLayout
 * and looks up each view through RequiredViews.find. The inflate overloads inflate the layout,
 * optionally add it to a parent, and then bind it.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import com.dranotro.commons.android.core.ui.widget.CheckBoxPreferenceCheckedTextViewMaterial;
import com.dranotro.commons.android.core.ui.widget.ControllerButtonMaterial;
import com.dranotro.commons.android.core.ui.widget.ListPreferenceButtonMaterial;
import com.dranotro.smartrefueling.R;

/**
 * View binding for the layout smart_refueling_settings (the settings screen). Each field holds the
 * view found under the root by the id of the same name; bind throws when one is missing.
 */
public final class SmartRefuelingSettingsBinding {
    @NonNull
    private final LinearLayout rootView;

    public final Toolbar topAppBar;

    public final CheckBoxPreferenceCheckedTextViewMaterial iconView;

    public final ListPreferenceButtonMaterial settingsView;

    public final ControllerButtonMaterial aboutButton;

    public final ControllerButtonMaterial licensesButton;

    private SmartRefuelingSettingsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.topAppBar = RequiredViews.find(rootView, R.id.topAppBar);
        this.iconView = RequiredViews.find(rootView, R.id.iconView);
        this.settingsView = RequiredViews.find(rootView, R.id.settingsView);
        this.aboutButton = RequiredViews.find(rootView, R.id.aboutButton);
        this.licensesButton = RequiredViews.find(rootView, R.id.licensesButton);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SmartRefuelingSettingsBinding bind(@NonNull View rootView) {
        // A root that is not a LinearLayout fails here with ClassCastException before any lookup
        // runs.
        return new SmartRefuelingSettingsBinding((LinearLayout) rootView);
    }

    @NonNull
    public static SmartRefuelingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout gets no layout params from a parent and is attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SmartRefuelingSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // The layout is always inflated with attachToRoot false, so the returned view is the
        // layout's own root rather than parent. Parent is still passed so that the root gets
        // layout params from it.
        View root = inflater.inflate(R.layout.smart_refueling_settings, parent, false);
        if (attachToRoot) {
            // Calling with attachToRoot true and a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }
}
