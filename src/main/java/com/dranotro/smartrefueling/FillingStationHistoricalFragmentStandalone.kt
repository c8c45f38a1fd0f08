/*
 * Shows a filling station's fuel price history as a line chart, with one series for each fuel type
 * that has history and whose checkbox is checked. onCreate reads the station from the arguments,
 * and onViewCreated builds the checkbox array and styles the chart. onStart enqueues a download of
 * the station's historical file and watches for finished downloads, parsing each one on an IO
 * thread and delivering the result on the main thread. Each result is stored in historicalData
 * and, while the view exists, the header, checkbox visibility and chart are rebuilt from it.
 * Checkbox toggles rebuild the chart from the stored data, and onStop disposes the subscription.
 */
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
import io.reactivex.android.schedulers.AndroidSchedulers
import com.github.mikephil.charting.formatter.ValueFormatter
import com.dranotro.proguardrepackagedclasses.BaseFragment
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.components.Legend
import com.dranotro.proguardrepackagedclasses.ContextColor
import com.dranotro.proguardrepackagedclasses.CrashReporter
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import com.dranotro.proguardrepackagedclasses.FragmentHistoricalBinding
import com.dranotro.proguardrepackagedclasses.HistoricalDataParser
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.utils.Utils
import io.reactivex.Observable
import io.reactivex.Observer
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import org.apache.commons.text.WordUtils
import io.reactivex.schedulers.Schedulers
import com.dranotro.proguardrepackagedclasses.ThemeAttributes
import androidx.work.WorkManager
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Listens to its own fuel checkboxes, so any toggle goes through onCheckedChanged.
 */
class FillingStationHistoricalFragmentStandalone : BaseFragment(), CompoundButton.OnCheckedChangeListener {
    @Inject
    lateinit var dataFileManager: DataFileManager

    @Inject
    lateinit var crashReporting: CrashReporter

    @Inject
    lateinit var userPreferences: RefuelingSettings

    /**
     * Position in this array is a FuelType index; getPrices(index), FuelType.fromIndex(index) and
     * the preferred fuel's index all address checkboxes by position.
     */
    private lateinit var fuelTypeCheckboxes: Array<CheckBox>
    /**
     * Turns an x value, which is an index into the historical dates, into a day-month label.
     */
    private lateinit var dayMonthAxisValueFormatter: ValueFormatter
    private lateinit var priceAxisValueFormatter: ValueFormatter
    private var fuelPriceMetrics: PriceThresholds? = null
    private var fillingStation: FillingStation? = null
    /**
     * Latest parsed history, null until the first onNext; it outlives the view so a new view can
     * be filled from it.
     */
    private var historicalData: FillingStationFuelsHistorical? = null
    private var binding: FragmentHistoricalBinding? = null
    /**
     * Set in onSubscribe and disposed in onStop.
     */
    private var historicalDataDisposable: Disposable? = null
    /**
     * Day and abbreviated month in the default locale, so month names follow the device language.
     */
    private val dateFormat = SimpleDateFormat("d MMM", Locale.getDefault())

