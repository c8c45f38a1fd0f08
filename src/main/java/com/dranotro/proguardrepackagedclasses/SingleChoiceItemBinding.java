/*
 * Holds the check box, title and icon views of a single-choice row, each looked up once by id when
 * the binding is created. bind() wraps an existing view, while inflate() first adds the layout to
 * a parent. findViewById gives null for an id it cannot find, and no check follows.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import com.dranotro.smartrefueling.R;

/** View binding for the layout single_choice_item: one field per view with an id. */
public final class SingleChoiceItemBinding {
    private final View rootView;

    public final CheckBox checkBox;
    public final TextView titleText;
    public final ImageView iconView;

    private SingleChoiceItemBinding(View rootView) {
        this.rootView = rootView;
        this.checkBox = rootView.findViewById(R.id.checkBox);
        this.titleText = rootView.findViewById(R.id.titleText);
        this.iconView = rootView.findViewById(R.id.iconView);
    }

    public View getRoot() {
        return rootView;
    }

    public static SingleChoiceItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // With a parent given, the inflated layout is attached to it and the lookup then runs from
        // parent, so getRoot() returns parent itself.
        inflater.inflate(R.layout.single_choice_item, parent);
        return bind(parent);
    }

    public static SingleChoiceItemBinding bind(View rootView) {
        return new SingleChoiceItemBinding(rootView);
    }
}
