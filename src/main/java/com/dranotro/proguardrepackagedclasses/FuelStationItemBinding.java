/*
 * Gathers the views of one fuel station list item, from the filling_stations_list_item_2 layout,
 * into final public fields so callers can reach each view without searching the tree again.
 * inflate builds the view tree, optionally adds it to a parent, and passes the root to bind. bind
 * finds every required child by resource id, casts it to its widget type and hands all of them to
 * the private constructor. It either returns a complete binding or throws naming the first id it
 * could not find, so no field of a built binding is null.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dranotro.commons.android.core.ui.widget.ImageButtonWithNoHapticFeedbackOnParentClick;
import com.dranotro.smartrefueling.R;

/**
 * Every field is final and set once in the constructor, and the constructor is private, so
 * instances come only from bind or inflate.
 */
public final class FuelStationItemBinding {
    /**
     * Same LinearLayout object as contentLayout, because bind passes its cast root view for both;
     * this one is reachable only through getRootLayout.
     */
    private final LinearLayout rootLayout;

    /** The root view of the item, exposed publicly. */
    public final LinearLayout contentLayout;

    /* ===== Action buttons inside item ===== */

    public final ImageButtonWithNoHapticFeedbackOnParentClick goToMapButton;

    /**
     * Found under the btnFSItemOpenHistorical id and declared as MaterialButton, so bind casts the
     * looked-up view to that type and fails with ClassCastException if the layout holds another
     * kind of view there.
     */
    public final MaterialButton openHistoricalButton;

    /**
     * Found under btnFSItemOpenRoute, with the same MaterialButton cast as openHistoricalButton.
     */
    public final MaterialButton openRouteButton;

    /* ===== Icons inside item ===== */

    public final ImageView allowedClientsImage;

    /**
     * Each image field is set from the fsItemImg view with the matching suffix, and bind looks
     * them up in the order they are declared here, after the three buttons.
     */
    public final ImageView businessHoursImage;

    public final ImageView expandImage;

    public final ImageView fuelImage;

    public final ImageView iconImage;

    public final ImageView restrictedImage;

    /* ===== Primary content/layout regions inside item ===== */

    public final LinearLayout extraLayout;

    /**
     * Set from the fsItemLayoutMiddleContainer id, while extraLayout comes from fsItemLayoutExtra;
     * both are looked up as descendants of the root, not taken as the root itself.
     */
    public final LinearLayout middleLayout;

    /* ===== Fuel table rows ===== */

    public final TableRow fuelRow0;

    /**
     * The eleven fuelRow fields form slots 0 to 10; slot n shares its index with fuelNameNText and
     * fuelPriceNText, and matching id names are the only link between them that the code makes.
     */
    public final TableRow fuelRow1;

    public final TableRow fuelRow2;

    public final TableRow fuelRow3;

    public final TableRow fuelRow4;

    public final TableRow fuelRow5;

    public final TableRow fuelRow6;

    public final TableRow fuelRow7;

    public final TableRow fuelRow8;

    public final TableRow fuelRow9;

    /**
     * Highest row slot; the constructor receives it after fuelRow9, even though bind fetches it
     * earlier, right after slot 1.
     */
    public final TableRow fuelRow10;

    /* ===== Text views inside item ===== */

    public final TextView addressText;

    /**
     * Like addressText, this and the following text fields through fuelDateText are each bound to
     * the fsItemTxt id with the matching suffix, and bind checks them in declaration order.
     */
    public final TextView allowedClientsText;

    public final TextView businessHoursText;

    public final TextView costPerVolumeUnitText;

    public final TextView discountText;

    public final TextView distanceText;

    public final TextView fuelDateText;

    /**
     * Fuel name slot 1 of the eleven indexed 0 to 10 like the rows; as with the rows, bind looks
     * up index 10 directly after index 1.
     */
    public final TextView fuelName0Text;

    public final TextView fuelName1Text;

    public final TextView fuelName2Text;

    public final TextView fuelName3Text;

    public final TextView fuelName4Text;

    public final TextView fuelName5Text;

