package com.dranotro.smartrefueling;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

public class FillingStationHistoricalActivity extends SmartRefuelingBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_filling_station_historical);
		// Runs only on first creation. A recreated activity gets its "Historical" tagged fragment
		// back instead of adding a second one.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			// These keys must match the ones the caller puts into the intent.
			FillingStationParcelable fillingStationParcelable = extras.getParcelable("fillingStationParcelableWrapper");
			PriceThresholds priceMetrics = extras.getParcelable("fuelPriceMetrics");
			androidx.fragment.app.i fillingStationHistoricalFragment = FillingStationHistoricalFragment.newInstance(fillingStationParcelable, priceMetrics);
			fillingStationHistoricalFragment.a2(true);
			FragmentTransaction transaction = Z().n();
			transaction.c(R.id.historicalContainer, fillingStationHistoricalFragment, "Historical");
			transaction.h();
		}
	}

	@Override
	protected void injectActivity() {
		appComponent.inject(this);
	}
}