    init {
        // Gives the fragment a non-null Bundle so requireArguments in onCreate does not throw when
        // it is created without newInstance; newInstance replaces this Bundle.
        arguments = Bundle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Example: value 2.0 gives index 2 and fuelDates[2]; an index equal to fuelDates.size is
        // the extra current-price point that updateChartData appends, so it is labelled with the
        // station's fuelDate, and requireNotNull throws if the station or that date is null.
        dayMonthAxisValueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val index = value.toInt()
                val fuelDates = historicalData?.fuelDates ?: emptyList()
                return if (index < fuelDates.size) {
                    dateFormat.format(fuelDates[index])
                } else {
                    dateFormat.format(requireNotNull(fillingStation?.fuelDate))
                }
            }
        }
        priceAxisValueFormatter = DefaultValueFormatter(3)
        // Without a station argument this stays null, and updateHistoricalData then starts no
        // download.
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

    override fun onDestroyView() {
        // Cleared so onNext and the other view code can tell whether the view still exists;
        // requireBinding throws once this is null.
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        // Each start enqueues a new download and subscribes again, matching the dispose in onStop.
        updateHistoricalData()
    }

    /**
     * The observation started in onStart ends here; the next start observes again.
     */
    override fun onStop() {
        historicalDataDisposable?.dispose()
        super.onStop()
    }

    override fun injectDependencies() {
        (requireActivity() as SmartRefuelingBaseActivity).appComponent.memberFillingStationHistoricalFragmentStandalone(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fuelTypeCheckboxes = with(requireBinding()) {
            arrayOf(chkG95, chkG95NoPro, chkG98, chkDiesel, chkDieselM, chkGasoleoB, chkGasoleoC, chkBiodiesel, chkBioetanol, chkGLP, chkGNC)
        }

        // Every checkbox starts hidden and unchecked; updateFuelTypeVisibility shows only those
        // with history once data arrives.
        for (checkbox in fuelTypeCheckboxes) {
            checkbox.visibility = View.GONE
            checkbox.isChecked = false
        }
        // The preferred fuel is checked before any listener is attached, so this setup does not
        // trigger a chart update before configureChart has run.
        fuelTypeCheckboxes[FuelType.fromFuelName(userPreferences.fuelName).index].isChecked = true

        for (checkbox in fuelTypeCheckboxes) {
            checkbox.setOnCheckedChangeListener(this)
        }

        configureChart()
    }

    /**
     * The toggled button is ignored; the whole chart is rebuilt from every checked box.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        updateChartData()
        requireBinding().chart.invalidate()
    }

    /**
     * A checkbox may stay checked while hidden, such as the preferred fuel with no history;
     * updateChartData skips it because its prices are null.
     */
    private fun updateFuelTypeVisibility() {
        for (index in fuelTypeCheckboxes.indices) {
            val checkbox = fuelTypeCheckboxes[index]
            val fuelPrices = historicalData?.fuelPrices?.getPrices(index)
            checkbox.visibility = if (fuelPrices != null) View.VISIBLE else View.GONE
        }
    }

    private fun updateHistoricalData() {
        fillingStation?.let { station ->
            val historicalFile = DataFileManager.createHistoricalFile(station.fid)

            // A new one-time download is enqueued on every start, even if the file was fetched
            // before.
            val downloadRequest = dataFileManager.createOneTimeRequest(historicalFile)
            WorkManager.getInstance(requireContext()).enqueue(downloadRequest)

            // Each new download event leads to one parse, and distinctUntilChanged drops repeats
            // of an equal event. switchMap discards the pending parse for an older event when a
            // newer one arrives.
            dataFileManager
                .observeLastDownload(historicalFile)
                .distinctUntilChanged()
                .switchMap {
                    // A parse failure is thrown from here and ends the stream through onError.
                    Observable.fromCallable { parseHistoricalData(historicalFile) }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<FillingStationFuelsHistorical> {
                    // Kept so onStop can end this subscription.
                    override fun onSubscribe(d: Disposable) { historicalDataDisposable = d }
                    override fun onComplete() {}
                    // After an error the stream is finished, and nothing retries until the next
                    // onStart subscribes again.
                    override fun onError(e: Throwable) {
                        crashReporting.reportException(e)
                    }

                    // The parameter shadows the field of the same name, so the field is assigned
                    // through the qualified this.
                    override fun onNext(historicalData: FillingStationFuelsHistorical) {
                        this@FillingStationHistoricalFragmentStandalone.historicalData = historicalData
                        // The result arrives asynchronously and the fragment may no longer be
                        // attached. The data is still stored, but views and resources are touched
                        // only while attached, and while the view exists.
                        if (isAdded && binding != null) {
                            bindStationHeader()
                            updateFuelTypeVisibility()
                            updateChartData()
                            val animationDuration = resources.getInteger(R.integer.historical_chart_animation_duration)
                            // The animation also redraws the chart with the data just set.
                            requireBinding().chart.animateX(animationDuration)
                        }
                    }
                })
        }
    }

    // Blocks the calling thread until the historical file has been read and parsed
    private fun parseHistoricalData(historicalFile: DataFile): FillingStationFuelsHistorical {
        // Runs on the Rx IO thread through fromCallable and blocks it until the suspend work on
        // Dispatchers.IO returns.
        return runBlocking(Dispatchers.IO) {
            // bind on a failed Either of IOException jumps to recover, which throws a
            // RuntimeException with no cause attached; a successful parse passes unchanged through
            // transform.
            fold(
                block = {
                    val stream = dataFileManager.openFileStream(historicalFile).bind()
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
        // Null maps to white; every enum constant has its own color resource, so the when needs no
        // else branch.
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
        // Throws before onCreateView and after onDestroyView, when no view exists.
        return binding ?: throw IllegalArgumentException("Required value was null.")
    }

    /**
     * Styles the axes, borders, touch handling and marker once per view, from onViewCreated;
     * series are added later by updateChartData.
     */
    private fun configureChart() {
        val context = requireContext()
        val description = Description()
        // An empty text hides the description label that the chart draws by default.
        description.setText("")

        val chart = requireBinding().chart
        chart.description = description

        val xAxisChart: XAxis = chart.xAxis
        xAxisChart.setDrawGridLines(false)
        xAxisChart.setDrawAxisLine(false)
        xAxisChart.setPosition(XAxis.XAxisPosition.TOP)
        // X labels come from the date formatter, so they depend on historicalData being set.
        xAxisChart.setValueFormatter(dayMonthAxisValueFormatter)


        val yLeftAxisChart: YAxis = chart.axisLeft
        yLeftAxisChart.setDrawGridLines(false)
        yLeftAxisChart.setValueFormatter(priceAxisValueFormatter)

        val yRightAxisChart: YAxis = chart.axisRight
        yRightAxisChart.setDrawGridLines(false)
        yRightAxisChart.setDrawAxisLine(false)
        // The right axis draws no labels or line, so only the left axis shows prices with three
        // decimals.
        yRightAxisChart.setDrawLabels(false)
        yRightAxisChart.setValueFormatter(priceAxisValueFormatter)

        chart.setDrawBorders(true)
        chart.setTouchEnabled(true)
        chart.setDragEnabled(true)
        chart.setScaleEnabled(true)
        chart.setPinchZoom(true)

        val markerView = FuelMarkerView(context, R.layout.historical_custom_marker_view)
        chart.marker = markerView

        xAxisChart.setAvoidFirstLastClipping(true)
        val fontType = Typeface.DEFAULT_BOLD
        xAxisChart.setTypeface(fontType)
        yLeftAxisChart.setTypeface(fontType)
        yRightAxisChart.setTypeface(fontType)

        val theme = context.theme

        // Taken from the theme attribute so borders and axis lines follow the active theme.
        val strokeColor = ThemeAttributes.resolveColor(theme, R.attr.colorOnBackground)
        val fontColor = ContextColor.getColor(context, R.color.historical_font)

        chart.setBorderColor(strokeColor)
        xAxisChart.setAxisLineColor(strokeColor)
        yLeftAxisChart.setAxisLineColor(strokeColor)
        yRightAxisChart.setAxisLineColor(strokeColor)

        xAxisChart.setTextColor(fontColor)
        yLeftAxisChart.setTextColor(fontColor)
        yRightAxisChart.setTextColor(fontColor)

        chart.invalidate()
    }

    private fun updateChartData() {
        val chart = requireBinding().chart
        // Clears any highlight before the data is removed, so the marker is not left on an entry
        // that no longer exists.
        chart.highlightValue(-1f, -1)
        chart.clear()

        // Without a station or data the chart stays empty after the clear above.
        val station = fillingStation ?: return
        val historicalData = historicalData ?: return

        val dataSets = ArrayList<ILineDataSet>()
        // The loop index is used to index fuelTypeCheckboxes, so the number of fuel types must not
        // exceed the 11 checkboxes.
        val count = FuelType.getCount()
        for (index in 0 until count) {
            // Fuels with no history are skipped, and so are unchecked ones.
            val prices = historicalData.fuelPrices.getPrices(index) ?: continue
            val checkbox = fuelTypeCheckboxes[index]
            if (!checkbox.isChecked) {
                continue
            }
            // One extra slot for the current price appended after the history.
            val values = ArrayList<Entry>(prices.size + 1)
            for (i in prices.indices) {
                val graphEntry = Entry(i.toFloat(), prices[i])
                values.add(graphEntry)
            }
            // Example: 3 historical prices sit at x = 0, 1 and 2, and the current price goes at x
            // = 3, which the date formatters label with the station's fuelDate.
            val lastIndex = values.size
            // Column 0 of the station's price matrix supplies the current price for this fuel.
            val currentFuelPrice = station.fuelPricesMatrix.getPrice(index, 0)
            values.add(Entry(lastIndex.toFloat(), currentFuelPrice))
            val fuelType = FuelType.fromIndex(index)
            val lineDataSet = LineDataSet(values, fuelType.fuelName)
            lineDataSet.setLineWidth(3f)
            lineDataSet.setCircleRadius(5f)
            @ColorInt val color = colorForFuelType(fuelType)
            lineDataSet.setColor(color)
            lineDataSet.setCircleColor(color)
            lineDataSet.setHighlightEnabled(true)
            lineDataSet.setHighLightColor(color)
            // Only the vertical highlight line is drawn, marking the selected date.
            lineDataSet.setDrawHorizontalHighlightIndicator(false)
            dataSets.add(lineDataSet)
        }

        val lineChartData: LineData = LineData(dataSets)
        // Point values are not drawn; prices are shown through the marker.
        lineChartData.setDrawValues(false)
        chart.setData(lineChartData)

        val legend = chart.legend
        legend.setForm(Legend.LegendForm.CIRCLE)
        legend.setFormSize(6f)
        legend.setTypeface(Typeface.DEFAULT_BOLD)
        legend.setTextColor(ContextColor.getColor(requireContext(), R.color.historical_font))

        // Recomputes axis ranges for the new data; the callers redraw through invalidate or
        // animateX.
        chart.notifyDataSetChanged()
    }

    private fun bindStationHeader() {
        fillingStation?.let { fillingStation: FillingStation ->
            val sign = fillingStation.sign
            if (sign != null) {
                // A missing sign shows the no-name string instead.
                requireBinding().stationName.text = sign.uppercase(Locale.getDefault())
            } else {
                requireBinding().stationName.text = resources.getString(R.string.filling_station_no_name)
            }

            // Example: address "CALLE MAYOR 1", town "Town", postcode 28001 and division "MADRID"
            // give "Calle Mayor 1\nTown, 28001 (Madrid)".
            var address = WordUtils.capitalizeFully(fillingStation.address)
            address += "\n" + fillingStation.town

            // A postcode of 0 is treated as absent and left out.
            if (fillingStation.postcode != 0) {
                address += ", " + fillingStation.postcode
            }

            address = "$address (${WordUtils.capitalizeFully(fillingStation.countryDivision)})"
            requireBinding().stationAddress.text = address
        }
    }

    /**
     * Inner so it can read the fragment's historicalData, fillingStation and dateFormat when a
     * point is tapped.
     */
    inner class FuelMarkerView(
        context: Context,
        layoutResource: Int,
    ) : MarkerView(context, layoutResource) {

        private val txtPrice: TextView = findViewById(R.id.txtPrice)
        private val txtDate: TextView = findViewById(R.id.txtDate)

        /**
         * Cached offset, computed from the marker's measured size.
         */
        private var _offset: MPPointF? = null

        override fun refreshContent(entry: Entry, highlight: Highlight) {
            // Price with three decimals followed by the unit string, for example "1.459 " and then
            // the unit.
            val priceText = "${Utils.formatNumber(entry.y, 3, true)} " + resources.getString(R.string.cost_per_volume_unit)
            txtPrice.text = priceText
            val fuelDates = historicalData?.fuelDates ?: emptyList()
            // Same index-to-date rule as the x axis formatter, so the marker and axis agree on
            // each point's date.
            val index = entry.x.toInt()
            val date = if (index < fuelDates.size) {
                dateFormat.format(fuelDates[index])
            } else {
                dateFormat.format(requireNotNull(fillingStation?.fuelDate))
            }
            txtDate.text = date
            // Reset so getOffset uses the size from the layout done in super.refreshContent for
            // the new text.
            _offset = null
            super.refreshContent(entry, highlight)
        }

        override fun getOffset(): MPPointF {
            var customOffset = _offset
            // Example: a 200 by 80 marker gets offset (-100, -80), centring it over the point and
            // drawing it above.
            if (customOffset == null) {
                // center the marker horizontally and place it above the point
                customOffset = MPPointF(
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
         * Stores the station wrapper and price thresholds in the arguments so they survive
         * recreation and are read back in onCreate.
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