    public final TextView fuelName6Text;

    public final TextView fuelName7Text;

    public final TextView fuelName8Text;

    public final TextView fuelName9Text;

    public final TextView fuelName10Text;

    /**
     * Un-indexed price view with its own id fsItemTxtFuelPrice, separate from the eleven
     * fuelPriceNText slots; bind checks it before any of them.
     */
    public final TextView fuelPriceText;

    /**
     * Price slot 0; the price slots follow the same 0, 1, 10, then 2 to 9 lookup order in bind as
     * the names and rows.
     */
    public final TextView fuelPrice0Text;

    public final TextView fuelPrice1Text;

    public final TextView fuelPrice2Text;

    public final TextView fuelPrice3Text;

    public final TextView fuelPrice4Text;

    public final TextView fuelPrice5Text;

    public final TextView fuelPrice6Text;

    public final TextView fuelPrice7Text;

    public final TextView fuelPrice8Text;

    public final TextView fuelPrice9Text;

    public final TextView fuelPrice10Text;

    /**
     * The last view bind looks up, so it is reported as missing only when every other required
     * view was found.
     */
    public final TextView titleText;

    private FuelStationItemBinding(
        @NonNull LinearLayout rootLayout,
        @NonNull ImageButtonWithNoHapticFeedbackOnParentClick btnFSItemGoToMap,
        @NonNull MaterialButton btnFSItemOpenHistorical,
        @NonNull MaterialButton btnFSItemOpenRoute,
        @NonNull ImageView fsItemImgAllowedClients,
        @NonNull ImageView fsItemImgBusinessHours,
        @NonNull ImageView fsItemImgExpand,
        @NonNull ImageView fsItemImgFuel,
        @NonNull ImageView fsItemImgIcon,
        @NonNull ImageView fsItemImgRestricted,
        @NonNull LinearLayout contentLayout,
        @NonNull LinearLayout fsItemLayoutExtra,
        @NonNull LinearLayout fsItemLayoutMiddleContainer,
        @NonNull TableRow fsItemTableRowFuel0,
        @NonNull TableRow fsItemTableRowFuel1,
        @NonNull TableRow fsItemTableRowFuel2,
        @NonNull TableRow fsItemTableRowFuel3,
        @NonNull TableRow fsItemTableRowFuel4,
        @NonNull TableRow fsItemTableRowFuel5,
        @NonNull TableRow fsItemTableRowFuel6,
        @NonNull TableRow fsItemTableRowFuel7,
        @NonNull TableRow fsItemTableRowFuel8,
        @NonNull TableRow fsItemTableRowFuel9,
        @NonNull TableRow fsItemTableRowFuel10,
        @NonNull TextView fsItemTxtAddress,
        @NonNull TextView fsItemTxtAllowedClients,
        @NonNull TextView fsItemTxtBusinessHours,
        @NonNull TextView fsItemTxtCostPerVolumeUnit,
        @NonNull TextView fsItemTxtDiscount,
        @NonNull TextView fsItemTxtDistance,
        @NonNull TextView fsItemTxtFuelDate,
        @NonNull TextView fsItemTxtFuelName0,
        @NonNull TextView fsItemTxtFuelName1,
        @NonNull TextView fsItemTxtFuelName2,
        @NonNull TextView fsItemTxtFuelName3,
        @NonNull TextView fsItemTxtFuelName4,
        @NonNull TextView fsItemTxtFuelName5,
        @NonNull TextView fsItemTxtFuelName6,
        @NonNull TextView fsItemTxtFuelName7,
        @NonNull TextView fsItemTxtFuelName8,
        @NonNull TextView fsItemTxtFuelName9,
        @NonNull TextView fsItemTxtFuelName10,
        @NonNull TextView fsItemTxtFuelPrice,
        @NonNull TextView fsItemTxtFuelPrice0,
        @NonNull TextView fsItemTxtFuelPrice1,
        @NonNull TextView fsItemTxtFuelPrice2,
        @NonNull TextView fsItemTxtFuelPrice3,
        @NonNull TextView fsItemTxtFuelPrice4,
        @NonNull TextView fsItemTxtFuelPrice5,
        @NonNull TextView fsItemTxtFuelPrice6,
        @NonNull TextView fsItemTxtFuelPrice7,
        @NonNull TextView fsItemTxtFuelPrice8,
        @NonNull TextView fsItemTxtFuelPrice9,
        @NonNull TextView fsItemTxtFuelPrice10,
        @NonNull TextView fsItemTxtTitle
    ) {
        // Null checks happen in bind before this runs; here each reference is copied into its
        // field with no further checks.
        this.rootLayout = rootLayout;
        this.goToMapButton = btnFSItemGoToMap;
        this.openHistoricalButton = btnFSItemOpenHistorical;
        this.openRouteButton = btnFSItemOpenRoute;
        this.allowedClientsImage = fsItemImgAllowedClients;
        this.businessHoursImage = fsItemImgBusinessHours;
        this.expandImage = fsItemImgExpand;
        this.fuelImage = fsItemImgFuel;
        this.iconImage = fsItemImgIcon;
        this.restrictedImage = fsItemImgRestricted;
        // Comes from the contentLayout parameter, not a child lookup: bind passes the cast root
        // view here, so this field and rootLayout are one object.
        this.contentLayout = contentLayout;
        this.extraLayout = fsItemLayoutExtra;
        this.middleLayout = fsItemLayoutMiddleContainer;
        this.fuelRow0 = fsItemTableRowFuel0;
        this.fuelRow1 = fsItemTableRowFuel1;
        this.fuelRow2 = fsItemTableRowFuel2;
        this.fuelRow3 = fsItemTableRowFuel3;
        this.fuelRow4 = fsItemTableRowFuel4;
        this.fuelRow5 = fsItemTableRowFuel5;
        this.fuelRow6 = fsItemTableRowFuel6;
        this.fuelRow7 = fsItemTableRowFuel7;
        this.fuelRow8 = fsItemTableRowFuel8;
        this.fuelRow9 = fsItemTableRowFuel9;
        this.fuelRow10 = fsItemTableRowFuel10;
        this.addressText = fsItemTxtAddress;
        this.allowedClientsText = fsItemTxtAllowedClients;
        this.businessHoursText = fsItemTxtBusinessHours;
        this.costPerVolumeUnitText = fsItemTxtCostPerVolumeUnit;
        this.discountText = fsItemTxtDiscount;
        this.distanceText = fsItemTxtDistance;
        this.fuelDateText = fsItemTxtFuelDate;
        this.fuelName0Text = fsItemTxtFuelName0;
        this.fuelName1Text = fsItemTxtFuelName1;
        this.fuelName2Text = fsItemTxtFuelName2;
        this.fuelName3Text = fsItemTxtFuelName3;
        this.fuelName4Text = fsItemTxtFuelName4;
        this.fuelName5Text = fsItemTxtFuelName5;
        this.fuelName6Text = fsItemTxtFuelName6;
        this.fuelName7Text = fsItemTxtFuelName7;
        this.fuelName8Text = fsItemTxtFuelName8;
        this.fuelName9Text = fsItemTxtFuelName9;
        this.fuelName10Text = fsItemTxtFuelName10;
        this.fuelPriceText = fsItemTxtFuelPrice;
        this.fuelPrice0Text = fsItemTxtFuelPrice0;
        this.fuelPrice1Text = fsItemTxtFuelPrice1;
        this.fuelPrice2Text = fsItemTxtFuelPrice2;
        this.fuelPrice3Text = fsItemTxtFuelPrice3;
        this.fuelPrice4Text = fsItemTxtFuelPrice4;
        this.fuelPrice5Text = fsItemTxtFuelPrice5;
        this.fuelPrice6Text = fsItemTxtFuelPrice6;
        this.fuelPrice7Text = fsItemTxtFuelPrice7;
        this.fuelPrice8Text = fsItemTxtFuelPrice8;
        this.fuelPrice9Text = fsItemTxtFuelPrice9;
        this.fuelPrice10Text = fsItemTxtFuelPrice10;
        this.titleText = fsItemTxtTitle;
    }

