/*
 * Binds the loading layout. bind finds the retry text and the progress bar by id under the root,
 * and both are required, so it throws when either is missing. inflate never attaches to a parent,
 * and the root must be a FrameLayout or the cast in bind fails.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranotro.smartrefueling.R;

/**
 * View binding for the layout activity_loading. The root holds the retry view (loadingView) and
 * the progress (contentView), one of them visible.
 */
public final class ActivityLoadingBinding {

    private final FrameLayout rootView;

    public final TextView loadingView;

    public final ProgressBar contentView;

    private ActivityLoadingBinding(@NonNull FrameLayout rootView, @NonNull TextView loadingView, @NonNull ProgressBar contentView) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.contentView = contentView;
    }

    public @NonNull FrameLayout getRoot() {
        return rootView;
    }

    public static @NonNull ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater returns the layout root, which bind then casts.
        return bind(inflater.inflate(R.layout.activity_loading, null, false));
    }

    public static @NonNull ActivityLoadingBinding bind(@NonNull View rootView) {
        TextView loadingView = rootView.findViewById(R.id.loadingView);
        ProgressBar contentView = rootView.findViewById(R.id.contentView);
        // Both views are checked before the object is built, so a binding never holds a null view.
        if (loadingView == null || contentView == null) {
            throw new NullPointerException("Missing a required view in activity_loading");
        }
        return new ActivityLoadingBinding((FrameLayout) rootView, loadingView, contentView);
    }
}
