package com.dranotro.smartrefueling

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.annotation.ColorInt
import arrow.core.raise.fold
import com.dranotro.proguardrepackagedclasses.AndroidSchedulers
import com.dranotro.proguardrepackagedclasses.AxisValueFormatter
import com.dranotro.proguardrepackagedclasses.BaseFragment
import com.dranotro.proguardrepackagedclasses.ChartDataSet
import com.dranotro.proguardrepackagedclasses.ChartDescription
import com.dranotro.proguardrepackagedclasses.ChartEntry
import com.dranotro.proguardrepackagedclasses.ChartLegend
import com.dranotro.proguardrepackagedclasses.ContextColor
import com.dranotro.proguardrepackagedclasses.CrashReporter
import com.dranotro.proguardrepackagedclasses.DefaultValueFormatter
import com.dranotro.proguardrepackagedclasses.DisposableHolder
import com.dranotro.proguardrepackagedclasses.Dispatchers
import com.dranotro.proguardrepackagedclasses.FragmentHistoricalBinding
import com.dranotro.proguardrepackagedclasses.HistoricalDataParser
import com.dranotro.proguardrepackagedclasses.Highlight
import com.dranotro.proguardrepackagedclasses.IChartEntry
import com.dranotro.proguardrepackagedclasses.MarkerOffset
import com.dranotro.proguardrepackagedclasses.MarkerView
import com.dranotro.proguardrepackagedclasses.NumberFormatter
import com.dranotro.proguardrepackagedclasses.Observable
import com.dranotro.proguardrepackagedclasses.ObserverCallback
import com.dranotro.proguardrepackagedclasses.PieChartData
import com.dranotro.proguardrepackagedclasses.PieDataSet
import com.dranotro.proguardrepackagedclasses.PriceFormatter
import com.dranotro.proguardrepackagedclasses.SchedulerIo
import com.dranotro.proguardrepackagedclasses.ThemeAttributes
import com.dranotro.proguardrepackagedclasses.WorkManager
import com.dranotro.proguardrepackagedclasses.XAxis
import com.dranotro.proguardrepackagedclasses.YAxis
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

class FillingStationHistoricalFragmentStandalone : BaseFragment(), CompoundButton.OnCheckedChangeListener {
    @Inject
    lateinit var dataFileManager: DataFileManager

    @Inject
    lateinit var crashReporting: CrashReporter

    @Inject
    lateinit var userPreferences: RefuelingSettings

    private lateinit var fuelTypeCheckboxes: Array<CheckBox>
    private lateinit var dayMonthAxisValueFormatter: AxisValueFormatter
    private lateinit var priceAxisValueFormatter: AxisValueFormatter
    private var fuelPriceMetrics: PriceThresholds? = null
    private var fillingStation: FillingStation? = null
    private var historicalData: FillingStationFuelsHistorical? = null
    private var binding: FragmentHistoricalBinding? = null
    /**
     * This produces day and short month, for example "5 Mar" in an English locale.
     */
    private val dateFormat = SimpleDateFormat("d MMM", Locale.getDefault())

