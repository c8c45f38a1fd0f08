/*
 * Shows the details of one filling station. onCreate reads the station and its price thresholds
 * from the fragment arguments, onCreateView inflates the binding, and onViewCreated fills each
 * field, using the no-content string wherever a value is missing. The injected settings, style
 * helper and location tracker must be set by injectDependencies before onViewCreated runs, because
 * it reads all three. The price class computed from the thresholds sets both the price text color
 * and the map button image. Tapping that button opens the main activity with extras carrying the
 * map tag and this station's fid.
 */
package com.dranotro.smartrefueling

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup

import com.dranotro.proguardrepackagedclasses.BaseFragment
import com.dranotro.proguardrepackagedclasses.GeoUtils
import androidx.core.content.res.ResourcesCompat
import com.dranotro.proguardrepackagedclasses.FragmentFillingStationDetailsBinding
import org.apache.commons.text.WordUtils

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Fragment containing information about the [FillingStation].
 * The [FillingStation] wrapper is passed in the arguments under "fillingStationParcelableWrapper",
 * together with the fuel price metrics under "fuelPriceMetrics".
 */
class FillingStationDetailsFragment : BaseFragment(), OnClickListener {

    /**
     * These three lateinit fields are filled by injectDependencies, and reading any of them before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var userPreferences: RefuelingSettings
    lateinit var resourcesHelper: FillingStationStyle
    lateinit var locationManager: LocationTracker

    // Price metrics used to classify and color code the station's fuel price
    private lateinit var fuelPriceMetrics: PriceThresholds

    /**
     * Set in onCreate from the parcelable wrapper; onClick also reads its fid.
     */
    private lateinit var fillingStation: FillingStation
    private var binding: FragmentFillingStationDetailsBinding? = null
    /**
     * binding is non-null only between onCreateView and onDestroyView, so requiredBinding throws
     * IllegalArgumentException outside that window.
     */
    private val requiredBinding: FragmentFillingStationDetailsBinding get() = requireNotNull(binding)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are mandatory, and the keys must match those written by newInstance; a
        // missing or null parcelable fails fast instead of leaving a lateinit field unset.
        requireArguments().run {
            val wrapper =
                getParcelable<FillingStationParcelable>("fillingStationParcelableWrapper")
                    ?: throw IllegalArgumentException("Required value was null.")
            fillingStation = wrapper.fillingStation
            fuelPriceMetrics = getParcelable<PriceThresholds>("fuelPriceMetrics")
                ?: throw IllegalArgumentException("Required value was null.")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached to the container here; the fragment manager adds the returned
        // root itself.
        binding = FragmentFillingStationDetailsBinding.inflate(layoutInflater, container, false)

        return requiredBinding.root
    }

    override fun onDestroyView() {
        // Clearing the binding releases the old view hierarchy while the fragment instance lives
        // on; any later requiredBinding access throws.
        binding = null
        super.onDestroyView()
    }

