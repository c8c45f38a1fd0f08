package com.dranotro.smartrefueling

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.dranotro.proguardrepackagedclasses.ActivityFillingStationDetailsPagerBinding
import com.dranotro.proguardrepackagedclasses.FillingStationsQueryResults
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class FillingStationDetailsPagerActivity : SmartRefuelingBaseActivity() {

	private lateinit var viewBinding: ActivityFillingStationDetailsPagerBinding
	@Inject lateinit var smartRefuelingUpdateManager: StationDataManager
	private lateinit var pagerAdapter: StationPagerAdapter
	private val disposables = CompositeDisposable()

	/**
	 * Only the visible page reaches RESUMED; the other pages stop at STARTED. A new station list
	 * rebuilds every page, so none keeps an earlier list's station.
	 */
	private inner class StationPagerAdapter(fm: FragmentManager) :
		FragmentStatePagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

		override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

		private var stations: FillingStationsQueryResults = FillingStationsQueryResults()

		override fun getCount(): Int {
			return stations.size
		}

		override fun getItem(position: Int): Fragment {
			val station: FillingStation = stations.stationAt(position)
			return FillingStationDetailsFragment.newInstance(FillingStationParcelable(station), stations.priceThresholds)
		}

		fun setStations(value: FillingStationsQueryResults) {
			stations = value
			notifyDataSetChanged()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		viewBinding = ActivityFillingStationDetailsPagerBinding.inflate(layoutInflater)
		setContentView(viewBinding.root)

		pagerAdapter = StationPagerAdapter(supportFragmentManager)
		viewBinding.viewPager.adapter = pagerAdapter
	}

	override fun onPause() {
		super.onPause()
		// clear() rather than dispose() keeps the composite usable for the next subscription.
		disposables.clear()
	}

	override fun onResume() {
		super.onResume()

		// The adapter touches views, so results are delivered on the main thread.
		smartRefuelingUpdateManager.stationsResultSubject
			.subscribeOn(Schedulers.computation())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { stations ->
				pagerAdapter.setStations(stations)

				// Show the page of the station requested by the caller
				val bundle = intent.extras
				// The requested page is shown once; the key is then dropped, so later station updates
				// keep the page the user is on. Without the key the pager keeps its current page.
				if (bundle != null && bundle.containsKey("FILLING_STATION_NUM_KEY")) {
					val page = bundle.getInt("FILLING_STATION_NUM_KEY")
					viewBinding.viewPager.currentItem = page
					intent.removeExtra("FILLING_STATION_NUM_KEY")
				}
			}
			.addTo(disposables)
	}

	override fun injectActivity() {
		appComponent.memberFillingStationDetailsPagerActivity(this)
	}
}
