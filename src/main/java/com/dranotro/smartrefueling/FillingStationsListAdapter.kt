/*
 * Turns a filling-station query result into RecyclerView rows, one card per station, and falls
 * back to the base adapter's empty-state layout when there are none. Assigning queryResults
 * rebuilds two flag lists, expanded and selected, with every station collapsed and unselected,
 * then refreshes the whole list. expandItem, setSelected, the clear methods and a tap on a card
 * change single flags and rebind only the rows that changed. onBindViewHolder fills a card from
 * the station at its position, taking colors and drawables from FillingStationStyle by the price
 * class that the result's thresholds give. The card's buttons pass the station to the hosting
 * SmartRefuelingActivity.
 */
package com.dranotro.smartrefueling

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranotro.proguardrepackagedclasses.EmptyStateAdapter
import com.dranotro.proguardrepackagedclasses.FillingStationsQueryResults
import com.dranotro.proguardrepackagedclasses.FuelStationItemBinding
import org.apache.commons.text.WordUtils
import java.text.DecimalFormat
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * The settings' fuelName picks the preferred fuel used for the discount check, and a non-null
 * route switches the distance shown to distance from the route origin.
 */
class FillingStationsListAdapter(
    private val resourcesHelper: FillingStationStyle,
    private val userPreferences: RefuelingSettings
) : EmptyStateAdapter() {
    /**
     * The flag lists are sized from stations.size while other counts use queryResults.size, and
     * indexing into expanded and selected relies on the two being equal. A null value leaves both
     * lists empty and the content count at 0, so the empty state shows.
     */
    var queryResults: FillingStationsQueryResults? = null
        set(value) {
            val expandedList: MutableList<Boolean> = ArrayList()
            val selectedList: MutableList<Boolean> = ArrayList()
            if (value != null) {
                val collapsibleItemsCount = value.stations.size
                if (collapsibleItemsCount > 0) {
                    for (i in 0 until collapsibleItemsCount) {
                        expandedList.add(false)
                        selectedList.add(false)
                    }
                }
            }
            // The flags are replaced before the field is set and notifyDataSetChanged runs, so the
            // binds that the refresh triggers find lists that match the new results.
            expanded = expandedList
            selected = selectedList
            field = value
            notifyDataSetChanged()
        }
    /**
     * Per-position flags: expanded shows or hides the extra details panel and the expand icon, and
     * selected drives the content view's selected state.
     */
    private var expanded: MutableList<Boolean> = ArrayList()
    private var selected: MutableList<Boolean> = ArrayList()
    private val calendar: GregorianCalendar

    /**
     * Gathers the 11 fuel rows and their name and price views into lists that share the index
     * order of FuelType.entries, so binding can loop by fuel index instead of naming each view.
     */
    class FillingStationViewHolder(
        itemViewBinding: FuelStationItemBinding
    ) : RecyclerView.ViewHolder(itemViewBinding.rootLayout) {
        val binding: FuelStationItemBinding
        val fuelRows: List<TableRow>
        val fuelNameViews: List<TextView>
        val fuelPriceViews: List<TextView>

        init {
            binding = itemViewBinding
            fuelRows = listOf(
                itemViewBinding.fuelRow0,
                itemViewBinding.fuelRow1,
                itemViewBinding.fuelRow2,
                itemViewBinding.fuelRow3,
                itemViewBinding.fuelRow4,
                itemViewBinding.fuelRow5,
                itemViewBinding.fuelRow6,
                itemViewBinding.fuelRow7,
                itemViewBinding.fuelRow8,
                itemViewBinding.fuelRow9,
                itemViewBinding.fuelRow10,
            )
            fuelNameViews = listOf(
                itemViewBinding.fuelName0Text,
                itemViewBinding.fuelName1Text,
                itemViewBinding.fuelName2Text,
                itemViewBinding.fuelName3Text,
                itemViewBinding.fuelName4Text,
                itemViewBinding.fuelName5Text,
                itemViewBinding.fuelName6Text,
                itemViewBinding.fuelName7Text,
                itemViewBinding.fuelName8Text,
                itemViewBinding.fuelName9Text,
                itemViewBinding.fuelName10Text,
            )
            fuelPriceViews = listOf(
                itemViewBinding.fuelPrice0Text,
                itemViewBinding.fuelPrice1Text,
                itemViewBinding.fuelPrice2Text,
                itemViewBinding.fuelPrice3Text,
                itemViewBinding.fuelPrice4Text,
                itemViewBinding.fuelPrice5Text,
                itemViewBinding.fuelPrice6Text,
                itemViewBinding.fuelPrice7Text,
                itemViewBinding.fuelPrice8Text,
                itemViewBinding.fuelPrice9Text,
                itemViewBinding.fuelPrice10Text,
            )
        }
    }

    /**
     * Runs on a tap on a card. It flips the flag and rebinds only that row, which then shows or
     * hides its extra layout. An index at or past the content count is ignored.
     */
    private fun toggleExpanded(collapsibleItemIdx: Int) {
        if (collapsibleItemIdx < getContentItemCount()) {
            val expandedValue = expanded[collapsibleItemIdx]
            expanded[collapsibleItemIdx] = !expandedValue
            notifyItemChanged(collapsibleItemIdx)
        }
    }

    // Number of filling stations shown, not counting the empty-state item
    override fun getContentItemCount(): Int {
        return queryResults?.size ?: 0
    }

    override fun getEmptyLayoutId(): Int {
        return R.layout.filling_stations_list_empty_item
    }

    /**
     * Only rows whose flag actually changes are notified, so rows that were already unselected are
     * not rebound.
     */
    fun clearSelection() {
        val totalItems = getContentItemCount()
        for (i in 0 until totalItems) {
            if (selected[i]) {
                selected[i] = false
                notifyItemChanged(i)
            }
        }
    }

    /**
     * The flag at index is left as it is, whether true or false. An index outside the list clears
     * every selection.
     */
    fun clearSelectionExcept(index: Int) {
        val totalItems = getContentItemCount()
        for (i in 0 until totalItems) {
            if (i == index) {
                continue
            }
            if (selected[i]) {
                selected[i] = false
                notifyItemChanged(i)
            }
        }
    }

    /**
     * Expanding one row does not collapse the others. A row that is already expanded is neither
     * changed nor rebound.
     */
    fun expandItem(index: Int) {
        if (index < getContentItemCount()) {
            if (!expanded[index]) {
                expanded[index] = true
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Does nothing when the flag already holds value, which avoids a redundant rebind.
     */
    fun setSelected(index: Int, value: Boolean) {
        if (index < getContentItemCount()) {
            if (selected[index] != value) {
                selected[index] = value
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Content rows report the station's fid, so RecyclerView can match rows across result changes
     * with the stable IDs turned on in init. Any other position falls back to the base adapter's
     * id.
     */
    override fun getItemId(index: Int): Long {
        if (index < getContentItemCount()) {
            val stationAtIndex = requireNotNull(queryResults)
                .stationAt(index)
            return stationAtIndex.fid.toLong()
        }
        return super.getItemId(index)
    }

    /**
     * With any content, every position is a station card. With none, the base type is used, and
     * onCreateViewHolder then hands creation of the empty layout back to the base adapter.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getContentItemCount() > 0) {
            R.id.filling_stations_list_item_view_type
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == R.id.filling_stations_list_item_view_type) {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because RecyclerView attaches the item view itself.
            val inflatedViewBinding = FuelStationItemBinding.inflate(
                inflater, parent, false)
            return FillingStationViewHolder(inflatedViewBinding)
        } else {
            return super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Holders of other types are left untouched. Every text, visibility, image and listener is set
     * on each bind, because holders are recycled and would otherwise keep values from an earlier
     * station.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FillingStationViewHolder) {
            val queryResults = requireNotNull(this.queryResults)
            val binding = holder.binding
            val view = binding.contentLayout
            val priceLabel = binding.fuelPriceText
            val volumeCostLabel = binding.costPerVolumeUnitText
            val discountBanner = binding.discountText
            val ageLabel = binding.fuelDateText
            val routeDistanceLabel = binding.distanceText
            val nameLabel = binding.titleText
            val addressLabel = binding.addressText
            val businessHoursLabel = binding.businessHoursText
            val allowedClientsLabel = binding.allowedClientsText
            val priceTag = binding.iconImage
            val expandCollapseIcon = binding.expandImage
            val allowedClientsIcon = binding.allowedClientsImage
            val restrictedClientsIcon = binding.restrictedImage
            val navigateButton = binding.goToMapButton
            val extraDataLayout = binding.extraLayout
            val historicalBtn = binding.openHistoricalButton
            val openInMapsBtn = binding.openRouteButton
            val tableIcon = binding.fuelImage
            val fuelRows = holder.fuelRows
            val fuelNameViews = holder.fuelNameViews
            val fuelPriceViews = holder.fuelPriceViews

            val station = queryResults.stationAt(position)
            val context = binding.rootLayout.context
            val resources = binding.rootLayout.resources
            val priceThresholds = queryResults.priceThresholds

            view.isSelected = selected[position]
            view.setOnClickListener {
                toggleExpanded(position)
            }
            // The discount banner shows only when the station has a discount and bestPrice differs
            // from column 0 of the preferred fuel's row. For example, 1.399 against 1.459 shows
            // the banner, while equal prices hide it.
            val preferredFuelIndex = FuelType.fromFuelName(userPreferences.fuelName).index
            val priceInPreferredFuel = station.fuelPricesMatrix.getPrice(preferredFuelIndex, 0)
            val bestPrice = station.bestPricePerLiter
            // One price class sets the price text color, the price circle and the map button
            // drawable, so all three agree.
            val priceClassification = priceThresholds.classify(bestPrice)
            val priceColor = resourcesHelper.colorForPrice(priceClassification)
            // Uses three decimals in the device locale, so 1.4 shows as 1.400 or 1,400.
            priceLabel.text = String.format(Locale.getDefault(), "%.3f", bestPrice)
            priceLabel.setTextColor(priceColor)
            volumeCostLabel.text = resources.getString(R.string.cost_per_volume_unit)
            volumeCostLabel.setTextColor(priceColor)
            if (bestPrice == priceInPreferredFuel || station.discount == null) {
                discountBanner.visibility = View.GONE
            } else {
                discountBanner.text = station.discount.name
                discountBanner.visibility = View.VISIBLE
            }
            val dateOfFuel = station.fuelDate
            calendar.timeInMillis = System.currentTimeMillis()
            // Whole days between now and the fuel date, truncated toward zero. For
            // example, 36 hours gives 1, shown as "yesterday", and 47 hours also gives 1.
            val days = (calendar.time.time - dateOfFuel.time) / (1000 * 60 * 60 * 24)
            // 0 reads as today and 1 as yesterday. Any other count fills the n-days template, and
            // a negative count means a fuel date ahead of now. A date less than a day ahead also
            // truncates to 0.
            val ageText = if (days == 0L) {
                context.getString(R.string.age_listitem_today)
            } else if (days == 1L) {
                context.getString(R.string.age_listitem_yesterday)
            } else {
                val nDaysTemplate = context.getString(R.string.age_listitem_n_days)
                String.format(nDaysTemplate, days.toString())
            }
            ageLabel.text = ageText
            ageLabel.setTextColor(resourcesHelper.colorForFuelDate(dateOfFuel))
            val targetDistance = if (userPreferences.route != null) {
                station.distanceToRouteOrigin
            } else {
                station.distance
            }
            // -1.0 marks a missing distance. In that case the label is cleared so a recycled view
            // does not show an old value. "#.#" keeps at most one decimal, so 12.46 shows as 12.5
            // and 3.0 as 3.
            if (targetDistance != -1.0) {
                val distanceText =
                    DecimalFormat("#.#").format(targetDistance) + " " + resources.getString(R.string.km)
                routeDistanceLabel.text = distanceText
                routeDistanceLabel.setTextColor(resourcesHelper.colorForDistance(targetDistance))
            } else {
                routeDistanceLabel.text = ""
            }
            if (station.sign != null) {
                nameLabel.text = station.sign.uppercase(Locale.getDefault())
            } else {
                nameLabel.text = resources.getString(R.string.filling_station_no_name)
            }
            // trimIndent drops the blank last line and the common indent, which gives the
            // capitalized address, a newline, then the town, with ", postcode" only for a non-zero
            // postcode. For example, "CALLE MAYOR 5", a town and postcode 28001 produce "Calle
            // Mayor 5\n<town>, 28001".
            val addressText = """
                ${WordUtils.capitalizeFully(station.address)}
                ${station.town}
      """.trimIndent() + if (station.postcode != 0) {
                ", ${station.postcode}"
            } else {
                ""
            }
            addressLabel.text =
                addressText + " (${WordUtils.capitalizeFully(station.countryDivision)})"
            businessHoursLabel.text = station.businessHours
            // Only WHOLESALER and RETAILER produce text, and any other value leaves it null.
            var fuelSenderText: String? = null
            if (station.fuelSender != null) {
                if (station.fuelSender == FillingStation.SellerType.WHOLESALER) {
                    fuelSenderText = resources.getString(R.string.details_fuelsender_wholesaler)
                } else if (station.fuelSender == FillingStation.SellerType.RETAILER) {
                    fuelSenderText = resources.getString(R.string.details_fuelsender_retail)
                }
            }
            var allowedClientsText: String? = null
            // The flag starts true, so only RESTRICTED shows the restricted icon. A null or other
            // access level keeps that icon hidden.
            var allowedClientsIconVisible = true
            if (station.allowedClients != null) {
                if (station.allowedClients === FillingStation.AccessLevel.PUBLIC) {
                    allowedClientsText =
                        resources.getString(R.string.details_allowedclients_public)
                    allowedClientsIconVisible = true
                } else if (station.allowedClients === FillingStation.AccessLevel.RESTRICTED) {
                    allowedClientsText =
                        resources.getString(R.string.details_allowedclients_restricted)
                    allowedClientsIconVisible = false
                }
            }
            // The label holds the seller text alone, the access text alone, "seller <with> access"
            // when both exist, or an empty string when neither does.
            var allowedClientsLabelText = ""
            if (fuelSenderText != null) {
                allowedClientsLabelText += fuelSenderText
            }
            if (allowedClientsText != null) {
                if (fuelSenderText != null) {
                    allowedClientsLabelText += " ${resources.getString(R.string.with)} "
                }
                allowedClientsLabelText += allowedClientsText
            }
            allowedClientsLabel.text = allowedClientsLabelText
            priceTag.setImageResource(R.drawable.ic_fillingstation_white)
            if (allowedClientsIconVisible) {
                restrictedClientsIcon.visibility = View.GONE
            } else {
                restrictedClientsIcon.visibility = View.VISIBLE
            }
            priceTag.setBackgroundResource(resourcesHelper.priceCircleDrawable(priceClassification))
            // The expand icon is hidden while the row is expanded.
            if (expanded[position]) {
                expandCollapseIcon.alpha = 0f
            } else {
                expandCollapseIcon.alpha = 1f
            }

            if (allowedClientsText != null) {
                if (allowedClientsIconVisible) {
                    allowedClientsIcon.setImageResource(R.drawable.ic_allowed_clients_public_24dp)
                } else {
                    allowedClientsIcon.setImageResource(R.drawable.ic_allowed_clients_restricted_24dp)
                }
            } else {
                // Clearing the icon stops a recycled row from keeping an earlier station's access
                // icon.
                allowedClientsIcon.setImageDrawable(null)
            }
            val gotoMapButtonResource =
                resourcesHelper.gotoMapDrawable(priceClassification)
            navigateButton.setImageResource(gotoMapButtonResource)
            // The cast requires the row's context to be a SmartRefuelingActivity, or the tap
            // throws ClassCastException.
            navigateButton.setOnClickListener {
                (context as SmartRefuelingActivity).showStationOnMap(station)
            }
            if (expanded[position]) {
                extraDataLayout.visibility = View.VISIBLE
                extraDataLayout.alpha = 1f
            } else {
                extraDataLayout.visibility = View.GONE
            }
            val allFuels = FuelType.entries
            // The holder has exactly 11 rows, and the loop below indexes them by FuelType
            // position. A different entry count fails on the first bind instead of reading past
            // the row lists or leaving fuels out.
            if (allFuels.size != 11) {
                throw RuntimeException(
                    "Layout should be fixed to include as many rows as FuelTypeInSpain values")
            }
            var fuelTypesFound = false
            for (i in allFuels.indices) {
                // A null row means the station has no price for that fuel, so the row is hidden.
                // Otherwise the row shows the first price to three decimals with the unit.
                val pricesForFuel = station.fuelPricesMatrix.getPrices(i)
                if (pricesForFuel != null) {
                    fuelRows[i].visibility = View.VISIBLE
                    fuelNameViews[i].text = allFuels[i].fuelName
                    var fuelPriceText = String.format(Locale.getDefault(), "%.3f",
                        pricesForFuel[0])
                    fuelPriceText =
                        fuelPriceText + " " + resources.getString(R.string.cost_per_volume_unit)
                    fuelPriceViews[i].text = fuelPriceText
                    fuelTypesFound = true
                } else {
                    fuelRows[i].visibility = View.GONE
                }
            }
            // The table icon shows only when at least one fuel row is visible.
            if (fuelTypesFound) {
                tableIcon.visibility = View.VISIBLE
            } else {
                tableIcon.visibility = View.GONE
            }
            // The panel receives the same thresholds that colored this list.
            historicalBtn.setOnClickListener {
                (context as SmartRefuelingActivity)
                    .showHistoricalPanel(station, queryResults.priceThresholds)
            }
            openInMapsBtn.setOnClickListener {
                (context as SmartRefuelingActivity).navigateToStation(station)
            }
        }
    }

    init {
        // Stable IDs make RecyclerView rely on getItemId, which returns station fids for content
        // rows.
        setHasStableIds(true)
        expanded = ArrayList()
        selected = ArrayList()
        // The time zone and locale are fixed, so the result does not depend on the device
        // settings. Each bind sets it to the current time.
        calendar = GregorianCalendar(
            TimeZone.getTimeZone("Europe/Madrid"), Locale.US
        )
    }
}