    /**
     * Returns the outer LinearLayout, the same object as the public contentLayout field.
     */
    public @NonNull LinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Works on a view tree that already exists, such as the one inflate produces. Each required id
     * is searched under rootView with ViewBindings.findChildViewById; the first id that yields
     * null stops the search and leads to the exception thrown after the labeled block. A view
     * found under an id but of another class makes its cast throw ClassCastException instead.
     */
    public static @NonNull FuelStationItemBinding bind(@NonNull View rootView) {
        // Id of the view being looked up; reported when that view is missing
        int id;
        // Every lookup that finds nothing runs break missingId, which skips the return, so control
        // falls to the throw below with id still holding the failed lookup's value; reaching the
        // return means all lookups succeeded.
        missingId: {
            // id is assigned before each lookup so that, when a break happens, it names exactly
            // the view that was missing.
            id = R.id.btnFSItemGoToMap;
            ImageButtonWithNoHapticFeedbackOnParentClick btnFSItemGoToMap =
                (ImageButtonWithNoHapticFeedbackOnParentClick) ViewBindings.findChildViewById(rootView, id);
            // Null means no view with this id was found under rootView; stop here rather than
            // build a binding with a null field.
            if (btnFSItemGoToMap == null) {
                break missingId;
            }

            id = R.id.btnFSItemOpenHistorical;
            MaterialButton btnFSItemOpenHistorical = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (btnFSItemOpenHistorical == null) {
                break missingId;
            }

            id = R.id.btnFSItemOpenRoute;
            MaterialButton btnFSItemOpenRoute = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (btnFSItemOpenRoute == null) {
                break missingId;
            }

            // Image lookups follow the three buttons, each cast to plain ImageView.
            id = R.id.fsItemImgAllowedClients;
            ImageView fsItemImgAllowedClients = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemImgAllowedClients == null) {
                break missingId;
            }

            id = R.id.fsItemImgBusinessHours;
            ImageView fsItemImgBusinessHours = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemImgBusinessHours == null) {
                break missingId;
            }

