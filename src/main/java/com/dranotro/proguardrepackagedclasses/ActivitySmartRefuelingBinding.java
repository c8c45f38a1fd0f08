/*
 * Binds the main drawer layout. The drawer content is required, while the historical container may
 * be null. The root also serves as drawerLayout, so the two fields are the same view. bind throws
 * when the drawer content is missing, naming the missing id's resource name in the message.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dranotro.smartrefueling.R;

/**
 * View binding for the layout activity_smart_refueling. The root is the drawer layout.
 * historicalContainer is there only in the two-pane variant, so it is null in one pane.
 */
public final class ActivitySmartRefuelingBinding {

    private final DrawerLayout rootView;

    public final DrawerLayout drawerLayout;

    public final View drawerContent;

    @Nullable
    public final View historicalContainer;

    private ActivitySmartRefuelingBinding(@NonNull DrawerLayout rootView, @NonNull View drawerContent,
                                          @Nullable View historicalContainer) {
        this.rootView = rootView;
        // The same object as rootView; either reference can be used.
        this.drawerLayout = rootView;
        this.drawerContent = drawerContent;
        this.historicalContainer = historicalContainer;
    }

    public @NonNull DrawerLayout getRoot() {
        return rootView;
    }

    public static @NonNull ActivitySmartRefuelingBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_smart_refueling, null, false));
    }

    public static @NonNull ActivitySmartRefuelingBinding bind(@NonNull View rootView) {
        View drawerContent = rootView.findViewById(R.id.drawerContent);
        if (drawerContent == null) {
            // getResourceName gives the full package:id/entry name, so the message identifies
            // exactly which view the layout lacks.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.drawerContent)));
        }
        return new ActivitySmartRefuelingBinding((DrawerLayout) rootView, drawerContent,
                rootView.findViewById(R.id.historicalContainer));
    }
}
