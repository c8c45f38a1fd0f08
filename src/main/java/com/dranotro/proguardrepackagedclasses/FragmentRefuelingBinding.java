/*
 * Binds the controller panel's inflated views to typed fields in one pass. The constructor finds
 * each group container under the scroll root, and each group's constructor then finds its own
 * buttons under that container. Every lookup goes through require, so a missing view makes the
 * whole bind fail at once with the view's resource name instead of leaving a null field. The
 * list/map switch is the one exception: it is built only when its list button is found. inflate
 * inflates detached, adds the root itself when asked, and then ends in bind like any other caller.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.dranotro.commons.android.core.ui.widget.ListPreferenceButtonMaterial;
import com.dranotro.smartrefueling.ControllerButton;
import com.dranotro.smartrefueling.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding for the layout fragment_refueling, the controller panel. Each group of the panel
 * has its own binding with the views found under it. contentToggle, the list/map switch, is null
 * where the layout leaves it out (two panes). Field names differ from view ids in places: the
 * switch's listButton and mapButton are the views changeContentFragmentToListButton and
 * changeContentFragmentToMapButton.
 */
public final class FragmentRefuelingBinding {

    /**
     * The layout's root must be this scroll view type, because bind casts to it; any other root
     * type fails with ClassCastException.
     */
    private final NestedScrollView rootView;

    public final UserTypeGroup userTypeGroup;

    public final SettingsGroup settingsGroup;

    public final LocationGroup locationGroup;

    public final RouteGroup routeGroup;

    public final ShareGroup shareGroup;

    public final FooterGroup footerGroup;

    /**
     * Null when the list button is absent, so callers must check it before reaching listButton or
     * mapButton.
     */
    @Nullable
    public final ContentToggle contentToggle;

    public final DebugSection debugSection;

    /**
     * Each group searches for its buttons only under its own container, not the whole tree, so a
     * button with the right id placed in another group counts as missing.
     */
    private FragmentRefuelingBinding(@NonNull NestedScrollView rootView) {
        this.rootView = rootView;
        this.userTypeGroup = new UserTypeGroup(require(rootView, R.id.userTypeGroup));
        this.settingsGroup = new SettingsGroup(require(rootView, R.id.settingsGroup));
        this.locationGroup = new LocationGroup(require(rootView, R.id.locationGroup));
        this.routeGroup = new RouteGroup(require(rootView, R.id.routeGroup));
        this.shareGroup = new ShareGroup(require(rootView, R.id.shareGroup));
        this.footerGroup = new FooterGroup(require(rootView, R.id.footerGroup));
        // findViewById is used instead of require because a missing list button is how a layout
        // without the switch is recognised; it gives null here rather than an exception.
        View listButton = rootView.findViewById(R.id.changeContentFragmentToListButton);
        // Once the list button exists, the map button is required, so a layout that has only one
        // of the two fails the bind.
        this.contentToggle = listButton == null ? null : new ContentToggle((MaterialButton) listButton,
                require(rootView, R.id.changeContentFragmentToMapButton));
        this.debugSection = new DebugSection(require(rootView, R.id.debugSection));
    }

    public @NonNull NestedScrollView getRoot() {
        return rootView;
    }

