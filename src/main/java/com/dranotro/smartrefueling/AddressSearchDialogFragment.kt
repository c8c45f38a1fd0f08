/*
 * Shows a dialog where the user picks automatic or manual location and, for manual, types an
 * address that is geocoded into suggestions. Once at least three characters are typed, each edit
 * disposes the previous search and starts a new one on the io scheduler. Results come back on the
 * main thread and refill both the adapter and the index-aligned addresses list. A suggestion click
 * uses that list to set selectedLatLng, and OK hands searchText, selectedLatLng and locationType
 * to the registered listener. Injection must be done before onCreate reads userPreferences, and
 * onCreate must run before onCreateDialog, since both the adapter and locationType are set there.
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
import com.dranotro.proguardrepackagedclasses.AddressSearchDialogBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import com.dranotro.proguardrepackagedclasses.AutoCompleteArrayAdapter
import androidx.appcompat.view.ContextThemeWrapper
import com.dranotro.proguardrepackagedclasses.CrashReporter
import com.dranotro.proguardrepackagedclasses.BaseDialogFragment
import com.dranotro.proguardrepackagedclasses.TextFormatter
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import javax.inject.Inject

class AddressSearchDialogFragment : BaseDialogFragment() {

    /**
     * Filled by injectDependencies through the activity's component; none of the three is usable
     * before that runs.
     */
    @Inject lateinit var userPreferences: RefuelingSettings
    @Inject lateinit var googleMapsAPIClient: GeocoderHelper
    @Inject lateinit var crashReporting: CrashReporter

    /**
     * Kept index-aligned with the adapter: entry i of the adapter is the formatted text of
     * addresses[i], and the click handler relies on that to map a position back to coordinates.
     */
    private val addresses = ArrayList<Address>()
    private lateinit var adapter: ArrayAdapter<CharSequence>
    /**
     * Gets the field text as typed, the coordinates of the picked suggestion (null if the text was
     * edited after picking) and 0 or 1 for the location type.
     */
    private var addressSelectedListener: ((wholeAddress: String?, latLng: LatLng?, locationType: Int) -> Unit)? = null
    /**
     * Holds only the newest search; disposing it drops results from a search the user has already
     * typed past.
     */
    private var searchSubscription: DisposableObserver<List<Address>>? = null
    private var searchText: String = ""
    /**
     * Reset to null on every text edit, so OK passes coordinates only when no edit followed the
     * last suggestion pick.
     */
    private var selectedLatLng: LatLng? = null
    // 0: automatic location, 1: manual location
    private var locationType: Int = 0
    /**
     * Read from resources in onCreate and passed to every geocode call as the result limit.
     */
    private var maxResults: Int = 0

    /**
     * Creates the adapter here because it needs a context. With notify-on-change set, each add and
     * clear refreshes the dropdown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requireContext().run {
            adapter = AutoCompleteArrayAdapter<CharSequence>(this, R.layout.autocomplete_item, R.id.autoCompleteItem).apply {
                setNotifyOnChange(true)
            }
        }

        // Starts from the stored preference. Radio changes only alter this field, and it reaches
        // the listener only when OK is pressed.
        locationType = userPreferences.locationType
        maxResults = resources.getInteger(R.integer.address_search_max_results)
    }

    /**
     * Disposing here stops a late geocoding result from clearing or refilling the adapter once the
     * dialog's views are gone.
     */
    override fun onDestroyView() {
        // The pending search's subscriber is disposed before the base onDestroyView runs.
        searchSubscription?.dispose()
        super.onDestroyView()
    }

    fun setOnAddressSelectedListener(addressSelectedListener: ((String?, LatLng?, Int) -> Unit)?) {
        this.addressSelectedListener = addressSelectedListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = ContextThemeWrapper(requireActivity(), R.style.ThemeOverlaySmartRefuelingAlertDialog)
        val builder = AlertDialog.Builder(context)

        val layoutInflater = LayoutInflater.from(context)
        val binding = AddressSearchDialogBinding.inflate(layoutInflater).apply {

            // The initial state mirrors locationType: the label, field, clear button and hint are
            // enabled only for manual (1).
            if (locationType == 0) {
                locationTypeRadioGroup.check(R.id.locationTypeAutomaticRadioButton)
                addressLabel.setEnabled(false)
                addressAutoCompleteTextView.setEnabled(false)
                clearAddressButton.setEnabled(false)
                addressHint.setEnabled(false)
            } else {
                locationTypeRadioGroup.check(R.id.locationTypeManualRadioButton)
                addressLabel.setEnabled(true)
                addressAutoCompleteTextView.setEnabled(true)
                clearAddressButton.setEnabled(true)
                addressHint.setEnabled(true)
                addressAutoCompleteTextView.requestFocusFromTouch()
            }
            // Keeps locationType and the enabled state of the four controls in step with the radio
            // choice; switching to manual also moves focus to the field.
            locationTypeRadioGroup.setOnCheckedChangeListener { _, checkedId ->
                if (checkedId == R.id.locationTypeAutomaticRadioButton) {
                    locationType = 0
                    addressLabel.setEnabled(false)
                    addressAutoCompleteTextView.setEnabled(false)
                    clearAddressButton.setEnabled(false)
                    addressHint.setEnabled(false)
                } else {
                    locationType = 1
                    addressLabel.setEnabled(true)
                    addressAutoCompleteTextView.setEnabled(true)
                    clearAddressButton.setEnabled(true)
                    addressHint.setEnabled(true)

                    addressAutoCompleteTextView.requestFocusFromTouch()
                }
            }

            val autoCompleteView = addressAutoCompleteTextView.apply {
                setAdapter(this@AddressSearchDialogFragment.adapter)
                // With a threshold of 3, typing "abc" makes enoughToFilter true and starts a
                // search, while "ab" does not.
                setThreshold(3)
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable) {
                        selectedLatLng = null
                        searchText = addressAutoCompleteTextView.text.toString()
                    }

                    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                        // isPerformingCompletion is true while a picked suggestion is written into
                        // the field, so picking does not fire a new search.
                        if (enoughToFilter() && !isPerformingCompletion()) {
                            // The typed text gets the country appended, e.g. "abc" becomes "abc,
                            // Spain", and the geocode call also passes region "ES".
                            val addressToSearch = charSequence.toString() + ", " + "Spain"
                            // The previous subscriber is disposed before a new one replaces
                            // it.
                            searchSubscription?.dispose()
                            searchSubscription = object : DisposableObserver<List<Address>>() {
                                override fun onComplete() {}

                                // Both lists are cleared first, so an empty result leaves no
                                // suggestions. Otherwise each address is added to both lists in
                                // the same order.
                                override fun onNext(result: List<Address>) {
                                    this@AddressSearchDialogFragment.adapter.clear()
                                    addresses.clear()
                                    if (result.isNotEmpty()) {
                                        result.forEach {
                                            this@AddressSearchDialogFragment.adapter.add(
                                                TextFormatter.format(GeocoderHelper.joinAddressLines(it), false))
                                            addresses.add(it)
                                        }

                                        // Notify filtering finished
                                        this@AddressSearchDialogFragment.adapter.notifyDataSetChanged()
                                    }
                                }

                                // Errors are ignored, so whatever suggestions were showing stay in
                                // place.
                                override fun onError(e: Throwable) {}
                            }

                            // The geocode runs on the io scheduler and results are observed on the
                            // main thread, where the adapter may be touched. The observer was
                            // assigned just above, so the non-null assertion holds.
                            googleMapsAPIClient.geocode(addressToSearch, maxResults, "ES")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(searchSubscription!!)
                        }
                    }
                })
                // A position outside the addresses list is reported to crash reporting, and
                // selectedLatLng stays null.
                setOnItemClickListener { parent, _, position, id ->
                    if (position >= 0 && position < addresses.size) {
                        addresses[position].let {
                            selectedLatLng = LatLng(it.latitude, it.longitude)
                        }
                    } else {
                        crashReporting.reportException(RuntimeException("AddressSearch - User clicked in position $position that is " +
                                "not associated with any address"))
                    }
                }
            }

            // Setting empty text fires the text watcher, which clears selectedLatLng and sets
            // searchText to empty.
            clearAddressButton.setOnClickListener { autoCompleteView.setText("") }
        }

        builder.setTitle(R.string.preferences_location_label)
        builder.setView(binding.root)
        // Only OK calls the listener. Cancel has no handler, so every choice made in the dialog is
        // discarded.
        builder.setPositiveButton(R.string.ok) { _, which ->
            addressSelectedListener?.invoke(searchText, selectedLatLng, locationType)
        }
        builder.setNegativeButton(R.string.cancel, null)

        return builder.create()
    }

    /**
     * The host activity must be a SmartRefuelingBaseActivity, otherwise the cast throws
     * ClassCastException.
     */
    override fun injectDependencies() {
        (requireActivity() as SmartRefuelingBaseActivity).appComponent.memberAddressSearchDialogFragment(this)
    }
}
