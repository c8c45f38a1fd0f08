/*
 * Shows the details screen for one filling station by reading the station and its price thresholds
 * from the launching intent's extras. On first creation it passes them to a new
 * FillingStationDetailsFragment and adds it to the layout's container. The intent must carry
 * extras under "fillingStationParcelableWrapper" and "fuelPriceMetrics". Injection goes through
 * the app component.
 */
package com.dranotro.smartrefueling;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

public class FillingStationDetailsActivity extends SmartRefuelingBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_filling_station_details);
		// Only a fresh start adds the fragment; on recreation the fragment manager restores it,
		// and adding again would stack a second copy.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			// Fails at once with a NullPointerException if the activity was started without
			// extras.
			Objects.requireNonNull(extras);
			FillingStationParcelable parcelable = extras.getParcelable("fillingStationParcelableWrapper");
			PriceThresholds priceMetrics = extras.getParcelable("fuelPriceMetrics");
			FillingStationDetailsFragment fillingStationDetailsFragment = FillingStationDetailsFragment
					.newInstance(parcelable, priceMetrics);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.FillingStationDetailsFragmentContainer, fillingStationDetailsFragment);
			transaction.commit();
		}
	}

	@Override
	protected void injectActivity() {
		getAppComponent().memberFillingStationDetailsActivity(this);
	}
}
