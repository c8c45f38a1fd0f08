/*
 * The subscription to the result stream lives only between onResume and onPause. Each emission
 * replaces the adapter's results, reselects the chosen row by station id and scrolls to it. The
 * id, not a position, is the state that is kept, so a reordered or refiltered list still finds the
 * station, or clears all selection when it is gone. The RecyclerView reference exists only between
 * onViewCreated and onDestroyView.
 */
package com.dranotro.smartrefueling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotro.proguardrepackagedclasses.BaseFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject

/**
 * The list of the stations in the current results, one row per station (FillingStationsListAdapter).
 * It follows StationDataManager's results while resumed. A selected station (from the map's info
 * window, or FILLING_STATION_ID_KEY on the activity's intent) is highlighted and expanded, and
 * stays selected when new results still hold it.
 */
class FillingStationsListFragment : BaseFragment() {

    @Inject
    lateinit var adapter: FillingStationsListAdapter

    @Inject
    lateinit var smartRefuelingUpdateManager: StationDataManager

    /**
     * Cleared, not disposed, in onPause, so the same container can take the next onResume's
     * subscription.
     */
    private val subscriptions = CompositeDisposable()
    private var recyclerView: RecyclerView? = null

    /**
     * -1 means no station is selected.
     */
    private var selectedStationId: Int = -1

    /**
     * The host activity must be a SmartRefuelingBaseActivity; the cast throws otherwise.
     */
    override fun injectDependencies() {
        (requireActivity() as SmartRefuelingBaseActivity).appComponent.memberFillingStationsListFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.filling_stations_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the layout lacks this id.
        val list: RecyclerView = ViewCompat.requireViewById(view, R.id.fillingStationsRecyclerView)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        recyclerView = list
        // A station id left on the activity's intent (a map info window in one pane) is selected
        // once; the extra is removed so that a recreated view does not select it again.
        val intent = requireActivity().intent
        if (intent.hasExtra("FILLING_STATION_ID_KEY")) {
            selectedStationId = intent.getIntExtra("FILLING_STATION_ID_KEY", -1)
            intent.removeExtra("FILLING_STATION_ID_KEY")
        }
    }

    override fun onDestroyView() {
        // Detaching lets the old RecyclerView and its views be released while the injected adapter
        // lives on.
        recyclerView?.adapter = null
        recyclerView = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        smartRefuelingUpdateManager.stationsResultSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // New results collapse and deselect every row, so the selection is applied again.
                adapter.queryResults = it
                applySelection()
                scrollToSelectedStation()
            }
            .addTo(subscriptions)
    }

    override fun onPause() {
        super.onPause()
        subscriptions.clear()
    }

    /**
     * Updates the rows without scrolling; call scrollToSelectedStation for that. With no results
     * yet, the id is kept and applied on the next emission.
     */
    fun setSelectedStationId(newStationId: Int) {
        selectedStationId = newStationId
        applySelection()
    }

    fun scrollToSelectedStation() {
        val index = selectedIndex()
        if (index >= 0) {
            recyclerView?.scrollToPosition(index)
        }
    }

    /**
     * Position of the station whose fid matches, or -1 when results or stations are null or
     * nothing matches: with fids 12, 40, 7 and 40 selected, this gives 1.
     */
    private fun selectedIndex(): Int =
        adapter.queryResults?.stations?.indexOfFirst { it.fid == selectedStationId } ?: -1

    private fun applySelection() {
        val index = selectedIndex()
        if (index >= 0) {
            // Clears every other row, then selects and expands the matched one.
            adapter.clearSelectionExcept(index)
            adapter.setSelected(index, true)
            adapter.expandItem(index)
        } else {
            // No match, including an id of -1, leaves nothing selected.
            adapter.clearSelection()
        }
    }
}
