/*
 * Binds the welcome screen's accept and decline buttons, and both are required. bind finds them by
 * id under the root and throws before building when either is missing. inflate never attaches to a
 * parent, and the root must be a LinearLayout for the cast.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dranotro.smartrefueling.R;

/**
 * View binding for the layout activity_welcome.
 */
public final class ActivityWelcomeBinding {

    private final LinearLayout rootView;

    public final Button acceptButton;

    public final Button declineButton;

    private ActivityWelcomeBinding(@NonNull LinearLayout rootView, @NonNull Button acceptButton, @NonNull Button declineButton) {
        this.rootView = rootView;
        this.acceptButton = acceptButton;
        this.declineButton = declineButton;
    }

    public @NonNull LinearLayout getRoot() {
        return rootView;
    }

    public static @NonNull ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_welcome, null, false));
    }

    public static @NonNull ActivityWelcomeBinding bind(@NonNull View rootView) {
        Button acceptButton = rootView.findViewById(R.id.acceptButton);
        Button declineButton = rootView.findViewById(R.id.declineButton);
        // Both buttons are checked together, so the message does not say which one is missing.
        if (acceptButton == null || declineButton == null) {
            throw new NullPointerException("Missing a required view in activity_welcome");
        }
        return new ActivityWelcomeBinding((LinearLayout) rootView, acceptButton, declineButton);
    }
}
