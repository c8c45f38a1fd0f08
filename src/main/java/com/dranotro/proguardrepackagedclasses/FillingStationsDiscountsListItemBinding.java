/*
 * Wraps one inflated row of the discounts list and exposes its four text views, so callers need
 * not look them up again. inflate creates the row from the layout and hands it to bind, which
 * casts the root; the constructor then resolves every field once.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.LinearLayout;
import android.widget.TextView;
import com.dranotro.smartrefueling.R;

/**
 * View binding for the layout filling_stations_discounts_list_item (one row of the discounts
 * list). Each field holds the view found under the root by the id of the same name; bind throws
 * when one is missing.
 */
public final class FillingStationsDiscountsListItemBinding {
    @NonNull
    private final LinearLayout rootView;

    public final TextView fsDiscountName;

    public final TextView fsDiscountPart1;

    public final TextView fsDiscountPart2;

    public final TextView fsDiscountBrands;

    private FillingStationsDiscountsListItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.fsDiscountName = RequiredViews.find(rootView, R.id.fsDiscountName);
        this.fsDiscountPart1 = RequiredViews.find(rootView, R.id.fsDiscountPart1);
        this.fsDiscountPart2 = RequiredViews.find(rootView, R.id.fsDiscountPart2);
        this.fsDiscountBrands = RequiredViews.find(rootView, R.id.fsDiscountBrands);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FillingStationsDiscountsListItemBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout; any other view throws ClassCastException here.
        return new FillingStationsDiscountsListItemBinding((LinearLayout) rootView);
    }

    @NonNull
    public static FillingStationsDiscountsListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout parameters set on the row's root in XML are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FillingStationsDiscountsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // The parent here only supplies layout params. Attaching happens below, so attachToRoot
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.filling_stations_discounts_list_item, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }
}