    override fun injectDependencies() {
        (requireActivity() as SmartRefuelingBaseActivity).appComponent.memberFillingStationDetailsFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val res = resources

        val noContentStr = res.getString(R.string.no_content)
        val fillingStationIcon = ResourcesCompat.getDrawable(res, R.drawable.ic_fillingstation, requireActivity().getTheme())
        requiredBinding.fillingStationIcon.setImageDrawable(fillingStationIcon)
        val brandStr = fillingStation.sign ?: noContentStr
        requiredBinding.signText.text = brandStr
        // The reference price is the matrix entry at the user's fuel type index and second index
        // 0; below it is compared with bestPricePerLiter to decide whether the discount row is
        // shown.
        val referenceFuelPrice =
            fillingStation.fuelPricesMatrix.getPrice(
                FuelType.fromFuelName(
                    userPreferences.fuelName
                ).index,
                0
            )
        val fillingStationFuelPrice = fillingStation.bestPricePerLiter
        // Classified before the infinite/NaN check, so the map button still gets a status even
        // when no price text is shown.
        val fillingStationFuelPriceStatus =
            fuelPriceMetrics.classify(fillingStationFuelPrice)
        val priceStr: String
        // An infinite or NaN price counts as missing; the text then keeps its layout color,
        // because setTextColor runs only in the else branch.
        if (fillingStationFuelPrice.toDouble().isInfinite() || fillingStationFuelPrice.toDouble()
                .isNaN()
        ) {
            priceStr = noContentStr
        } else {
            // Three decimals in the device locale, e.g. 1.4567 becomes "1.457" with a dot locale,
            // followed by the per-volume unit string.
            val priceNumberStr = String.format(Locale.getDefault(), "%.3f", fillingStationFuelPrice)
            priceStr = priceNumberStr + " " + res.getString(R.string.cost_per_volume_unit)
            val priceColor = resourcesHelper.colorForPrice(fillingStationFuelPriceStatus)
            requiredBinding.priceText.setTextColor(priceColor)
        }
        requiredBinding.priceText.text = priceStr


        // Exact equality: a best price equal to the reference hides the discount row, and any
        // difference shows the station's discount name.
        if (fillingStationFuelPrice == referenceFuelPrice) {
            requiredBinding.discountContainer.visibility = View.GONE
        } else {
            val discountStr = fillingStation.discount.name
            val discountLabelTextView = requiredBinding.discountNameText
            discountLabelTextView.text = discountStr
            requiredBinding.discountContainer.visibility = View.VISIBLE
        }

        // capitalizeFully lowercases the text and then capitalizes each whitespace-separated word,
        // e.g. "SAN JUAN" becomes "San Juan".
        val city = fillingStation.town
        val cityStr = if (city != null)
            WordUtils.capitalizeFully(city)
        else
            noContentStr
        val provinceStr = fillingStation.countryDivision ?: noContentStr

        val postcodeStr: String
        // A postcode of 0 is treated as absent.
        if (fillingStation.postcode != 0)
            postcodeStr = fillingStation.postcode.toString()
        else
            postcodeStr = noContentStr

        val addressValue = fillingStation.address
        var addressStr = if (addressValue != null)
            WordUtils.capitalizeFully(addressValue)
        else
            noContentStr
        if (noContentStr.compareTo(noContentStr) != 0)
            addressStr =
                "$addressStr ($noContentStr)"
        // Each part that is not the no-content string is appended. The trimmed raw string is a
        // newline followed by the value, so city, province and postcode each land on their own
        // line under the address.
        if (noContentStr.compareTo(cityStr) != 0)
            addressStr +=
                """

                $cityStr
      """.trimIndent()
        if (noContentStr.compareTo(provinceStr) != 0)
            addressStr +=
                """

                $provinceStr
      """.trimIndent()
        if (noContentStr.compareTo(postcodeStr) != 0)
            addressStr +=
                """

                $postcodeStr
      """.trimIndent()

        requiredBinding.addressText.text = addressStr

        val fuelDate = fillingStation.fuelDate
        val fuelDateStr: String
        if (fuelDate != null) {
            // Dates are formatted as day/month/year in the Europe/Madrid zone, whatever the device
            // zone, so a timestamp near midnight shows the Madrid calendar day.
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("Europe/Madrid")
            fuelDateStr = sdf.format(fuelDate)
            val fuelDateColor = resourcesHelper.colorForFuelDate(fuelDate)
            requiredBinding.fuelDateText.setTextColor(fuelDateColor)
        } else {
            fuelDateStr = noContentStr
        }
        requiredBinding.fuelDateText.text = fuelDateStr

        val currentGeographicalPosition = locationManager.coordinates
        val distanceStr: String
        // Null coordinates mean there is no location fix; the distance then shows the no-content
        // string and keeps its layout color.
        if (currentGeographicalPosition != null) {
            val distance = GeoUtils.distanceKilometres(
                currentGeographicalPosition.latitude,
                currentGeographicalPosition.longitude,
                fillingStation.latitude,
                fillingStation.longitude)

            // The pattern "#.#" keeps at most one decimal and drops a zero fraction, e.g. 12.34
            // gives "12.3" and 5.0 gives "5".
            val distanceValStr = DecimalFormat("#.#").format(distance)
            distanceStr = distanceValStr + " " + res.getString(R.string.km)
            val distanceColor = resourcesHelper.colorForDistance(distance)
            requiredBinding.distanceText.setTextColor(distanceColor)
        } else {
            distanceStr = noContentStr
        }
        requiredBinding.distanceText.text = distanceStr

        val schedules = fillingStation.businessHours
        val schedulesStr = schedules ?: noContentStr
        requiredBinding.scheduleText.text = schedulesStr


        val wholesaler = fillingStation.wholesaler
        val wholesalerStr = if (wholesaler != null)
            // Only the newline is a delimiter, so each line is capitalized as a single word, e.g.
            // "ABC DEF" becomes "Abc def".
            WordUtils.capitalizeFully(wholesaler, '\n')
        else
            noContentStr
        requiredBinding.wholesalerText.text = wholesalerStr


        val fuelSender = fillingStation.fuelSender

        // Null and any seller type other than the two handled both map to the no-content string.
        val fuelSenderStr = if (fuelSender != null)
            if (fuelSender == FillingStation.SellerType.WHOLESALER)
                res.getString(R.string.details_fuelsender_wholesaler)
            else if (fuelSender == FillingStation.SellerType.RETAILER)
                res.getString(R.string.details_fuelsender_retail)

            else
                noContentStr
        else noContentStr
        requiredBinding.fuelSenderText.text = fuelSenderStr


        val allowedClients = fillingStation.allowedClients
        // Starts as the no-content string and is replaced only for PUBLIC or RESTRICTED.
        var allowedClientsStr = noContentStr
        if (allowedClients != null)
            if (allowedClients == FillingStation.AccessLevel.PUBLIC)
                allowedClientsStr = res.getString(R.string.details_allowedclients_public)
            else if (allowedClients == FillingStation.AccessLevel.RESTRICTED)
                allowedClientsStr = res.getString(R.string.details_allowedclients_restricted)

        requiredBinding.allowedClientsText.text = allowedClientsStr



        requiredBinding.gotoMapButton.setOnClickListener(this)
        // The map button image follows the same price class that colors the price text.
        requiredBinding.gotoMapButton.setImageResource(
            resourcesHelper.gotoMapDrawable(fillingStationFuelPriceStatus)
        )


    }

    override fun onClick(view: View) {

        // Only the map button registers this listener.
        if (view == requiredBinding.gotoMapButton) {
            val intent = Intent(context, SmartRefuelingActivity::class.java)
            intent.putExtra("MAIN_CONTENT_FRAGMENT_TAG", "Map")
            intent.putExtra("FILLING_STATION_ID_KEY", fillingStation.fid)
            startActivity(intent)
        }
    }

    companion object {

        /**
         * Use this factory rather than the constructor, because onCreate requires both arguments
         * under exactly these keys.
         */
        @JvmStatic
        fun newInstance(
            fillingStationParcelableWrapper: FillingStationParcelable,
            fuelPriceMetrics: PriceThresholds
        ): FillingStationDetailsFragment {
            val fragment = FillingStationDetailsFragment()
            val args = Bundle()
            args.putParcelable("fillingStationParcelableWrapper", fillingStationParcelableWrapper)
            args.putParcelable("fuelPriceMetrics", fuelPriceMetrics)
            fragment.arguments = args

            return fragment
        }
    }
}
