/*
 * Declares the injection entry points of an activity-scoped graph. Each method takes one activity,
 * fragment, sheet or dialog and fills that object's injected fields from the graph. One graph
 * serves the activity and everything it hosts. A target's injected fields stay unset until its
 * method has run, so the method must be called before those fields are read.
 */
package com.dranotro.proguardrepackagedclasses;

import com.dranotro.smartrefueling.AddressSearchDialogFragment;
import com.dranotro.smartrefueling.AppUpdateRequiredActivity;
import com.dranotro.smartrefueling.FAQActivity;
import com.dranotro.smartrefueling.FillingStationDetailsActivity;
import com.dranotro.smartrefueling.FillingStationDetailsFragment;
import com.dranotro.smartrefueling.FillingStationDetailsPagerActivity;
import com.dranotro.smartrefueling.FillingStationHistoricalActivity;
import com.dranotro.smartrefueling.FillingStationHistoricalFragmentStandalone;
import com.dranotro.smartrefueling.FillingStationsDiscountEditFragment;
import com.dranotro.smartrefueling.FillingStationsDiscountsActivity;
import com.dranotro.smartrefueling.FillingStationsDiscountsListFragment;
import com.dranotro.smartrefueling.FillingStationsListFragment;
import com.dranotro.smartrefueling.FillingStationsMapFragment;
import com.dranotro.smartrefueling.HistoricalChartFragment;
import com.dranotro.smartrefueling.LoadingActivity;
import com.dranotro.smartrefueling.LocationTypeDialog;
import com.dranotro.smartrefueling.RefuelFragment;
import com.dranotro.smartrefueling.RefuelingFragment;
import com.dranotro.smartrefueling.RouteDialogFragment;
import com.dranotro.smartrefueling.SmartRefuelingActivity;
import com.dranotro.smartrefueling.SmartRefuelingNotificationsActivity;
import com.dranotro.smartrefueling.SmartRefuelingSettingsActivity;
import com.dranotro.smartrefueling.SupportAppActivity;
import com.dranotro.smartrefueling.SupportBenefitsBottomSheet;
import com.dranotro.smartrefueling.UserSupportRestrictedSheet;
import com.dranotro.smartrefueling.UserTypeActivity;
import com.dranotro.smartrefueling.WelcomeActivity;
import com.dranotro.smartrefueling.WhyUserSupportSheet;

/**
 * The graph of one activity (ActivityComponentFactory builds it): it injects the activity and
 * the fragments, sheets and dialogs it hosts. Targets without injected fields of their own get
 * empty member methods.
 */
public interface ActivityComponent {
    /**
     * Dagger members injection follows the declared parameter type, so a subclass passed here gets
     * only the fields that this type and its supertypes declare.
     */
    void memberAppUpdateRequiredActivity(AppUpdateRequiredActivity appUpdateRequiredActivity);

    void memberPromoBannerFragment(PromoBannerFragment promoBannerFragment);

    void memberFillingStationDetailsActivity(FillingStationDetailsActivity fillingStationDetailsActivity);

    /**
     * Each details page fragment calls this itself, because injecting the pager activity does not
     * reach the fragments it hosts.
     */
    void memberFillingStationDetailsFragment(FillingStationDetailsFragment fillingStationDetailsFragment);

    void memberFillingStationDetailsPagerActivity(FillingStationDetailsPagerActivity fillingStationDetailsPagerActivity);

    void memberFillingStationHistoricalActivity(FillingStationHistoricalActivity fillingStationHistoricalActivity);

    void memberFillingStationHistoricalFragmentStandalone(FillingStationHistoricalFragmentStandalone fillingStationHistoricalFragmentStandalone);

    void memberHistoricalChartFragment(HistoricalChartFragment historicalChartFragment);

    void memberFAQActivity(FAQActivity faqActivity);

    void memberRefuelingFragment(RefuelingFragment refuelingFragment);

    void memberFillingStationsDiscountsActivity(FillingStationsDiscountsActivity fillingStationsDiscountsActivity);

    void memberFillingStationsDiscountsListFragment(FillingStationsDiscountsListFragment fillingStationsDiscountsListFragment);

    void memberFillingStationsListFragment(FillingStationsListFragment fillingStationsListFragment);

    void memberFillingStationsMapFragment(FillingStationsMapFragment fillingStationsMapFragment);

    void memberLocationTypeDialog(LocationTypeDialog locationTypeDialog);

    void memberAddressSearchDialogFragment(AddressSearchDialogFragment addressSearchDialogFragment);

    void memberRouteDialogFragment(RouteDialogFragment routeDialogFragment);

    void memberRefuelFragment(RefuelFragment refuelFragment);

    /**
     * Injecting the main activity does not inject its list, map or refuel fragments; each of those
     * has its own method above and must call it.
     */
    void memberSmartRefuelingActivity(SmartRefuelingActivity smartRefuelingActivity);

    void memberSmartRefuelingNotificationsActivity(SmartRefuelingNotificationsActivity smartRefuelingNotificationsActivity);

    void memberSmartRefuelingSettingsActivity(SmartRefuelingSettingsActivity smartRefuelingSettingsActivity);

    void memberSupportAppActivity(SupportAppActivity supportAppActivity);

    /**
     * Sheets and dialogs are injected like activities: each calls its own method before it reads
     * its injected fields.
     */
    void memberUserSupportRestrictedSheet(UserSupportRestrictedSheet userSupportRestrictedSheet);

    void memberUserTypeActivity(UserTypeActivity userTypeActivity);

    void memberWelcomeActivity(WelcomeActivity welcomeActivity);

    void memberLoadingActivity(LoadingActivity loadingActivity);

    void memberSupportBenefitsBottomSheet(SupportBenefitsBottomSheet supportBenefitsBottomSheet);

    void memberFillingStationsDiscountEditFragment(FillingStationsDiscountEditFragment fillingStationsDiscountEditFragment);

    void memberWhyUserSupportSheet(WhyUserSupportSheet whyUserSupportSheet);
}