    /**
     * An empty bundle lets requireArguments() in onCreate succeed even without newInstance. In
     * that case the station and metrics stay null.
     */
    init {
        arguments = Bundle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dayMonthAxisValueFormatter = object : AxisValueFormatter {
            override fun format(value: Float): String {
                val index = value.toInt()
                val fuelDates = historicalData?.fuelDates ?: emptyList()
                // An index past the end of fuelDates is the appended current-price point, so it
                // shows the station's fuelDate. requireNotNull throws if that point is formatted
                // while the station or its date is null.
                return if (index < fuelDates.size) {
                    dateFormat.format(fuelDates[index])
                } else {
                    dateFormat.format(requireNotNull(fillingStation?.fuelDate))
                }
            }
        }
        // Prices on the axes show three decimals, for example 1.459.
        priceAxisValueFormatter = DefaultValueFormatter(3)
        // The station is cleared first so a bundle without it leaves no earlier value behind.
        fillingStation = null
        val args = requireArguments()
        args.getParcelable<FillingStationParcelable>(ARG_FILLING_STATION)?.let {
            fillingStation = it.fillingStation
        }
        fuelPriceMetrics = args.getParcelable(ARG_FUEL_PRICE_METRICS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHistoricalBinding.inflate(layoutInflater, container, false)
        return requireBinding().root
    }

    /**
     * The binding is dropped with the view. After this, requireBinding throws until onCreateView
     * runs again.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        updateHistoricalData()
    }

    override fun registerWithActivity() {
        (requireActivity() as SmartRefuelingBaseActivity).appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The array order must match FuelType indices, because checkboxes are looked up by
        // FuelType.index and by the price index in getPrices.
        fuelTypeCheckboxes = with(requireBinding()) {
            arrayOf(chkG95, chkG95NoPro, chkG98, chkDiesel, chkDieselM, chkGasoleoB, chkGasoleoC, chkBiodiesel, chkBioetanol, chkGLP, chkGNC)
        }

        // Every checkbox starts hidden until loaded data shows which fuels have prices.
        for (checkbox in fuelTypeCheckboxes) {
            checkbox.visibility = View.GONE
            checkbox.isChecked = false
        }
        // Only the user's preferred fuel starts checked.
        fuelTypeCheckboxes[FuelType.fromName(userPreferences.getFuelName()).index].isChecked = true

        // Listeners are attached only after the checked states are reset. Otherwise each reset
        // would trigger updateChartData before the chart is configured.
        for (checkbox in fuelTypeCheckboxes) {
            checkbox.setOnCheckedChangeListener(this)
        }

        configureChart()
    }

    /**
     * Any checkbox change rebuilds every data set from scratch.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        updateChartData()
        requireBinding().chart.invalidate()
    }

    private fun updateFuelTypeVisibility() {
        for (index in fuelTypeCheckboxes.indices) {
            val checkbox = fuelTypeCheckboxes[index]
            // A fuel is offered only when the historical data holds prices for its index.
            val fuelPrices = historicalData?.fuelPrices?.getPrices(index)
            checkbox.visibility = if (fuelPrices != null) View.VISIBLE else View.GONE
        }
    }

    private fun updateHistoricalData() {
        fillingStation?.let { station ->
            val df = DataFileManager.forStation(station.fid)

            // A new one-time download is enqueued on every start. Each download the observer
            // reports leads to the file being parsed again.
            val downloadRequest = dataFileManager.createOneTimeRequest(df)
            WorkManager.getInstance(requireContext()).enqueue(downloadRequest)

            dataFileManager
                .observeLastDownload(df)
                .m()
                .T {
                    Observable.z { parseHistoricalData(df) }
                }
                .S(SchedulerIo.c())
                .F(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverCallback<FillingStationFuelsHistorical> {
                    override fun onSubscribe(d: DisposableHolder) {}
                    override fun onComplete() {}
                    // Load failures are only logged, so the chart keeps whatever it showed before.
                    override fun onError(e: Throwable) {
                        crashReporting.logException(e)
                    }

                    // The parameter shadows the field of the same name, hence the qualified
                    // assignment.
                    override fun onNext(historicalData: FillingStationFuelsHistorical) {
                        this@FillingStationHistoricalFragmentStandalone.historicalData = historicalData
                        // The result arrives asynchronously and the fragment may no longer be
                        // attached. The data is still stored, but views and resources are touched
                        // only while attached.
                        if (isAdded) {
                            bindStationHeader()
                            updateFuelTypeVisibility()
                            updateChartData()
                            val animationDuration = resources.getInteger(R.integer.historical_chart_animation_duration)
                            requireBinding().chart.f(animationDuration)
                        }
                    }
                })
        }
    }

    // Blocks the calling thread until the historical file has been read and parsed
    private fun parseHistoricalData(df: DataFile): FillingStationFuelsHistorical {
        // runBlocking holds the calling thread until parsing finishes. An IOException from opening
        // or parsing the file is rethrown as a RuntimeException and ends up in onError.
        return runBlocking(Dispatchers.IO) {
            fold(
                block = {
                    val stream = dataFileManager.openFileStream(df).bind()
                    return@fold HistoricalDataParser.parse(stream).bind()
                },
                recover = { _: IOException ->
                    throw RuntimeException("Error retrieving or parsing historical data")
                },
                transform = { it }
            )
        }
    }

    @ColorInt
    private fun colorForFuelType(fuelType: FuelType?): Int {
        // A null fuel type is drawn in white.
        if (fuelType == null) {
            return Color.WHITE
        }
        val context = requireContext()
        return when (fuelType) {
            FuelType.GASOLINA_95 -> ContextColor.getColor(context, R.color.historical_g95)
            FuelType.GASOLINA_95_NO_PRO -> ContextColor.getColor(context, R.color.historical_g95_no_pro)
            FuelType.GASOLINA_98 -> ContextColor.getColor(context, R.color.historical_g98)
            FuelType.DIESEL -> ContextColor.getColor(context, R.color.historical_diesel)
            FuelType.DIESEL_MEJORADO -> ContextColor.getColor(context, R.color.historical_diesel_m)
            FuelType.GASOLEO_B -> ContextColor.getColor(context, R.color.historical_gasoleo_b)
            FuelType.GASOLEO_C -> ContextColor.getColor(context, R.color.historical_gasoleo_c)
            FuelType.BIODIESEL -> ContextColor.getColor(context, R.color.historical_biodiesel)
            FuelType.BIOETANOL -> ContextColor.getColor(context, R.color.historical_bioetanol)
            FuelType.GLP -> ContextColor.getColor(context, R.color.historical_glp)
            FuelType.GNC -> ContextColor.getColor(context, R.color.historical_gnc)
        }
    }

    private fun requireBinding(): FragmentHistoricalBinding {
        // This throws if called before onCreateView or after onDestroyView.
        return binding ?: throw IllegalArgumentException("Required value was null.")
    }

    private fun configureChart() {
        val context = requireContext()
        val description = ChartDescription()
        description.l("")

        val chart = requireBinding().chart
        chart.description = description

        val xAxisChart: XAxis = chart.xAxis
        xAxisChart.D(false)
        xAxisChart.E(false)
        xAxisChart.O(XAxis.XAxisPosition.TOP)
        xAxisChart.J(dayMonthAxisValueFormatter)


        val yLeftAxisChart: YAxis = chart.axisLeft
        yLeftAxisChart.D(false)
        yLeftAxisChart.J(priceAxisValueFormatter)

        val yRightAxisChart: YAxis = chart.axisRight
        yRightAxisChart.D(false)
        yRightAxisChart.E(false)
        yRightAxisChart.F(false)
        yRightAxisChart.J(priceAxisValueFormatter)

        chart.setDrawBorders(true)
        chart.setTouchEnabled(true)
        chart.setDragEnabled(true)
        chart.setScaleEnabled(true)
        chart.setPinchZoom(true)

        val markerView = FuelMarkerView(context, R.layout.historical_custom_marker_view)
        chart.marker = markerView

        xAxisChart.N(true)
        val fontType = Typeface.DEFAULT_BOLD
        xAxisChart.h(fontType)
        yLeftAxisChart.h(fontType)
        yRightAxisChart.h(fontType)

        val theme = context.theme

        val strokeColor = ThemeAttributes.resolveColor(theme, R.attr.colorOnBackground)
        val fontColor = ContextColor.getColor(context, R.color.historical_font)

        chart.setBorderColor(strokeColor)
        xAxisChart.G(strokeColor)
        yLeftAxisChart.G(strokeColor)
        yRightAxisChart.G(strokeColor)

        xAxisChart.g(fontColor)
        yLeftAxisChart.g(fontColor)
        yRightAxisChart.g(fontColor)

        chart.invalidate()
    }

    private fun updateChartData() {
        val chart = requireBinding().chart
        chart.p(-1f, -1)
        chart.h()

        // With no station or no loaded data yet, the method returns before any data set is built.
        val station = fillingStation ?: return
        val historicalData = historicalData ?: return

        val entries = ArrayList<IChartEntry>()
        val count = FuelType.COUNT
        for (index in 0 until count) {
            // Fuels with no historical prices, or whose box is unchecked, get no data set.
            val prices = historicalData.fuelPrices.getPrices(index) ?: continue
            val checkbox = fuelTypeCheckboxes[index]
            if (!checkbox.isChecked) {
                continue
            }
            // The extra slot holds the appended current-price point.
            val values = ArrayList<ChartEntry>(prices.size + 1)
            for (i in prices.indices) {
                val graphEntry = ChartEntry(i.toFloat(), prices[i])
                values.add(graphEntry)
            }
            // The current price is appended after the historical ones at x = prices.size. With
            // three historical prices, x runs 0, 1 and 2, and the current price sits at x = 3.
            // That is one past the last fuel date, which is why the formatters fall back to the
            // station's own date.
            val lastIndex = values.size
            // Column 0 of the station's price matrix is taken as the current price for this fuel.
            val currentFuelPrice = station.fuelPricesMatrix.getPrice(index, 0)
            values.add(ChartEntry(lastIndex.toFloat(), currentFuelPrice))
            val fuelType = FuelType.fromIndex(index)
            val lineDataSet = PieDataSet(values, fuelType.getFuelName())
            lineDataSet.y0(3f)
            lineDataSet.B0(5f)
            @ColorInt val color = colorForFuelType(fuelType)
            lineDataSet.o0(color)
            lineDataSet.A0(color)
            lineDataSet.p0(true)
            lineDataSet.w0(color)
            lineDataSet.x0(false)
            entries.add(lineDataSet)
        }

        val lineChartData: ChartDataSet<IChartEntry> = PieChartData(entries)
        lineChartData.r(false)
        chart.setData(lineChartData)

        val legend = chart.legend
        legend.G(ChartLegend.LegendForm.CIRCLE)
        legend.H(6f)
        legend.h(Typeface.DEFAULT_BOLD)
        legend.g(ContextColor.getColor(requireContext(), R.color.historical_font))

        chart.x()
    }

    private fun bindStationHeader() {
        fillingStation?.let { fillingStation: FillingStation ->
            val station = fillingStation.sign
            if (station != null) {
                requireBinding().stationName.text = station.uppercase(Locale.getDefault())
            } else {
                requireBinding().stationName.text = resources.getString(R.string.filling_station_no_name)
            }

            var address = PriceFormatter.formatText(fillingStation.address)
            address += "\n" + fillingStation.town

            // A postcode of 0 counts as absent and is left out.
            if (fillingStation.postcode != 0) {
                address += ", " + fillingStation.postcode
            }

            // The result looks like "<address>\n<town>, <postcode> (<division>)".
            address = "$address (${PriceFormatter.formatText(fillingStation.countryDivision)})"
            requireBinding().stationAddress.text = address
        }
    }

    inner class FuelMarkerView(
        context: Context,
        layoutResource: Int,
    ) : MarkerView(context, layoutResource) {

        private val txtPrice: TextView = findViewById(R.id.txtPrice)
        private val txtDate: TextView = findViewById(R.id.txtDate)

        private var _offset: MarkerOffset? = null

        override fun refreshContent(entry: ChartEntry, highlight: Highlight) {
            val priceText = "${NumberFormatter.format(entry.y, 3, true)} " + resources.getString(R.string.cost_per_volume_unit)
            txtPrice.text = priceText
            val fuelDates = historicalData?.fuelDates ?: emptyList()
            val index = entry.x.toInt()
            // This uses the same index-to-date rule as the x-axis formatter, so the marker and the
            // axis always show the same date for a point.
            val date = if (index < fuelDates.size) {
                dateFormat.format(fuelDates[index])
            } else {
                dateFormat.format(requireNotNull(fillingStation?.fuelDate))
            }
            txtDate.text = date
            // The cached offset is dropped so it is recomputed from the marker's current size.
            _offset = null
            super.refreshContent(entry, highlight)
        }

        /**
         * The offset is computed once per refresh. A marker 100 wide and 40 high gives (-50, -40).
         */
        override fun getOffset(): MarkerOffset {
            var customOffset = _offset
            if (customOffset == null) {
                // center the marker horizontally and place it above the point
                customOffset = MarkerOffset(
                    -(width / 2).toFloat(),
                    -height.toFloat()
                )
                _offset = customOffset
            }
            return customOffset
        }
    }

    companion object {
        private const val ARG_FUEL_PRICE_METRICS = "fuelPriceMetrics"
        private const val ARG_FILLING_STATION = "fillingStationParcelableWrapper"

        /**
         * The bundle built here replaces the empty one set in init.
         */
        @JvmStatic
        fun newInstance(
            fillingStationParcelableWrapper: FillingStationParcelable,
            fuelPriceMetrics: PriceThresholds,
        ): FillingStationHistoricalFragmentStandalone {
            val fragment = FillingStationHistoricalFragmentStandalone()
            val args = Bundle()
            args.putParcelable(ARG_FILLING_STATION, fillingStationParcelableWrapper)
            args.putParcelable(ARG_FUEL_PRICE_METRICS, fuelPriceMetrics)
            fragment.arguments = args
            return fragment
        }
    }
}