    public static @NonNull FragmentRefuelingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // Inflates with attachToRoot false and adds the view afterwards, so the object bound is
        // the inflated root itself rather than the parent that inflate returns when it attaches.
        View root = inflater.inflate(R.layout.fragment_refueling, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the root of this layout; the cast to NestedScrollView fails for any other
     * view.
     */
    public static @NonNull FragmentRefuelingBinding bind(@NonNull View rootView) {
        return new FragmentRefuelingBinding((NestedScrollView) rootView);
    }

    /**
     * The unchecked cast trusts that the view has the type of the field it goes into; with erased
     * generics a mismatch shows up as ClassCastException at the caller's assignment, not inside
     * this method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T require(@NonNull View parent, int id) {
        View view = parent.findViewById(id);
        if (view == null) {
            // The message names the missing view by its full resource name, in package:id/entry
            // form, which is more useful than the bare integer id.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(parent.getResources().getResourceName(id)));
        }
        return (T) view;
    }

    /**
     * The group constructors are package-private, so only the outer binding builds them, always
     * with a container already found by require.
     */
    public static final class UserTypeGroup {
        private final LinearLayout root;
        public final ControllerButton userTypeButton;

        UserTypeGroup(@NonNull LinearLayout root) {
            this.root = root;
            this.userTypeButton = require(root, R.id.userTypeButton);
        }

        public @NonNull LinearLayout getRoot() {
            return root;
        }
    }

    public static final class SettingsGroup {
        private final LinearLayout root;
        public final ControllerButton settingsButton;

        SettingsGroup(@NonNull LinearLayout root) {
            this.root = root;
            this.settingsButton = require(root, R.id.settingsButton);
        }

        public @NonNull LinearLayout getRoot() {
            return root;
        }
    }

    public static final class LocationGroup {
        private final LinearLayout root;
        public final ControllerButton locationButton;
        public final ControllerButton manualLocationButton;
        public final ControllerButton routeSummaryButton;
        public final ControllerButton routeSummaryDetailButton;
        public final ControllerButton locationDescriptionButton;

        LocationGroup(@NonNull LinearLayout root) {
            this.root = root;
            this.locationButton = require(root, R.id.locationButton);
            this.manualLocationButton = require(root, R.id.manualLocationButton);
            this.routeSummaryButton = require(root, R.id.routeSummaryButton);
            this.routeSummaryDetailButton = require(root, R.id.routeSummaryDetailButton);
            this.locationDescriptionButton = require(root, R.id.locationDescriptionButton);
        }

        public @NonNull LinearLayout getRoot() {
            return root;
        }
    }

    public static final class RouteGroup {
        private final LinearLayout root;
        public final ControllerButton rateUsButton;
        public final ControllerButton consentButton;
        public final ControllerButton addRouteButton;
        public final ControllerButton changeRouteButton;
        public final ControllerButton discountsButton;
        public final ControllerButton maxDistanceButton;
        public final ControllerButton maxRouteDistanceButton;
        public final ControllerButton removeRouteButton;
        /**
         * The last four fields are ListPreferenceButtonMaterial rather than ControllerButton;
         * because require's cast follows the field type, the layout must use that class for these
         * ids.
         */
        public final ListPreferenceButtonMaterial fuelTypeButton;
        public final ListPreferenceButtonMaterial resultsModeButton;
        public final ListPreferenceButtonMaterial resultsModeRouteButton;
        public final ListPreferenceButtonMaterial priceAgeButton;

        RouteGroup(@NonNull LinearLayout root) {
            this.root = root;
            this.rateUsButton = require(root, R.id.rateUsButton);
            this.consentButton = require(root, R.id.consentButton);
            this.addRouteButton = require(root, R.id.addRouteButton);
            this.changeRouteButton = require(root, R.id.changeRouteButton);
            this.discountsButton = require(root, R.id.discountsButton);
            this.maxDistanceButton = require(root, R.id.maxDistanceButton);
            this.maxRouteDistanceButton = require(root, R.id.maxRouteDistanceButton);
            this.removeRouteButton = require(root, R.id.removeRouteButton);
            this.fuelTypeButton = require(root, R.id.fuelTypeButton);
            this.resultsModeButton = require(root, R.id.resultsModeButton);
            this.resultsModeRouteButton = require(root, R.id.resultsModeRouteButton);
            this.priceAgeButton = require(root, R.id.priceAgeButton);
        }

        public @NonNull LinearLayout getRoot() {
            return root;
        }
    }

    public static final class ShareGroup {
        private final LinearLayout root;
        public final ControllerButton shareAppButton;

        ShareGroup(@NonNull LinearLayout root) {
            this.root = root;
            this.shareAppButton = require(root, R.id.shareAppButton);
        }

        public @NonNull LinearLayout getRoot() {
            return root;
        }
    }

    public static final class FooterGroup {
        private final LinearLayout root;
        public final ControllerButton footerButton;
        public final ControllerButton footerSummaryButton;
        public final ControllerButton settingsRowButton;

        FooterGroup(@NonNull LinearLayout root) {
            this.root = root;
            this.footerButton = require(root, R.id.footerButton);
            this.footerSummaryButton = require(root, R.id.footerSummaryButton);
            this.settingsRowButton = require(root, R.id.settingsRowButton);
        }

        public @NonNull LinearLayout getRoot() {
            return root;
        }
    }

    /**
     * Has no container of its own: both buttons are searched for under the scroll root directly.
     */
    public static final class ContentToggle {
        public final MaterialButton listButton;
        public final MaterialButton mapButton;

        ContentToggle(@NonNull MaterialButton listButton, @NonNull MaterialButton mapButton) {
            this.listButton = listButton;
            this.mapButton = mapButton;
        }
    }

    /**
     * Only the container is bound, and nothing inside it is required.
     */
    public static final class DebugSection {
        private final LinearLayout root;

        DebugSection(@NonNull LinearLayout root) {
            this.root = root;
        }

        public @NonNull LinearLayout getRoot() {
            return root;
        }
    }
}
