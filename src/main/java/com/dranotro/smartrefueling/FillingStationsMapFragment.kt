/*
 * Shows fuel station search results as markers on a Google map, with an optional saved route line,
 * and keeps the camera framed on them. Preference flows and the station results subject are
 * subscribed in onResume and dropped in onPause. They feed cached fields, and a change triggers
 * updateMarkers, updateRoute or applyMapSettings. updateMarkers rebuilds the markers and the route
 * polyline, then calls updateCamera, which either centres on a selected station or fits the union
 * of search and result bounds. Camera work needs both a ready map and a MapView with a non-zero
 * size, so it is retried from onMapReady and from the first layout, and a seek bar hides markers
 * past its progress index.
 */
package com.dranotro.smartrefueling

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Location
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.SeekBar
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.dranotro.proguardrepackagedclasses.BaseFragment
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.dranotro.proguardrepackagedclasses.FillingStationsQueryResults
import io.reactivex.rxkotlin.addTo
import com.google.maps.android.SphericalUtil
import io.reactivex.disposables.CompositeDisposable
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import androidx.core.content.ContextCompat
import io.reactivex.schedulers.Schedulers
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.GoogleMap
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Acts as its own listener for map clicks, the my-location button and the result-count seek bar.
 * The MapView's lifecycle must be forwarded by hand, which onStart, onResume, onPause, onStop,
 * onLowMemory and onDestroyView do.
 */
