/*
 * Inflates promo_banner and holds typed references to its root FrameLayout and its four child
 * views, each looked up once when the binding is built.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotro.smartrefueling.R;

/**
 * View binding for the layout promo_banner. The root is bannerContainer.
 */
public final class PromoBannerBinding {

    private final FrameLayout rootView;

    public final FrameLayout bannerContainer;

    public final ImageView bannerImage;

    public final ImageView bannerIcon;

    public final TextView bannerTitle;

    public final TextView bannerDescription;

    private PromoBannerBinding(@NonNull FrameLayout rootView, @NonNull ImageView bannerImage,
                               @NonNull ImageView bannerIcon, @NonNull TextView bannerTitle,
                               @NonNull TextView bannerDescription) {
        this.rootView = rootView;
        // The root doubles as bannerContainer, so this field and getRoot() return the same
        // FrameLayout.
        this.bannerContainer = rootView;
        this.bannerImage = bannerImage;
        this.bannerIcon = bannerIcon;
        this.bannerTitle = bannerTitle;
        this.bannerDescription = bannerDescription;
    }

    public @NonNull FrameLayout getRoot() {
        return rootView;
    }

    public static @NonNull PromoBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // Inflating unattached still gives the view the parent's layout params, while the flag
        // below decides whether it is attached.
        View root = inflater.inflate(R.layout.promo_banner, parent, false);
        if (attachToRoot) {
            // parent must be non-null whenever attachToRoot is true, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        // The layout's root must be a FrameLayout, or this cast throws ClassCastException before
        // any binding exists.
        return new PromoBannerBinding((FrameLayout) root, root.findViewById(R.id.bannerImage),
                root.findViewById(R.id.bannerIcon), root.findViewById(R.id.bannerTitle),
                root.findViewById(R.id.bannerDescription));
    }
}
