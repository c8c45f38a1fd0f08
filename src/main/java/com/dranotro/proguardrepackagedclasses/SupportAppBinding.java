/*
 * Gives typed access to the skip and support buttons of the support_app layout. inflate() builds
 * the layout without a parent, and bind() looks up both buttons under the given root before it
 * creates the binding.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dranotro.smartrefueling.R;

/**
 * View binding for the layout support_app.
 */
public final class SupportAppBinding {

    private final LinearLayout rootView;

    public final Button skipButton;

    public final Button supportButton;

    private SupportAppBinding(@NonNull LinearLayout rootView, @NonNull Button skipButton, @NonNull Button supportButton) {
        this.rootView = rootView;
        this.skipButton = skipButton;
        this.supportButton = supportButton;
    }

    public @NonNull LinearLayout getRoot() {
        return rootView;
    }

    public static @NonNull SupportAppBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the layout stays detached and its root's XML layout params are not
        // applied.
        return bind(inflater.inflate(R.layout.support_app, null, false));
    }

    public static @NonNull SupportAppBinding bind(@NonNull View rootView) {
        Button skipButton = rootView.findViewById(R.id.skipButton);
        Button supportButton = rootView.findViewById(R.id.supportButton);
        // Both views are checked before construction, so a binding never holds a null button.
        if (skipButton == null || supportButton == null) {
            throw new NullPointerException("Missing a required view in support_app");
        }
        return new SupportAppBinding((LinearLayout) rootView, skipButton, supportButton);
    }
}
