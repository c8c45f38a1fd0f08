/*
 * Finds a view by id under a root and returns it typed as the caller needs, failing at once when
 * the id is absent.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.View;

/**
 * The lookup behind the view bindings whose views are all required.
 */
final class RequiredViews {

    /**
     * Throws NullPointerException naming the id when the root holds no view with it.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast is unchecked: a view of the wrong type fails with ClassCastException where the
        // caller assigns it.
        return (T) view;
    }

    private RequiredViews() {
    }
}