class FillingStationsMapFragment : BaseFragment(), OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMyLocationClickListener,
                                   SeekBar.OnSeekBarChangeListener {
    /**
     * Zoom used by moveCameraToLocation; focusSelectedStation raises it to 15 for one move and
     * then sets it back.
     */
    private var defaultZoom: Int = DEFAULT_ZOOM
    /**
     * Fid of the station to focus, or -1 for none. It comes from the intent extra or
     * setSelectedStationId, and updateMarkers clears it after each redraw.
     */
    private var selectedStationId: Int = -1
    /**
     * Holds the subscriptions made in onResume and the reverse-geocoding one. onPause calls clear,
     * not dispose, so the same container can be reused on the next resume.
     */
    private val subscriptions: CompositeDisposable = CompositeDisposable()

    @field:Inject
    lateinit var smartRefuelingUpdateManager: StationDataManager

    private var googleMap: GoogleMap? = null
    /**
     * Last bounds the camera was fitted to. Setting it to null makes the next updateCameraBounds
     * refit even when the computed bounds have not changed.
     */
    private var cameraBounds: LatLngBounds? = null
    private var routePoints: List<LatLng>? = null
    private var routeBounds: LatLngBounds? = null
    /**
     * Area the user searched: the route's bounds when a route is set, otherwise a box about 500 m
     * to each side of the current coordinates, or null when neither is known.
     */
    private val searchBounds: LatLngBounds?
        get() =
            routeBounds ?: locationManager.coordinates?.let {
                boundsAroundLocation(LatLng(it.latitude, it.longitude), SEARCH_BOUNDS_SIZE_METERS)
            }

    /**
     * Map size at the last camera move; updateCameraBounds refits when the current size differs.
     * The zeros set in onCreate make sure the first fit always runs.
     */
    private var mapHeight = 0
    private var mapWidth = 0
    private var boundsPadding = 0
    private lateinit var mapView: MapView
    private lateinit var resultsSeekBar: SeekBar
    /**
     * Kept outside the view so onViewCreated can restore the seek bar when the view is recreated.
     */
    private var seekBarMax = 0
    private var seekBarProgress = 0

    @field:Inject
    lateinit var locationManager: LocationTracker
    @field:Inject
    lateinit var resourcesHelper: FillingStationStyle

    @field:Inject
    lateinit var userPreferences: RefuelingSettings

    @field:Inject
    lateinit var googleMapsAPIClient: GeocoderHelper
    private var queryResults: FillingStationsQueryResults? = null
    /**
     * Lookup by station fid, used by focusSelectedStation to find the selected station.
     */
    private var stationsById: SparseArray<FillingStation>? = null
    /**
     * Markers in the same order as the result stations, so index i pairs with seek bar progress i.
     */
    private var markers: ArrayList<Marker>? = null
    /**
     * The same markers keyed by station, so the selected station's marker can be found without a
     * scan.
     */
    private var markersByStation: MutableMap<FillingStation, Marker>? = null
    /**
     * Last values seen from the preference flows; an emission equal to the cached value is
     * ignored.
     */
    private var showPrices = true
    private var satelliteMode = false
    private var routeJson = ""
    /**
     * Bounds covering every station marker of the last redraw, or null when there are none.
     */
    private var resultBounds: LatLngBounds? = null
    /**
     * Only the latest long-click lookup is kept; a new long click disposes the previous one.
     */
    private var addressSearchSubscription: Disposable? = null

    /**
     * Only records the id. The camera moves to that station on the next updateCamera or
     * updateMarkers call, and updateMarkers then clears the id.
     */
    fun setSelectedStationId(newStationId: Int) {
        selectedStationId = newStationId
    }

    /**
     * Seeds the cached settings from stored preferences, so userPreferences must already be
     * injected when the fragment attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        showPrices = userPreferences.priceInMarkers
        satelliteMode = userPreferences.satelliteView
        routeJson = userPreferences.routeJson
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapHeight = 0
        mapWidth = 0
        // Padding in pixels kept between the fitted bounds and the map edges.
        boundsPadding = resources.getDimensionPixelSize(R.dimen.map_bounds_padding)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.filling_stations_map_fragment, container, false)

    /**
     * Clears the markers and result bounds, and nulls googleMap so that the update methods, which
     * check googleMap, do nothing until onMapReady sets it again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        googleMap?.clear()
        markers?.clear()
        markersByStation?.clear()
        resultBounds = null
        mapView.onDestroy()
        googleMap = null
    }

    companion object {
        private const val DEFAULT_ZOOM = 13
        /**
         * Half the side of the search box built around the current location when there is no
         * route.
         */
        private const val SEARCH_BOUNDS_SIZE_METERS = 500.0
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()

        // Emissions are delivered on the main thread because the handlers touch the map and views.
        userPreferences.priceInMarkersFlow
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe {
                         if (it != showPrices) {
                             showPrices = it
                             updateMarkers()
                         }
                     }.addTo(subscriptions)
        // A route change rebuilds the route points and redraws. It also resets the camera bounds,
        // so the view refits to the new route.
        userPreferences.routeJsonFlow
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe {
                         if (it != routeJson) {
                             routeJson = it
                             updateRoute()
                             // The results of the new route may have come first: redraw them with its line.
                             updateMarkers()
                             updateCamera(true)
                         }
                     }.addTo(subscriptions)
        userPreferences.satelliteViewFlow
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe {
                         if (it != satelliteMode) {
                             satelliteMode = it
                             applyMapSettings()
                         }
                     }.addTo(subscriptions)
        // Station queries are subscribed on the io scheduler and observed on the main thread. A
        // result equal to the current one is skipped; a new one refills the lookup, the seek bar
        // and the markers.
        smartRefuelingUpdateManager.stationsResultSubject
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe {
                         if (it != queryResults) {
                             queryResults = it
                             updateStationData()
                         }
                     }.addTo(subscriptions)
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
        // Drops the subscriptions made in onResume
        subscriptions.clear()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    /* Injection */
    override fun injectDependencies() {
        (requireActivity() as SmartRefuelingBaseActivity).appComponent.memberFillingStationsMapFragment(this)
    }

    /**
     * Runs on every view creation. It takes the station to focus from the activity's intent,
     * restores the seek bar from the saved max and progress, and starts both the map load and a
     * one-shot layout listener. Whichever of onMapReady or that listener runs second finds both a
     * map and a size, so fitCameraIfReady then moves the camera.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        val extras = activity.intent.extras
        if (extras != null && extras.containsKey("FILLING_STATION_ID_KEY")) {
            selectedStationId = extras.getInt("FILLING_STATION_ID_KEY")
        } else {
            // With no extra, any leftover selection is dropped.
            clearSelectedStation()
        }
        // Makes camera work on this new view wait for onMapReady.
        googleMap = null
        mapView = view.findViewById(R.id.mapView)
        resultsSeekBar = view.findViewById(R.id.numResultsSeekBar)
        with(resultsSeekBar) {
            setOnSeekBarChangeListener(this@FillingStationsMapFragment)
            max = seekBarMax
            progress = seekBarProgress
        }
        mapView.onCreate(savedInstanceState)
        mapView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so the fit runs only after the first layout.
                mapView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                fitCameraIfReady()
            }
        })
        mapView.getMapAsync(this)
    }

    /**
     * Turns a long press into a manual location. It reverse-geocodes the point on the io scheduler
     * and stores it with the first address's joined lines. When there is no address, or the lookup
     * fails (errors become an empty list), it stores the coordinates as text. For example, 45.5
     * and 9.25 become "45.500000, 9.250000", written with the default locale's decimal separator.
     */
    override fun onMapLongClick(point: LatLng) {
        val coordinates = Coordinates.fromLatLng(point)
        // Dropping the earlier lookup keeps a slow earlier result from overwriting the location of
        // a later click.
        addressSearchSubscription?.dispose()
        addressSearchSubscription =
            googleMapsAPIClient.reverseGeocode(coordinates,
                                                    resources.getInteger(R.integer.address_search_max_results))
                         .subscribeOn(Schedulers.io())
                         .observeOn(AndroidSchedulers.mainThread())
                         .onErrorReturnItem(emptyList())
                         .subscribe { addresses ->
                             val firstAddress: Address? = addresses.firstOrNull()
                             val formattedAddress =
                                     if (firstAddress != null) {
                                         GeocoderHelper.joinAddressLines(firstAddress)
                                     } else {
                                         String.format(Locale.getDefault(), "%.6f, %.6f", coordinates.latitude, coordinates.longitude)
                                     }
                             userPreferences.setManualLocation(coordinates, formattedAddress)
                         }.addTo(subscriptions)
    }

    /**
     * Returning true consumes the click, so the map's own recentring does not run. Instead the
     * selection is dropped, and the camera bounds are reset and refitted.
     */
    override fun onMyLocationButtonClick(): Boolean {
        clearSelectedStation()
        updateCamera(true)
        return true
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    /**
     * Only user drags count here; setting progress in code, as updateStationData and onViewCreated
     * do, leaves marker visibility alone.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            seekBarProgress = progress
            // With progress 2, markers at indices 0, 1 and 2 stay visible and the rest are hidden.
            updateMarkerVisibility(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
    /**
     * A tap on the location dot opens LocationTypeDialog.
     */
    override fun onMyLocationClick(location: Location) {
        LocationTypeDialog.newInstance().show(requireActivity().supportFragmentManager,
                                              LocationTypeDialog::class.simpleName)
    }

    /**
     * setUpMap and camera calls only take effect from here on; before this, googleMap is null and
     * they do nothing.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this@FillingStationsMapFragment.googleMap = googleMap
        setUpMap()
    }

    /**
     * Animates the camera so that all of bounds shows, with paddingInPixels kept at each edge. If
     * the retry after layout also fails, the move is dropped.
     */
    private fun moveCameraToBounds(bounds: LatLngBounds, paddingInPixels: Int) {
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, paddingInPixels)
        try {
            googleMap?.animateCamera(cameraUpdate)
        } catch (e: IllegalStateException) {
            // The map has no size yet: retry once the layout is done
            view?.apply {
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                            try {
                                googleMap?.animateCamera(cameraUpdate)
                            } catch (e1: IllegalStateException) {
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Wires the map: the location tracker becomes its location source, and the UI controls and
     * listeners are set. It then brings the route, camera and markers up to date. Markers are
     * drawn here only if results arrived while there was no map, since updateMarkers then left the
     * marker list empty.
     */
    private fun setUpMap() {
        googleMap?.run {
            setLocationSource(locationManager)
            try {
                isMyLocationEnabled = true
            } catch (e: SecurityException) {
                // We don't have the required location permission. User should grant it to see his location.
            }
            // Enable the map's UI controls
            with(uiSettings) {
                isCompassEnabled = true
                isMapToolbarEnabled = true
                isMyLocationButtonEnabled = true
                isZoomControlsEnabled = true
            }
            setOnMapLongClickListener(this@FillingStationsMapFragment)
            setOnMyLocationButtonClickListener(this@FillingStationsMapFragment)
            setOnMyLocationClickListener(this@FillingStationsMapFragment)
            applyMapSettings()
            // The saved route is read first, so the first markers and camera already take it in.
            updateRoute()
            fitCameraIfReady()
            if (queryResults != null && markers.isNullOrEmpty()) {
                updateMarkers()
            }
            // Info window clicks are routed to the hosting activity.
            setOnInfoWindowClickListener(activity as SmartRefuelingActivity?)
        }
    }

    /**
     * Reads the satellite preference from userPreferences, not from the cached satelliteMode. It
     * picks the night style when the dark_mode_enabled resource is true; passing null restores the
     * default style.
     */
    private fun applyMapSettings() {
        googleMap?.run {
            // Map type: 4 is hybrid (satellite), 1 is normal
            if (userPreferences.satelliteView) {
                mapType = GoogleMap.MAP_TYPE_HYBRID
            } else {
                mapType = GoogleMap.MAP_TYPE_NORMAL
            }
            if (requireContext().resources.getBoolean(R.bool.dark_mode_enabled) == true) {
                setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.mapstyle_night))
            } else {
                setMapStyle(null)
            }
        }
    }

    /**
     * Guard shared by onMapReady and the first layout. updateCamera(false) keeps the existing
     * bounds, so an unchanged view is not refitted.
     */
    private fun fitCameraIfReady() {
        if (googleMap != null && mapView.height != 0 && mapView.width != 0) {
            updateCamera(false)
        }
    }

    /**
     * Rebuilds the fid lookup and the seek bar from the latest results, then redraws. Null or
     * empty results leave the lookup empty and the seek bar as it was, but updateMarkers still
     * clears the map.
     */
    private fun updateStationData() {
        stationsById?.clear()
        queryResults?.takeIf { it.size > 0 }?.run {
            val stationsById = stationsById ?: SparseArray(size)
            this@FillingStationsMapFragment.stationsById = stationsById
            for (station in stations) {
                stationsById.put(station.fid, station)
            }
            // With 10 stations the max is 9. When the count changed, say from 5 (max 4), progress
            // jumps to 9 so that every marker shows. With the same count, the user's chosen
            // progress is kept.
            seekBarMax = size - 1
            if (resultsSeekBar.max != seekBarMax) {
                seekBarProgress = seekBarMax
            }
            with(resultsSeekBar) {
                max = seekBarMax
                progress = seekBarProgress
            }
        }
        updateMarkers()
    }

    /**
     * Applies the seek bar limit to the markers already on the map, without redrawing them.
     */
    private fun updateMarkerVisibility(progress: Int) =
        markers?.apply { forEachIndexed { index, marker -> marker.isVisible = index <= progress } }

    /**
     * Replaces the route state from a directions response. The bounds are the union of every
     * route's northeast and southwest corners, and the points are the response's full route. A
     * null response leaves both null, so searchBounds falls back to the location box and no
     * polyline is drawn.
     */
    private fun setRoute(response: GoogleMapsDirectionsResponse?) {
        routeBounds = null
        routePoints = null
        response?.apply {
            val boundsBuilder = LatLngBounds.builder()
            for (route in routes) {
                val northeast = LatLng(route.bounds.northeast.lat, route.bounds.northeast.lng)
                val southwest = LatLng(route.bounds.southwest.lat, route.bounds.southwest.lng)
                boundsBuilder.include(northeast)
                boundsBuilder.include(southwest)
            }
            routeBounds = boundsBuilder.build()
            // The getter decodes the route on first use; the field alone may still be null.
            routePoints = getFullRoute()
        }
    }

    /**
     * Reads the stored route from preferences; called from setUpMap and when routeJson changes.
     */
    private fun updateRoute() {
        setRoute(userPreferences.route)
    }

    /**
     * Clears the map and redraws one marker per result station plus the route polyline, then
     * updates the camera and drops the selection. Called with no map, it only empties the marker
     * collections, which setUpMap later refills.
     */
    fun updateMarkers() {
        val googleMap = googleMap
        if (googleMap != null) {
            googleMap.clear()
            resultBounds = null
            queryResults?.run {
                // The visibility limit is read from the seek bar widget at redraw time.
                val visibleLimit = resultsSeekBar.progress
                val currentMarkers = markers
                if (currentMarkers != null) {
                    currentMarkers.clear()
                } else {
                    markers = ArrayList(size)
                }
                val markersByStation = markersByStation ?: HashMap(size)
                this@FillingStationsMapFragment.markersByStation = markersByStation
                markersByStation.clear()
                // Marker icons are shared between stations with the same price text
                val iconCache = HashMap<String, BitmapDescriptor>()
                // Reads the stored preference, not the cached showPrices field.
                val showPrices = userPreferences.priceInMarkers

                if (size > 0) {
                    val boundsBuilder = LatLngBounds.builder()
                    val thresholds = priceThresholds
                    val pricePostfix = " ${resources.getString(R.string.cost_per_volume_unit)}"
                    val distancePostfix = " ${resources.getString(R.string.km)}"
                    for (i in 0 until size) {
                        val station = stationAt(i)
                        val rawStationPrice = station.bestPricePerLiter
                        // Three decimals, so 1.5 becomes "1.500" with the locale's separator. The
                        // same text keys the icon cache.
                        val stationPrice = "%.3f".format(Locale.getDefault(), rawStationPrice)
                        val iconKey = stationPrice
                        val priceText = stationPrice + pricePostfix
                        // The price category from the results' thresholds picks the icon style.
                        val category = thresholds.classify(rawStationPrice)
                        // The getter builds the LatLng on first use; the field alone may still be null.
                        val latLng = station.getLatLng()
                        boundsBuilder.include(latLng)

                        // With a route, the shown distance is the station's distanceToRouteOrigin;
                        // otherwise it is station.distance. Both print with two decimals, so 3.456
                        // gives "3.46", followed by the km string.
                        val distanceSource = routePoints?.run { station.distanceToRouteOrigin }
                                                     ?: station.distance
                        val distanceValue = "%.2f".format(Locale.getDefault(), distanceSource)
                        val distanceText =  distanceValue + distancePostfix
                        val name = station.sign
                                ?.run { uppercase(Locale.getDefault()) }
                                    ?: resources.getString(R.string.filling_station_no_name)
                        // The title joins the upper-cased sign (or the no-name string), the price
                        // text and the distance text with " - ".
                        val markerTitle = "$name - $priceText - $distanceText"
                        val markerSnippet = station.address
                        var iconBitmap = iconCache[iconKey]
                        // With prices on, the icon is a bitmap generated from the price text; with
                        // them off, it is a drawable chosen by category. Either is built once per
                        // distinct price text.
                        if (iconBitmap == null) {
                            iconBitmap =
                                    if (showPrices) {
                                        BitmapDescriptorFactory.fromBitmap(resourcesHelper.markerIconFor(category!!).makeIcon(iconKey))
                                    } else {
                                        BitmapDescriptorFactory.fromResource(resourcesHelper.stationMarkerDrawable(category!!))
                                    }
                            iconCache[iconKey] = iconBitmap
                        }
                        val markerOptions = MarkerOptions().position(latLng)
                                .title(markerTitle)
                                .snippet(markerSnippet)
                                .icon(iconBitmap)
                        val marker = googleMap.addMarker(markerOptions)
                        if (marker != null) {
                            marker.tag = station
                            markers?.add(marker)
                            // A marker past the seek bar limit starts hidden, but the selected
                            // station's marker is always shown with its info window open.
                            marker.isVisible = i <= visibleLimit
                            if (selectedStationId == station.fid) {
                                marker.isVisible = true
                                marker.showInfoWindow()
                            }
                            // A null marker is skipped, which leaves that station out of both
                            // collections.
                            markersByStation[station] = marker
                        }
                    }
                    // The builder always holds at least one point here, since size is above zero.
                    // A build failure leaves resultBounds null.
                    resultBounds =
                            with (boundsBuilder) {
                                try { build() } catch (_: Exception) { null }
                            }
                }
            }
            // The polyline is added again on each redraw because googleMap.clear() removed the
            // earlier one.
            routePoints?.run {
                val polyLineOptions = PolylineOptions()
                for (point in this) {
                    polyLineOptions.add(point)
                }
                polyLineOptions.color(ContextCompat.getColor(requireContext(), R.color.route_color))
                googleMap.addPolyline(polyLineOptions)
            }
            // Runs before clearSelectedStation, so a pending selected station is focused by this
            // redraw and then forgotten.
            updateCamera(false)
            clearSelectedStation()
        } else {
            markers?.clear()
            markersByStation?.clear()
        }
    }

    /**
     * focusSelectedStation runs only when the map exists and has a size; when it moves to a
     * station, bounds fitting is skipped. resetBounds true clears the last fitted bounds, so
     * updateCameraBounds refits even when the bounds are unchanged.
     */
    private fun updateCamera(resetBounds: Boolean) {
        if (googleMap != null &&
            mapView.height != 0 && mapView.width != 0 && !focusSelectedStation()) {
            if (resetBounds) {
                cameraBounds = null
            }
            updateCameraBounds()
        }
    }

    /**
     * Builds a box centred on latLng whose corners lie radius times √2 away, on bearings of 225
     * and 45 degrees. For 500 m that distance is about 707 m, which puts the corners roughly 500 m
     * off on each axis, giving a box about 1 km across.
     */
    private fun boundsAroundLocation(latLng: LatLng, radiusInMeters: Double): LatLngBounds {
        val distance = radiusInMeters * sqrt(2.0)
        val southWest = SphericalUtil.computeOffset(latLng, distance, 225.0)
        val northEast = SphericalUtil.computeOffset(latLng, distance, 45.0)
        return LatLngBounds(southWest, northEast)
    }

    /**
     * Fits the camera to cameraBounds with the configured padding. It then records the map size
     * used, which updateCameraBounds compares against later.
     */
    private fun fitCameraToBounds() {
        with(mapView) {
            if (height == 0 || width == 0) return
        }
        val bounds = cameraBounds
        if (googleMap != null && bounds != null) {
            moveCameraToBounds(bounds, boundsPadding)
            mapHeight = mapView.height
            mapWidth = mapView.width
        }
    }

    /**
     * Recomputes the target bounds and refits only if the map size changed, there were no earlier
     * bounds, or the bounds differ. When no bounds can be computed, as with no results, it centres
     * on the current coordinates at the default zoom instead.
     */
    private fun updateCameraBounds() {
        googleMap?.run {
            if (mapView.height != 0 && mapView.width != 0) {
                val oldCameraBounds = cameraBounds
                cameraBounds = computeCameraBounds()
                cameraBounds?.run {
                    if (mapView.height != mapHeight || mapView.width != mapWidth || oldCameraBounds == null || oldCameraBounds != this) {
                        fitCameraToBounds()
                    }
                } ?: moveCameraToCoordinates(locationManager.coordinates)
            }
        }
    }

    /**
     * The union of searchBounds and resultBounds when both exist. With results but no search area,
     * it is resultBounds alone. Without results it is null, even when a search area exists.
     */
    private fun computeCameraBounds(): LatLngBounds? =
        searchBounds?.let { searchBounds ->
            resultBounds?.run {
                LatLngBounds.builder().apply {
                    include(searchBounds.northeast)
                    include(searchBounds.southwest)
                    include(this@run.northeast)
                    include(this@run.southwest)
                }.build()
            }
        } ?: resultBounds

    /**
     * Null coordinates leave the camera where it is.
     */
    private fun moveCameraToCoordinates(location: Coordinates?) {
        with(mapView) {
            if (height == 0 || width == 0) return
        }
        location?.run {
            moveCameraToLocation(latitude, longitude)
        }
    }

    /**
     * Centres on the point at the current zoom; used when the zoom preference asks list selections
     * not to zoom.
     */
    private fun moveCameraToLocationKeepZoom(latitude: Double, longitude: Double) {
        with(mapView) {
            if (height == 0 || width == 0) return
        }
        googleMap?.run {
            val target = LatLng(latitude, longitude)
            val position = CameraPosition.Builder().target(target)
                    .zoom(cameraPosition.zoom)
                    .build()
            val cameraUpdate = CameraUpdateFactory.newCameraPosition(position)
            animateCamera(cameraUpdate)
            mapHeight = mapView.height
            mapWidth = mapView.width
        }
    }

    /**
     * Centres on the point and records the map size, as fitCameraToBounds does.
     */
    private fun moveCameraToLocation(latitude: Double, longitude: Double) {
        with(mapView) {
            if (height == 0 || width == 0) return
        }
        googleMap?.run {
            val target = LatLng(latitude, longitude)
            // The zoom is defaultZoom, capped above by maxZoomLevel and raised to at least minZoomLevel.
            val zoom = min(maxZoomLevel, defaultZoom.toFloat())
            val cameraPosition =
                CameraPosition.Builder().target(target)
                        .zoom(max(minZoomLevel, zoom))
                        .build()

            val cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition)
            animateCamera(cameraUpdate)
            mapHeight = mapView.height
            mapWidth = mapView.width
        }
    }

    /**
     * Returns true only when the map exists, has a size, and the selected fid is among the current
     * results. In that case it has centred on the station and opened its marker's info window. A
     * false result lets updateCamera fit bounds instead.
     */
    fun focusSelectedStation(): Boolean {
        with(mapView) {
            if (height == 0 || width == 0) return false
        }

        // SparseArray.get returns null for -1 or for an fid that is not in the results.
        val station = stationsById?.get(selectedStationId)
        if (station != null && googleMap != null) {
            if (userPreferences.zoomFillingStationInList) {
                // A closer zoom for this one move, restored right after it.
                defaultZoom = 15
                moveCameraToLocation(station.latitude, station.longitude)
                defaultZoom = DEFAULT_ZOOM
            } else {
                moveCameraToLocationKeepZoom(station.latitude, station.longitude)
            }
            markersByStation?.run {
                this[station]?.run {
                    isVisible = true
                    showInfoWindow()
                }
            }
            return true
        }
        return false
    }

    /**
     * Opens the detail screen with the station and the results' price thresholds; does nothing
     * when there are no results.
     */
    private fun openStationDetails(fillingStation: FillingStation) {
        queryResults?.run {
            val intent = Intent(activity, FillingStationDetailsActivity::class.java)
            intent.putExtra("fillingStationParcelableWrapper", FillingStationParcelable(fillingStation))
            intent.putExtra("fuelPriceMetrics", priceThresholds)
            startActivity(intent)
        }
    }

    /**
     * Tags are set in updateMarkers; a marker without one is ignored.
     */
    override fun onInfoWindowClick(marker: Marker) {
        val fillingStation = marker.tag as FillingStation?
        if (fillingStation != null) {
            openStationDetails(fillingStation)
        }
    }

    /**
     * cameraBounds is reset only when a selection existed, which forces the next camera update to
     * refit to the results rather than stay on the station. The intent extra is removed every
     * time, so a recreated view does not select the station again.
     */
    private fun clearSelectedStation() {
        if (selectedStationId != -1) {
            selectedStationId = -1
            cameraBounds = null
        }
        requireActivity().intent.removeExtra("FILLING_STATION_ID_KEY")
    }
}
