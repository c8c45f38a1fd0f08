/*
 * Shows a filling station's fuel price history as a line chart, with one checkbox per fuel type to
 * pick which lines are drawn. The station and its price thresholds come in through the arguments
 * bundle, either at creation or through setStationData. Each resume, or each new station, queues a
 * download of the station's historical file, then watches for finished downloads, parses the file
 * off the main thread and stores the result. The result drives the station header, which
 * checkboxes are shown, and the chart data. The axis formatter and the marker view both read the
 * stored history and station to turn an x index into a date.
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
import com.dranotro.proguardrepackagedclasses.BaseFragment
import com.dranotro.proguardrepackagedclasses.CrashReporter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.components.MarkerView
import com.dranotro.proguardrepackagedclasses.FragmentHistoricalBinding
import com.github.mikephil.charting.components.Description
import com.dranotro.proguardrepackagedclasses.HistoricalDataParser
import io.reactivex.Observable
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.data.LineData
import com.dranotro.proguardrepackagedclasses.ThemeAttributes
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.components.XAxis
import androidx.work.WorkManager
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.utils.Utils
import io.reactivex.schedulers.Schedulers
import com.github.mikephil.charting.components.Legend
import org.apache.commons.text.WordUtils
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import arrow.core.raise.fold
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class HistoricalChartFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Shared by the x-axis labels and the marker view, so both show dates as day plus short month
     * name in the device locale.
     */
    private val dateFormat = SimpleDateFormat("d MMM", Locale.getDefault())

    @Inject
    lateinit var dataFileManager: DataFileManager

    @Inject
    lateinit var userPreferences: RefuelingSettings

    private lateinit var fuelTypeCheckboxes: Array<CheckBox>
    private lateinit var dayMonthAxisValueFormatter: ValueFormatter
    private lateinit var priceAxisValueFormatter: ValueFormatter
    private var fillingStation: FillingStation? = null
    private var fillingStationFuelsHistorical: FillingStationFuelsHistorical? = null
    private var _binding: FragmentHistoricalBinding? = null
    private var historicalDataDisposable: Disposable? = null
    private var fuelPriceMetrics: PriceThresholds? = null

    @Inject
    lateinit var crashReporting: CrashReporter

    /**
     * Creating the bundle here lets setStationData write into requireArguments before the fragment
     * is attached, and onCreate reads the same keys back after recreation.
     */
    init {
        arguments = Bundle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // X values are indexes, not timestamps: index i below the number of historical dates gets
        // the i-th date, and the one extra point past the end gets the station's current fuel
        // date. With three dates, x 0 to 2 map to those dates and x 3 maps to the current date; if
        // no station is set, that last case throws IllegalArgumentException.
        dayMonthAxisValueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val historicalPriceIndex = value.toInt()
                val fuelDates = fillingStationFuelsHistorical?.fuelDates ?: listOf()
                return if (historicalPriceIndex < fuelDates.size) {
                    dateFormat.format(fuelDates[historicalPriceIndex])
                } else { // Set the current date
                    val dateCurrent = fillingStation?.fuelDate
                        ?: throw IllegalArgumentException("Required value was null.")
                    dateFormat.format(dateCurrent)
                }
            }
        }
        // Price labels are shown with three decimal places.
        priceAxisValueFormatter = DefaultValueFormatter(3)
        fillingStation = null
        val args = requireArguments()

        // A missing wrapper leaves the station null, and then loadHistoricalData does nothing.
        val fillingStationParcelableWrapper =
            args.getParcelable<FillingStationParcelable?>("fillingStationParcelableWrapper")
        if (fillingStationParcelableWrapper != null) {
            fillingStation = fillingStationParcelableWrapper.fillingStation
        }
        fuelPriceMetrics = args.getParcelable<PriceThresholds?>("fuelPriceMetrics")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The binding is kept only between this call and onDestroyView; requireBinding throws
        // outside that window.
        _binding = FragmentHistoricalBinding.inflate(this.layoutInflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        // Dropping the binding releases the views; the data callback checks for null here before
        // it touches any view.
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        loadHistoricalData()
    }

    /**
     * The observation started in onResume or setStationData ends here; the next resume observes
     * again.
     */
    override fun onPause() {
        historicalDataDisposable?.dispose()
        super.onPause()
    }

    override fun injectDependencies() {
        (activity as SmartRefuelingBaseActivity).appComponent.memberHistoricalChartFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fuelTypeCheckboxes = arrayOf(
            requireBinding().chkG95,
            requireBinding().chkG95NoPro,
            requireBinding().chkG98,
            requireBinding().chkDiesel,
            requireBinding().chkDieselM,
            requireBinding().chkGasoleoB,
            requireBinding().chkGasoleoC,
            requireBinding().chkBiodiesel,
            requireBinding().chkBioetanol,
            requireBinding().chkGLP,
            requireBinding().chkGNC
        )

        // Every box starts hidden and unchecked; updateFuelTypeVisibility later shows only the
        // fuels that have history.
        for (checkBox in fuelTypeCheckboxes) {
            checkBox.setVisibility(View.GONE)
            checkBox.setChecked(false)
        }
        val fuelName = userPreferences.fuelName
        val selectedFuelIndex = FuelType.fromFuelName(fuelName).index
        // The user's preferred fuel is checked before any listener is attached, so this setChecked
        // does not call updateChartData while there is no data yet.
        fuelTypeCheckboxes[selectedFuelIndex].setChecked(true)
        for (checkBox in fuelTypeCheckboxes) {
            checkBox.setOnCheckedChangeListener(this)
        }
        requireBinding().btnClose.setOnClickListener(this)

        setupChart()
    }

    private fun loadHistoricalData() {
        // Runs on each resume and on each setStationData call; each call queues a new one-time
        // download request for the station's historical file.
        fillingStation?.let { station ->
            val historicalFile = DataFileManager.createHistoricalFile(station.fid)
            val request = dataFileManager.createOneTimeRequest(historicalFile)
            WorkManager.getInstance(requireContext()).enqueue(request)
            // distinctUntilChanged skips repeated download values, and switchMap drops a parse
            // still running for an older value once a newer one arrives.
            dataFileManager.observeLastDownload(historicalFile).distinctUntilChanged().switchMap {
                // The file is opened and parsed on an IO thread inside runBlocking; any
                // IOException raised by either step becomes a RuntimeException, which reaches
                // onError.
                Observable.fromCallable {
                    runBlocking(Dispatchers.IO) {
                        fold({
                            val bufferedFileStream = dataFileManager.openFileStream(historicalFile).bind()
                            HistoricalDataParser.parse(bufferedFileStream).bind()
                        }, { _: IOException ->
                            throw RuntimeException("Error retrieving or parsing historical data")
                        }, { data -> data })
                    }
                }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<FillingStationFuelsHistorical> {
                    override fun onSubscribe(d: Disposable) {
                        // Only the latest observation stays, so a new station replaces the last.
                        historicalDataDisposable?.dispose()
                        historicalDataDisposable = d
                    }
                    override fun onNext(fillingStationFuelsHistorical: FillingStationFuelsHistorical) {
                        this@HistoricalChartFragment.fillingStationFuelsHistorical =
                            fillingStationFuelsHistorical
                        // The result can arrive after the fragment is detached. The data is still
                        // stored, but the views are only touched while added.
                        // Its view must exist too.
                        if (isAdded && _binding != null) {
                            // Order matters: the header and checkbox visibility are set first,
                            // then the chart is rebuilt from the new history and animated along
                            // the x axis.
                            updateStationInfo()
                            updateFuelTypeVisibility()
                            updateChartData()
                            requireBinding().chart.animateX(
                                resources.getInteger(R.integer.historical_chart_animation_duration)
                            )
                        }
                    }

                    // A failed read or parse is only reported; the chart keeps whatever it showed
                    // before.
                    override fun onError(e: Throwable) {
                        crashReporting.reportException(e)
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    /**
     * Any checkbox change rebuilds every line from scratch instead of adding or removing a single
     * one.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        updateChartData()
        requireBinding().chart.invalidate()
    }

    private fun updateFuelTypeVisibility() {
        // A box is shown only when the loaded history has a price list for its index; before any
        // history is loaded, every box is hidden.
        for (fuelTypeIndex in fuelTypeCheckboxes.indices) {
            val checkBox = fuelTypeCheckboxes[fuelTypeIndex]
            val fuelPrices =
                fillingStationFuelsHistorical?.fuelPrices?.getPrices(fuelTypeIndex)
            if (fuelPrices != null) {
                checkBox.setVisibility(View.VISIBLE)
            } else {
                checkBox.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Rebuilds the chart from the stored station and history; if either is still null, the chart
     * is only cleared.
     */
    private fun updateChartData() {
        // A negative data set index clears the current highlight, so no marker is left pointing at
        // a line about to be removed.
        requireBinding().chart.highlightValue(-1f, -1)
        requireBinding().chart.clear()
        val fillingStation = fillingStation
        val fillingStationFuelsHistorical = fillingStationFuelsHistorical
        if (fillingStation != null && fillingStationFuelsHistorical != null) {
            val dataSets: MutableList<ILineDataSet> = ArrayList()
            // Only fuels that have history and are checked get a line, so with nothing checked the
            // chart gets an empty LineData.
            for (i in 0 until FuelType.getCount()) {
                val prices =
                    fillingStationFuelsHistorical.fuelPrices.getPrices(i)
                if (prices != null) {
                    if (fuelTypeCheckboxes[i].isChecked) {
                        // Room for each historical price plus one extra point for the current
                        // price.
                        val entries: MutableList<Entry> = ArrayList(prices.size + 1)
                        for (j in prices.indices) {
                            entries.add(Entry(j.toFloat(), prices[j]))
                        }
                        // The current price comes from column 0 of the station's price matrix and
                        // is placed at x equal to prices.size, which the date formatter maps to
                        // the station's fuel date. For example, four historical prices give x 0 to
                        // 3 and a current point at x 4.
                        val currentPrice =
                            fillingStation.getFuelPricesMatrix().getPrice(i, 0)
                        entries.add(Entry(prices.size.toFloat(), currentPrice))


                        val fuel = FuelType.fromIndex(i)

                        val dataSet = LineDataSet(entries, fuel.fuelName)
                        dataSet.setLineWidth(3f)
                        dataSet.setCircleRadius(5f)
                        val fuelColor = getFuelColor(fuel)
                        dataSet.setColor(fuelColor)
                        dataSet.setCircleColor(fuelColor)
                        dataSet.setHighlightEnabled(true)
                        dataSet.setHighLightColor(fuelColor)
                        // Only the vertical highlight line is drawn, marking the selected date.
                        dataSet.setDrawHorizontalHighlightIndicator(false)
                        dataSets.add(dataSet)
                    }
                }
            }
            val data: LineData = LineData(dataSets)
            // Point values are not printed on the chart; the marker view shows the selected price
            // instead.
            data.setDrawValues(false)
            requireBinding().chart.setData(data)
            val legend = requireBinding().chart.legend
            legend.setForm(Legend.LegendForm.CIRCLE)
            legend.setFormSize(6f)
            legend.setTypeface(Typeface.DEFAULT_BOLD)
            legend.setTextColor(ContextCompat.getColor(requireContext(), R.color.historical_font))
            // Tells the chart its data changed so that axis ranges and the legend are worked out
            // again.
            requireBinding().chart.notifyDataSetChanged()
        }
    }

    private fun getFuelColor(fuel: FuelType?): Int {
        // A null fuel gets white; every FuelType value has its own color resource, which keeps the
        // when exhaustive.
        if (fuel == null) {
            return Color.WHITE
        }
        val context = requireContext()
        return when (fuel) {
            FuelType.GASOLINA_95 -> ContextCompat.getColor(
                context, R.color.historical_g95
            )

            FuelType.GASOLINA_95_NO_PRO -> ContextCompat.getColor(
                context, R.color.historical_g95_no_pro
            )

            FuelType.GASOLINA_98 -> ContextCompat.getColor(context, R.color.historical_g98)
            FuelType.DIESEL -> ContextCompat.getColor(
                context, R.color.historical_diesel
            )

            FuelType.DIESEL_MEJORADO -> ContextCompat.getColor(
                context, R.color.historical_diesel_m
            )

            FuelType.GASOLEO_B -> ContextCompat.getColor(
                context, R.color.historical_gasoleo_b
            )

            FuelType.GASOLEO_C -> ContextCompat.getColor(
                context, R.color.historical_gasoleo_c
            )

            FuelType.BIODIESEL -> ContextCompat.getColor(
                context, R.color.historical_biodiesel
            )

            FuelType.BIOETANOL -> ContextCompat.getColor(
                context, R.color.historical_bioetanol
            )

            FuelType.GLP -> ContextCompat.getColor(context, R.color.historical_glp)
            FuelType.GNC -> ContextCompat.getColor(context, R.color.historical_gnc)
        }
    }

    private fun requireBinding(): FragmentHistoricalBinding {
        // Throws whenever it is called outside the window between onCreateView and onDestroyView.
        return _binding ?: throw IllegalArgumentException("Required value was null.")
    }

    private fun updateStationInfo() {
        // The name is the upper-cased sign, or a fixed string when there is no sign. The address
        // is the capitalized street, a new line, the town, then the postcode unless it is 0, and
        // the capitalized region in brackets.
        fillingStation?.let { station ->
            if (station.sign != null) {
                requireBinding().stationName.text = station.sign!!.uppercase(Locale.getDefault())
            } else {
                requireBinding().stationName.text = resources.getString(R.string.filling_station_no_name)
            }
            var address = WordUtils.capitalizeFully(station.address) + "\n" + station.town
            if (station.postcode != 0) {
                address += ", " + station.postcode
            }
            address += " (" + WordUtils.capitalizeFully(station.countryDivision) + ")"
            requireBinding().stationAddress.text = address
        }
    }


    /**
     * Styling is done once per view; the data is set later by updateChartData.
     */
    private fun setupChart() {
        val context = requireContext()
        val description = Description()
        // An empty text stops the chart from drawing a description label.
        description.setText("")
        requireBinding().chart.setDescription(description)
        val xAxis = requireBinding().chart.xAxis
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.setPosition(XAxis.XAxisPosition.TOP)
        xAxis.setValueFormatter(dayMonthAxisValueFormatter)
        val axisLeft = requireBinding().chart.axisLeft
        axisLeft.setDrawGridLines(false)
        axisLeft.setValueFormatter(priceAxisValueFormatter)
        // The right axis draws no line or labels, but it is given the same formatter as the left
        // axis.
        val axisRight = requireBinding().chart.axisRight
        axisRight.setDrawGridLines(false)
        axisRight.setDrawAxisLine(false)
        axisRight.setDrawLabels(false)
        axisRight.setValueFormatter(priceAxisValueFormatter)


        requireBinding().chart.setDrawBorders(true)
        requireBinding().chart.setTouchEnabled(true)
        requireBinding().chart.setDragEnabled(true)
        requireBinding().chart.setScaleEnabled(true)
        requireBinding().chart.setPinchZoom(true)

        // Tapping a point shows this marker with that point's price and date.
        val markerView = ChartMarkerView(context, R.layout.historical_custom_marker_view)
        requireBinding().chart.setMarker(markerView)
        // Keeps the first and last date labels inside the chart bounds.
        xAxis.setAvoidFirstLastClipping(true)
        val boldTypeface = Typeface.DEFAULT_BOLD
        xAxis.setTypeface(boldTypeface)
        axisLeft.setTypeface(boldTypeface)
        axisRight.setTypeface(boldTypeface)

        val theme = context.theme
        val borderColor = ThemeAttributes.resolveColor(theme, R.attr.colorOnSurface)
        val legendAndTextColor = ContextCompat.getColor(context, R.color.historical_font)

        requireBinding().chart.setBorderColor(borderColor)
        xAxis.setAxisLineColor(borderColor)
        axisLeft.setAxisLineColor(borderColor)
        axisRight.setAxisLineColor(borderColor)

        xAxis.setTextColor(legendAndTextColor)
        axisLeft.setTextColor(legendAndTextColor)
        axisRight.setTextColor(legendAndTextColor)

        requireBinding().chart.invalidate()
    }

    override fun onClick(v: View) {
        // The panel is hidden by the activity, which must be a SmartRefuelingActivity for the cast
        // to work.
        if (v.id == R.id.btnClose) {
            (activity as SmartRefuelingActivity).hideHistoricalPanel()
        }
    }

    // View for markers displayed over the selected entry
    inner class ChartMarkerView(context: Context, layoutResource: Int) :
        MarkerView(context, layoutResource) {
        private val txtPrice = findViewById<TextView>(R.id.txtPrice)
        private val txtDate = findViewById<TextView>(R.id.txtDate)
        /**
         * Cached until the next refreshContent, which resets it so the offset is worked out from
         * the marker's size after new text.
         */
        private var offset: MPPointF? = null

        override fun refreshContent(entry: Entry, highlight: Highlight) {
            // The price uses three decimals followed by the per-volume unit string.
            val price = Utils.formatNumber(entry.getY(), 3, true) + " " + resources.getString(
                R.string.cost_per_volume_unit
            )
            txtPrice.text = price
            // The same index-to-date rule as the x-axis formatter, so the marker date matches the
            // axis label.
            val historicalFuelDateIndex = entry.getX().toInt()
            val fuelDates = fillingStationFuelsHistorical?.fuelDates ?: listOf()
            val date =
                if (historicalFuelDateIndex < fuelDates.size) {
                    dateFormat.format(fuelDates[historicalFuelDateIndex])
                } else {
                    dateFormat.format(
                        fillingStation?.fuelDate
                            ?: throw IllegalArgumentException("Required value was null.")
                    )
                }
            txtDate.text = date
            offset = null
            // The base class is called after the text is set so it can lay out the marker with the
            // new content.
            super.refreshContent(entry, highlight)
        }

        override fun getOffset(): MPPointF {
            if (offset == null) {
                // Centers the marker horizontally on the point and places it fully above it.
                offset = MPPointF(-(this.width / 2).toFloat(), -this.height.toFloat())
            }
            return offset as MPPointF
        }
    }

    /**
     * Replaces the shown station without recreating the fragment, and writes the values into the
     * arguments so a recreated fragment restores this station in onCreate.
     */
    fun setStationData(
        fillingStationParcelableWrapper: FillingStationParcelable,
        fuelPriceMetrics: PriceThresholds
    ) {
        val args = requireArguments()
        args.putParcelable(
            "fillingStationParcelableWrapper",
            fillingStationParcelableWrapper
        )
        args.putParcelable("fuelPriceMetrics", fuelPriceMetrics)

        fillingStation = fillingStationParcelableWrapper.fillingStation
        this.fuelPriceMetrics = fuelPriceMetrics
        // Starts a new observation at once; its onSubscribe disposes the previous one.
        loadHistoricalData()
    }
}
