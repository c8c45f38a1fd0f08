/*
 * Same shape as the other bindings, but the layout's root is its only view with an id, so the
 * binding holds the RecyclerView twice.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.dranotro.smartrefueling.R;

/** View binding for the layout dialog_single_choice: one field per view with an id. */
public final class DialogSingleChoiceBinding {
    private final RecyclerView rootView;

    public final RecyclerView recyclerView;

    private DialogSingleChoiceBinding(RecyclerView rootView) {
        this.rootView = rootView;
        // Both fields refer to one object.
        this.recyclerView = rootView;
    }

    public RecyclerView getRoot() {
        return rootView;
    }

    public static DialogSingleChoiceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogSingleChoiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout parameters; adding the view is left to the
        // attachToParent branch.
        View root = inflater.inflate(R.layout.dialog_single_choice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogSingleChoiceBinding bind(View rootView) {
        // Throws ClassCastException if the root is not a RecyclerView.
        return new DialogSingleChoiceBinding((RecyclerView) rootView);
    }
}
