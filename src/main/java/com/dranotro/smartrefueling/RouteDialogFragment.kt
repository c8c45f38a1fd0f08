/*
 * Shows an alert dialog where the user enters an origin and a destination, picks from geocoded
 * address suggestions, and sets whether to use the current location and avoid tolls. Typing three
 * or more characters in either field starts a background geocoding search. Its results fill that
 * field's adapter, and a parallel list of Address objects, on the main thread. Picking a
 * suggestion takes the Address at the same position to store its coordinates, and any later edit
 * clears them. Pressing OK passes the descriptions, coordinates and flags to the listener.
 * onCreate must run before onCreateDialog so the adapters exist.
 */
package com.dranotro.smartrefueling

import android.app.Dialog
import android.location.Address
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.model.LatLng
import io.reactivex.android.schedulers.AndroidSchedulers
import com.dranotro.proguardrepackagedclasses.AutoCompleteArrayAdapter
import com.dranotro.proguardrepackagedclasses.BaseDialogFragment
import com.dranotro.proguardrepackagedclasses.CrashReporter
import io.reactivex.observers.DisposableObserver
import com.dranotro.proguardrepackagedclasses.RouteDialogBinding
import io.reactivex.schedulers.Schedulers
import com.dranotro.proguardrepackagedclasses.TextFormatter
import androidx.appcompat.view.ContextThemeWrapper

/**
 * Dialog used to customize route information
 */
class RouteDialogFragment : BaseDialogFragment() {

    /**
     * This receives the dialog's values when OK is pressed. A location is null unless a suggestion
     * was picked after the last edit of that field.
     */
    fun interface RouteSelectionListener {

        fun onRouteSelected(originAddressDescription: String,
                            originLocation: LatLng?,
                            originLocationUseCurrent: Boolean,
                            destinationAddressDescription: String,
                            destinationLocation: LatLng?,
                            avoidTolls: Boolean)
    }


    /**
     * This is set by the caller, and if it is null, OK just closes the dialog without reporting
     * anything.
     */
    var listener: RouteSelectionListener? = null

    /**
     * These hold the coordinates of the picked suggestion; the item click listeners set them and
     * each text change clears them.
     */
    private var originLocation: LatLng? = null
    private var originLocationUseCurrent = false
    private var destinationLocation: LatLng? = null

    private lateinit var originAdapter: ArrayAdapter<CharSequence>
    private lateinit var destinationAdapter: ArrayAdapter<CharSequence>

    /**
     * Holds the callback of the most recent search from either field; it is disposed before
     * a new one replaces it.
     */
    private var addressSearchCallback: DisposableObserver<List<Address>>? = null
    /**
     * This is read from resources in onCreate and passed as the result limit to each geocode call.
     */
    private var maxResults = 0

    /**
     * These are not assigned in this class, so they must be set before the dialog's listeners run,
     * since each search and each out-of-range click uses them.
     */
    lateinit var crashReporting: CrashReporter
    lateinit var googleMapsAPIClient: GeocoderHelper

    /**
     * These mirror each field's full text after every edit and are passed to the listener even
     * when no suggestion was picked.
     */
    private var originDescription = ""
    private var destinationDescription = ""
    /**
     * This starts as true and seeds the checkbox in onCreateDialog.
     */
    private var avoidTolls = true

    /**
     * This list keeps the same order as originAdapter's entries, so a suggestion's list position
     * indexes its Address here.
     */
    private val addressResults = mutableListOf<Address>()
    // The destination's suggestions are kept apart, so a pick in one field never takes the other's.
    private val destinationAddressResults = mutableListOf<Address>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = requireActivity()

        // The adapters are built here because onCreateDialog, which runs later in the
        // DialogFragment lifecycle, attaches them to the fields.
        originAdapter = AutoCompleteArrayAdapter<CharSequence>(activity, R.layout.autocomplete_item,
                R.id.autoCompleteItem).apply { setNotifyOnChange(true) }

        destinationAdapter = AutoCompleteArrayAdapter<CharSequence>(activity, R.layout.autocomplete_item,
                R.id.autoCompleteItem).apply { setNotifyOnChange(true) }