            id = R.id.fsItemImgExpand;
            ImageView fsItemImgExpand = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemImgExpand == null) {
                break missingId;
            }

            id = R.id.fsItemImgFuel;
            ImageView fsItemImgFuel = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemImgFuel == null) {
                break missingId;
            }

            id = R.id.fsItemImgIcon;
            ImageView fsItemImgIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemImgIcon == null) {
                break missingId;
            }

            id = R.id.fsItemImgRestricted;
            ImageView fsItemImgRestricted = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemImgRestricted == null) {
                break missingId;
            }

            // The root itself is cast, not looked up; if rootView is not a LinearLayout this
            // throws ClassCastException, but only after the nine button and image lookups above
            // succeed, since a missing one breaks out first.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.fsItemLayoutExtra;
            LinearLayout fsItemLayoutExtra = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (fsItemLayoutExtra == null) {
                break missingId;
            }

            id = R.id.fsItemLayoutMiddleContainer;
            LinearLayout fsItemLayoutMiddleContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (fsItemLayoutMiddleContainer == null) {
                break missingId;
            }

            // Table rows come in the lexical order of their id names: 0, 1, then 10, then 2 to 9.
            id = R.id.fsItemTableRowFuel0;
            TableRow fsItemTableRowFuel0 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTableRowFuel0 == null) {
                break missingId;
            }

            id = R.id.fsItemTableRowFuel1;
            TableRow fsItemTableRowFuel1 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTableRowFuel1 == null) {
                break missingId;
            }

            // Example of that order: if both fsItemTableRowFuel10 and fsItemTableRowFuel2 are
            // missing, the break happens at this check and the exception names
            // fsItemTableRowFuel10.
            id = R.id.fsItemTableRowFuel10;
            TableRow fsItemTableRowFuel10 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTableRowFuel10 == null) {
                break missingId;
            }

            id = R.id.fsItemTableRowFuel2;
            TableRow fsItemTableRowFuel2 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTableRowFuel2 == null) {
                break missingId;
            }

            id = R.id.fsItemTableRowFuel3;
            TableRow fsItemTableRowFuel3 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTableRowFuel3 == null) {
                break missingId;
            }

            id = R.id.fsItemTableRowFuel4;
            TableRow fsItemTableRowFuel4 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTableRowFuel4 == null) {
                break missingId;
            }

            id = R.id.fsItemTableRowFuel5;
            TableRow fsItemTableRowFuel5 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTableRowFuel5 == null) {
                break missingId;
            }

            id = R.id.fsItemTableRowFuel6;
            TableRow fsItemTableRowFuel6 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTableRowFuel6 == null) {
                break missingId;
            }

            id = R.id.fsItemTableRowFuel7;
            TableRow fsItemTableRowFuel7 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTableRowFuel7 == null) {
                break missingId;
            }

            id = R.id.fsItemTableRowFuel8;
            TableRow fsItemTableRowFuel8 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTableRowFuel8 == null) {
                break missingId;
            }

            id = R.id.fsItemTableRowFuel9;
            TableRow fsItemTableRowFuel9 = (TableRow) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTableRowFuel9 == null) {
                break missingId;
            }

            // Single text views start here; their order, address through fuel date, decides which
            // id the exception names when more than one is absent.
            id = R.id.fsItemTxtAddress;
            TextView fsItemTxtAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtAddress == null) {
                break missingId;
            }

            id = R.id.fsItemTxtAllowedClients;
            TextView fsItemTxtAllowedClients = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtAllowedClients == null) {
                break missingId;
            }

            id = R.id.fsItemTxtBusinessHours;
            TextView fsItemTxtBusinessHours = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtBusinessHours == null) {
                break missingId;
            }

            id = R.id.fsItemTxtCostPerVolumeUnit;
            TextView fsItemTxtCostPerVolumeUnit = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtCostPerVolumeUnit == null) {
                break missingId;
            }

            id = R.id.fsItemTxtDiscount;
            TextView fsItemTxtDiscount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtDiscount == null) {
                break missingId;
            }

            id = R.id.fsItemTxtDistance;
            TextView fsItemTxtDistance = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtDistance == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelDate;
            TextView fsItemTxtFuelDate = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelDate == null) {
                break missingId;
            }

            // Fuel names follow the same pattern: index 0, then 1, then 10 at the next step, then
            // 2 to 9.
            id = R.id.fsItemTxtFuelName0;
            TextView fsItemTxtFuelName0 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelName0 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelName1;
            TextView fsItemTxtFuelName1 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelName1 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelName10;
            TextView fsItemTxtFuelName10 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelName10 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelName2;
            TextView fsItemTxtFuelName2 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelName2 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelName3;
            TextView fsItemTxtFuelName3 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelName3 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelName4;
            TextView fsItemTxtFuelName4 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelName4 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelName5;
            TextView fsItemTxtFuelName5 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelName5 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelName6;
            TextView fsItemTxtFuelName6 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelName6 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelName7;
            TextView fsItemTxtFuelName7 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelName7 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelName8;
            TextView fsItemTxtFuelName8 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelName8 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelName9;
            TextView fsItemTxtFuelName9 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelName9 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelPrice;
            TextView fsItemTxtFuelPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelPrice == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelPrice0;
            TextView fsItemTxtFuelPrice0 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelPrice0 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelPrice1;
            TextView fsItemTxtFuelPrice1 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelPrice1 == null) {
                break missingId;
            }

            // Price slot 10 follows slot 1 here, matching the order used for rows and names.
            id = R.id.fsItemTxtFuelPrice10;
            TextView fsItemTxtFuelPrice10 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelPrice10 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelPrice2;
            TextView fsItemTxtFuelPrice2 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelPrice2 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelPrice3;
            TextView fsItemTxtFuelPrice3 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelPrice3 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelPrice4;
            TextView fsItemTxtFuelPrice4 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelPrice4 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelPrice5;
            TextView fsItemTxtFuelPrice5 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelPrice5 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelPrice6;
            TextView fsItemTxtFuelPrice6 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelPrice6 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelPrice7;
            TextView fsItemTxtFuelPrice7 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelPrice7 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelPrice8;
            TextView fsItemTxtFuelPrice8 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelPrice8 == null) {
                break missingId;
            }

            id = R.id.fsItemTxtFuelPrice9;
            TextView fsItemTxtFuelPrice9 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtFuelPrice9 == null) {
                break missingId;
            }

            // Once the title is found no further break is possible, and the binding is built.
            id = R.id.fsItemTxtTitle;
            TextView fsItemTxtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (fsItemTxtTitle == null) {
                break missingId;
            }

            // Arguments go in the constructor's order, which lists index 10 after 9 rather than in
            // lookup order; rootLayout is passed twice, filling both rootLayout and contentLayout.
            return new FuelStationItemBinding(
                rootLayout,
                btnFSItemGoToMap,
                btnFSItemOpenHistorical,
                btnFSItemOpenRoute,
                fsItemImgAllowedClients,
                fsItemImgBusinessHours,
                fsItemImgExpand,
                fsItemImgFuel,
                fsItemImgIcon,
                fsItemImgRestricted,
                rootLayout,
                fsItemLayoutExtra,
                fsItemLayoutMiddleContainer,
                fsItemTableRowFuel0,
                fsItemTableRowFuel1,
                fsItemTableRowFuel2,
                fsItemTableRowFuel3,
                fsItemTableRowFuel4,
                fsItemTableRowFuel5,
                fsItemTableRowFuel6,
                fsItemTableRowFuel7,
                fsItemTableRowFuel8,
                fsItemTableRowFuel9,
                fsItemTableRowFuel10,
                fsItemTxtAddress,
                fsItemTxtAllowedClients,
                fsItemTxtBusinessHours,
                fsItemTxtCostPerVolumeUnit,
                fsItemTxtDiscount,
                fsItemTxtDistance,
                fsItemTxtFuelDate,
                fsItemTxtFuelName0,
                fsItemTxtFuelName1,
                fsItemTxtFuelName2,
                fsItemTxtFuelName3,
                fsItemTxtFuelName4,
                fsItemTxtFuelName5,
                fsItemTxtFuelName6,
                fsItemTxtFuelName7,
                fsItemTxtFuelName8,
                fsItemTxtFuelName9,
                fsItemTxtFuelName10,
                fsItemTxtFuelPrice,
                fsItemTxtFuelPrice0,
                fsItemTxtFuelPrice1,
                fsItemTxtFuelPrice2,
                fsItemTxtFuelPrice3,
                fsItemTxtFuelPrice4,
                fsItemTxtFuelPrice5,
                fsItemTxtFuelPrice6,
                fsItemTxtFuelPrice7,
                fsItemTxtFuelPrice8,
                fsItemTxtFuelPrice9,
                fsItemTxtFuelPrice10,
                fsItemTxtTitle
            );
        }
        // Reached only through a break; getResourceName turns the integer id into its full
        // resource name in package:type/entry form, so the message shows a readable name instead
        // of a number.
        String resourceName = rootView.getResources().getResourceName(id);
        // A missing required view surfaces as NullPointerException carrying that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates the item layout and binds it in one call; parent may be null only when attachToRoot
     * is false, since parent.addView is called when it is true.
     */
    public static @NonNull FuelStationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // Passing parent with attachToRoot false lets LayoutInflater use the parent to build
        // layout parameters for the root without attaching it; attaching, when asked, is done
        // separately below.
        View inflatedRoot = inflater.inflate(R.layout.filling_stations_list_item_2, parent, false);
        // With attachToRoot true the new root is added as the last child of parent.
        if (attachToRoot) {
            parent.addView(inflatedRoot);
        }
        // Binds the inflated root rather than parent, so rootLayout is the item itself even when
        // it was attached.
        return bind(inflatedRoot);
    }
}
