/*
 * Shows a station's historical prices by hosting FillingStationHistoricalFragmentStandalone in the
 * historical container. It builds the fragment from the intent extras
 * "fillingStationParcelableWrapper" and "fuelPriceMetrics". This happens only on first creation,
 * under the tag "Historical". Injection goes through the app component.
 */
package com.dranotro.smartrefueling;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

public class FillingStationHistoricalActivity extends SmartRefuelingBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_filling_station_historical);
		if (savedInstanceState == null) {
			// Unlike the details screen, extras are not null-checked here, so a launch without
			// them fails on the next line.
			Bundle extras = getIntent().getExtras();
			FillingStationParcelable fillingStationParcelable = extras.getParcelable("fillingStationParcelableWrapper");
			PriceThresholds priceMetrics = extras.getParcelable("fuelPriceMetrics");
			androidx.fragment.app.Fragment fillingStationHistoricalFragment = FillingStationHistoricalFragmentStandalone.newInstance(fillingStationParcelable, priceMetrics);
			// The retained instance survives configuration changes, so its loaded history is not
			// rebuilt on rotation.
			fillingStationHistoricalFragment.setRetainInstance(true);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.historicalContainer, fillingStationHistoricalFragment, "Historical");
			transaction.commit();
		}
	}

	@Override
	protected void injectActivity() {
		getAppComponent().memberFillingStationHistoricalActivity(this);
	}
}
