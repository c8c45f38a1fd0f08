/*
 * Turns a fuel station's price category, distance and price date into the colors, drawable
 * resources and map marker generators used to show it. Colors are resolved once in the
 * constructor. The three marker generators each get an inflated layout and no background, then
 * re-render on the main thread whenever the station results or the discount setting emits. Price
 * lookups are three-way mappings over every category, distance uses thirds of the user's maximum
 * distance, and date coloring uses whole days of age.
 */
package com.dranotro.smartrefueling

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import io.reactivex.android.schedulers.AndroidSchedulers
import com.dranotro.proguardrepackagedclasses.ContextColor
import io.reactivex.Observable
import com.google.maps.android.ui.IconGenerator
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * Defines the different graphical styles to be used when processing/displaying filling stations
 */
class FillingStationStyle(context: Context, layoutInflater: LayoutInflater,
                          smartRefuelingUpdateManager: StationDataManager,
                          private val userPreferences: RefuelingSettings) {

    /**
     * There is one generator per price category, and markerIconFor hands out these same instances,
     * so every caller shares the content view each one holds.
     */
    private val greenMarker = IconGenerator(context)
    private val orangeMarker = IconGenerator(context)
    private val redMarker = IconGenerator(context)

    /**
     * These color ints stay 0 until init resolves them from resources, and the same holds for the
     * distance and date colors below.
     */
    private var cheapPriceColor = 0
    private var normalPriceColor = 0
    private var expensivePriceColor = 0

    private var nearDistanceColor = 0
    private var midDistanceColor = 0
    private var farDistanceColor = 0

    private var todayDateColor = 0
    private var yesterdayDateColor = 0
    private var olderDateColor = 0

    /**
     * This scratch array is reused by both grayscale conversions in init, and only index 2, the
     * HSV value, is kept each time.
     */
    private val hsvBuffer = FloatArray(3) { _ -> 0f }

    /**
     * These hold the brightness of the darkest and lightest grayscale resource colors, as HSV
     * values from 0 to 1.
     */
    private var darkestGrayValue: Float = 0f
    private var lightestGrayValue: Float = 0f

    /**
     * colorForFuelDate reuses this calendar but reads only its millisecond time, so the zone and
     * locale do not change the day count.
     */
    private val calendar = GregorianCalendar(TimeZone.getTimeZone("Europe/Madrid"), Locale.US)


    /**
     * makeIcon renders each generator's content view to a bitmap, and the returned bitmaps are not
     * kept here.
     */
    fun refreshMarkers() {
        greenMarker.makeIcon()
        redMarker.makeIcon()
        orangeMarker.makeIcon()
    }

    /**
     * The content views are set on the generators before the subscription below can call
     * refreshMarkers. combineLatest first emits once both sources have emitted, then again on each
     * later emission from either. The emitted values are ignored and only trigger a redraw on the
     * main thread.
     */
    init {

        // Green marker creation
        greenMarker.setBackground(null)
        // The layout is inflated with no parent, so its root becomes the generator's whole content
        // view.
        val greenView = layoutInflater.inflate(R.layout.filling_stations_map_fragment_icon_green, null)
        greenMarker.setContentView(greenView)

        // Orange marker creation
        orangeMarker.setBackground(null)
        val orangeView = layoutInflater.inflate(R.layout.filling_stations_map_fragment_icon_orange, null)
        orangeMarker.setContentView(orangeView)

        // Red marker creation
        redMarker.setBackground(null)
        val redView = layoutInflater.inflate(R.layout.filling_stations_map_fragment_icon_red, null)
        redMarker.setContentView(redView)

        // Regenerate the marker icons whenever the stations or the discount setting change
        Observable.combineLatest(smartRefuelingUpdateManager.stationsResultSubject,
                userPreferences.applyDiscountsFlow) { _, _ -> true }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { refreshMarkers() }

        cheapPriceColor = ContextColor.getColor(context, R.color.fslist_fuelprice_green)
        normalPriceColor = ContextColor.getColor(context, R.color.fslist_fuelprice_orange)
        expensivePriceColor = ContextColor.getColor(context, R.color.fslist_fuelprice_red)

        nearDistanceColor = ContextColor.getColor(context, R.color.fslist_distance_green)
        midDistanceColor = ContextColor.getColor(context, R.color.fslist_distance_orange)
        farDistanceColor = ContextColor.getColor(context, R.color.fslist_distance_red)

        todayDateColor = ContextColor.getColor(context, R.color.fslist_fueldate_green)
        yesterdayDateColor = ContextColor.getColor(context, R.color.fslist_fueldate_orange)
        olderDateColor = ContextColor.getColor(context, R.color.fslist_fueldate_red)

        // colorToHSV overwrites hsvBuffer, so index 2 is read right after each call, before the
        // second conversion replaces the first result.
        Color.colorToHSV(ContextColor.getColor(context, R.color.fslist_grayscale_darkest), hsvBuffer)
        darkestGrayValue = hsvBuffer[2]

        Color.colorToHSV(ContextColor.getColor(context, R.color.fslist_grayscale_lightest), hsvBuffer)
        lightestGrayValue = hsvBuffer[2]

    }


    /**
     * The user's maximum distance is split into three equal bands. With maxDistance 30, range is
     * 10, so 9.9 is near, 15 is mid, and 20 is far because it is not below 20. If maxDistance is
     * 0, every distance is far.
     */
    fun colorForDistance(distance: Double): Int {
        val range = userPreferences.maxDistance / 3.0

        return when {
            distance < range -> nearDistanceColor
            distance < 2*range -> midDistanceColor
            else -> farDistanceColor
        }
    }

    /**
     * This mapping and the ones below each cover all three categories: CHEAP maps to green, NORMAL
     * to orange and EXPENSIVE to red. A new category must be added to each of these when
     * expressions.
     */
    @DrawableRes fun priceCircleDrawable(fuelPriceCategory: PriceThresholds.PriceCategory): Int {
        return when (fuelPriceCategory) {
            PriceThresholds.PriceCategory.CHEAP -> R.drawable.circle_green
            PriceThresholds.PriceCategory.EXPENSIVE -> R.drawable.circle_red
            PriceThresholds.PriceCategory.NORMAL -> R.drawable.circle_orange
        }
    }


    /**
     * Whole days come from truncating the millisecond difference: 36 h gives 1 (yesterday) and 23
     * h gives 0 (today). A fuelDate later than the calendar's time gives a negative count, which
     * also counts as today. The calendar is set to now at each call.
     */
    fun colorForFuelDate(fuelDate: Date): Int {
        calendar.timeInMillis = System.currentTimeMillis()
        val currentDate = calendar.time.time
        // A day is 86,400,000 ms, and Long division truncates toward zero. So 47 h gives 1 and 48
        // h gives 2 (older), and a date 5 h ahead also gives 0.
        val days = (currentDate - fuelDate.time) / (3600 * 24 * 1000)

        return when {
            days <= 0 -> todayDateColor
            days == 1L -> yesterdayDateColor
            else -> olderDateColor
        }
    }


    @ColorInt fun colorForPrice(fuelPriceCategory: PriceThresholds.PriceCategory): Int {
        return when (fuelPriceCategory) {
            PriceThresholds.PriceCategory.CHEAP -> cheapPriceColor
            PriceThresholds.PriceCategory.EXPENSIVE -> expensivePriceColor
            PriceThresholds.PriceCategory.NORMAL -> normalPriceColor
        }
    }


    @DrawableRes fun gotoMapDrawable(fuelPriceCategory: PriceThresholds.PriceCategory): Int {
        return when (fuelPriceCategory) {
            PriceThresholds.PriceCategory.CHEAP -> R.drawable.ic_goto_map_green
            PriceThresholds.PriceCategory.EXPENSIVE -> R.drawable.ic_goto_map_red
            PriceThresholds.PriceCategory.NORMAL -> R.drawable.ic_goto_map_orange
        }
    }


    /**
     * This returns one of the three shared generators built in init, whose icons refreshMarkers
     * re-renders.
     */
    fun markerIconFor(fuelPriceCategory: PriceThresholds.PriceCategory): IconGenerator {
        return when (fuelPriceCategory) {
            PriceThresholds.PriceCategory.CHEAP -> greenMarker
            PriceThresholds.PriceCategory.EXPENSIVE -> redMarker
            PriceThresholds.PriceCategory.NORMAL -> orangeMarker
        }
    }


    @DrawableRes fun stationMarkerDrawable(fuelPriceCategory: PriceThresholds.PriceCategory): Int {
        return when (fuelPriceCategory) {
            PriceThresholds.PriceCategory.CHEAP -> R.drawable.ic_filling_station_marker_green
            PriceThresholds.PriceCategory.EXPENSIVE -> R.drawable.ic_filling_station_marker_red
            PriceThresholds.PriceCategory.NORMAL -> R.drawable.ic_filling_station_marker_orange
        }
    }
}