        maxResults = resources.getInteger(R.integer.address_search_max_results)
    }


    /**
     * This callback replaces the origin suggestions with each result list; errors and completion
     * leave the current suggestions as they are.
     */
    inner class OriginAddressCallback: DisposableObserver<List<Address>>() {

        override fun onComplete() { /* Nothing to do */ }

        override fun onNext(addresses: List<Address>) {

            // With notify-on-change set, ArrayAdapter's clear already refreshes the dropdown, so
            // an empty result still removes the previous suggestions and addresses.
            originAdapter.clear()
            addressResults.clear()

            if (addresses.isNotEmpty()) {
                addresses.forEach {
                    // The adapter entry and its Address are added together, which keeps both lists
                    // the same length and order.
                    originAdapter.add(TextFormatter.format(GeocoderHelper.joinAddressLines(it), false))
                    addressResults.add(it)
                }

                originAdapter.notifyDataSetChanged()
            }
        }

        override fun onError(e: Throwable) { /* Nothing to do */ }
    }


    /**
     * This works like OriginAddressCallback but fills destinationAdapter and
     * destinationAddressResults.
     */
    inner class DestinationAddressCallback: DisposableObserver<List<Address>>() {

        override fun onComplete() { /* Nothing to do */ }

        override fun onNext(addresses: List<Address>) {

            destinationAdapter.clear()
            destinationAddressResults.clear()

            if (addresses.isNotEmpty()) {
                addresses.forEach {
                    destinationAdapter.add(TextFormatter.format(GeocoderHelper.joinAddressLines(it), false))
                    destinationAddressResults.add(it)
                }

                destinationAdapter.notifyDataSetChanged()
            }
        }

        override fun onError(e: Throwable) { /* Nothing to do */ }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val activity = requireActivity()
        // The builder and the inflater both use the themed context, so the dialog and its layout
        // get the overlay style.
        val themedContext = ContextThemeWrapper(activity,
                R.style.ThemeOverlaySmartRefuelingAlertDialog)

        val builder = AlertDialog.Builder(themedContext)
        val themedInflater = LayoutInflater.from(themedContext)
        val binding = RouteDialogBinding.inflate(themedInflater)

        binding.also {
            it.editTextOrigin.setAdapter(originAdapter)
            // With a threshold of 3, enoughToFilter below becomes true from three characters, so
            // typing "Mad" searches for "Mad, Spain".
            it.editTextOrigin.threshold = 3
            it.editTextOrigin.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Any edit drops the picked coordinates, so text typed by hand reaches the
                    // listener with a null location.
                    originLocation = null
                    originDescription = it.editTextOrigin.text.toString()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // isPerformingCompletion is true while a picked suggestion is written into the
                    // field, so picking a suggestion does not start a new search.
                    if (it.editTextOrigin.enoughToFilter() && !it.editTextOrigin.isPerformingCompletion) {

                        val completeAddress = StringBuilder()
                                .append(s)
                                .append(", Spain")
                                .toString()

                        // The shared callback is disposed first, so an earlier search still
                        // pending, even one from the destination field, can no longer replace any
                        // suggestions.
                        addressSearchCallback?.dispose()
                        val originAddressCallback = OriginAddressCallback()
                        addressSearchCallback = originAddressCallback

                    // Geocoding runs on the io scheduler and results arrive on the main thread,
                    // where the adapters are changed.
                    googleMapsAPIClient.geocode(completeAddress, maxResults, "ES")
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(originAddressCallback)
                    }
                }

            })

            // The position is checked against addressResults, and a click with no matching Address
            // is reported instead of being read from the list.
            it.editTextOrigin.setOnItemClickListener { _, _, position, _ ->
                if (position in 0 until addressResults.size) {
                    val address = addressResults[position]
                    originLocation = LatLng(address.latitude, address.longitude)
                } else {
                    crashReporting.reportException(RuntimeException("txtOrigin - User clicked " +
                            "in position $position that is not associated with any address"))
                }
            }

            // Checking this box disables the origin field but keeps its text and coordinates,
            // which are still passed to the listener along with the flag.
            it.checkBoxCurrentLocationOrigin.setOnCheckedChangeListener { _, isChecked ->
                it.editTextOrigin.isEnabled = !isChecked
                originLocationUseCurrent = isChecked
            }

            it.editTextDestination.setAdapter(destinationAdapter)
            it.editTextDestination.threshold = 3
            it.editTextDestination.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    destinationLocation = null
                    destinationDescription = it.editTextDestination.text.toString()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (it.editTextDestination.enoughToFilter() && !it.editTextDestination.isPerformingCompletion) {

                        val completeAddress = StringBuilder()
                                .append(s)
                                .append(", Spain")
                                .toString()

                        // As with the origin field, this disposes whichever search is pending in
                        // either field.
                        addressSearchCallback?.dispose()
                        val destinationAddressCallback = DestinationAddressCallback()
                        addressSearchCallback = destinationAddressCallback

                    googleMapsAPIClient.geocode(completeAddress, maxResults, "ES")
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(destinationAddressCallback)
                    }
                }

            })

            it.editTextDestination.setOnItemClickListener { _, _, position, _ ->
                if (position in 0 until destinationAddressResults.size) {
                    val address = destinationAddressResults[position]
                    destinationLocation = LatLng(address.latitude, address.longitude)
                } else {
                    crashReporting.reportException(RuntimeException("txtDestination - User clicked " +
                            "in position $position that is not associated with any address"))
                }
            }

            // The checkbox is seeded before its listener is attached, so setting the initial state
            // writes nothing back.
            it.checkBoxAvoidTolls.isChecked = avoidTolls
            it.checkBoxAvoidTolls.setOnCheckedChangeListener { _, isChecked ->
                avoidTolls = isChecked
            }
        }


        builder.setTitle(R.string.preferences_route_label)
        builder.setView(binding.root)
        // The fields are read at click time, so the listener gets whatever the last edits, picks
        // and checkbox changes left behind.
        builder.setPositiveButton(R.string.ok) { _, _ ->
            listener?.onRouteSelected(originDescription, originLocation,
                    originLocationUseCurrent, destinationDescription,
                    destinationLocation, avoidTolls)
        }

        // Passing a null listener makes Cancel only dismiss the dialog.
        builder.setNegativeButton(R.string.cancel, null)

        return builder.create()
    }


    /**
     * The host activity must be a SmartRefuelingBaseActivity, or this cast throws.
     */
    override fun injectDependencies() {
        (requireActivity() as SmartRefuelingBaseActivity).appComponent.memberRouteDialogFragment(this)
    }
}
