/*
 * Stand-in for the map that the Google Play services app renders (see StandInMapView). It is the
 * delegate under a real com.google.android.gms.maps.GoogleMap: it keeps the markers, polylines,
 * camera, map type, style, my-location state and listeners that the app sets, draws nothing, and
 * lets a test read them back and act as the user would (tap a marker, its info window, the map,
 * the my-location button or dot). The camera follows Web Mercator at 256 dp per tile, so a fit to
 * bounds gives the zoom a real map would. Nested here: the factories of camera updates and marker
 * icons, and the marker, polyline and UI settings delegates.
 */
package com.dranotro.stubs.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzae;
import com.google.android.gms.internal.maps.zzah;
import com.google.android.gms.internal.maps.zzam;
import com.google.android.gms.internal.maps.zzap;
import com.google.android.gms.internal.maps.zzau;
import com.google.android.gms.internal.maps.zzl;
import com.google.android.gms.internal.maps.zzs;
import com.google.android.gms.internal.maps.zzv;
import com.google.android.gms.internal.maps.zzy;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.ILocationSourceDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzab;
import com.google.android.gms.maps.internal.zzad;
import com.google.android.gms.maps.internal.zzaf;
import com.google.android.gms.maps.internal.zzaj;
import com.google.android.gms.maps.internal.zzal;
import com.google.android.gms.maps.internal.zzan;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzat;
import com.google.android.gms.maps.internal.zzav;
import com.google.android.gms.maps.internal.zzax;
import com.google.android.gms.maps.internal.zzaz;
import com.google.android.gms.maps.internal.zzbb;
import com.google.android.gms.maps.internal.zzbd;
import com.google.android.gms.maps.internal.zzbf;
import com.google.android.gms.maps.internal.zzbh;
import com.google.android.gms.maps.internal.zzbj;
import com.google.android.gms.maps.internal.zzbw;
import com.google.android.gms.maps.internal.zzd;
import com.google.android.gms.maps.internal.zzi;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.internal.zzp;
import com.google.android.gms.maps.internal.zzr;
import com.google.android.gms.maps.internal.zzt;
import com.google.android.gms.maps.internal.zzx;
import com.google.android.gms.maps.internal.zzz;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.FeatureLayerOptions;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PinConfig;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandInMap implements IGoogleMapDelegate {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final double TILE_DP = 256.0;

    private final View view;
    private final List<MarkerDelegate> markers = new ArrayList<>();
    private final List<PolylineDelegate> polylines = new ArrayList<>();
    private final UiSettingsDelegate uiSettings = new UiSettingsDelegate();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = 1;
    private MapStyleOptions mapStyle;
    private boolean myLocationEnabled;
    private ILocationSourceDelegate locationSource;
    private Location myLocation;
    private int nextId;

    private zzad infoWindowClickListener;
    private zzan mapClickListener;
    private zzar mapLongClickListener;
    private zzav markerClickListener;
    private zzaz myLocationButtonClickListener;
    private zzbd myLocationClickListener;

    StandInMap(View view) {
        this.view = view;
    }

    // ---- Read back (for tests) ----

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        List<Marker> result = new ArrayList<>();
        for (MarkerDelegate marker : markers) {
            result.add(new Marker(marker));
        }
        return result;
    }

    public List<Polyline> getPolylines() {
        List<Polyline> result = new ArrayList<>();
        for (PolylineDelegate polyline : polylines) {
            result.add(new Polyline(polyline));
        }
        return result;
    }

    /** The marker's icon: a Bitmap (fromBitmap), an Integer (fromResource) or another source. */
    public Object getIcon(Marker marker) {
        MarkerDelegate delegate = find(marker);
        return delegate == null ? null : delegate.icon;
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        for (MarkerDelegate marker : markers) {
            if (marker.infoWindowShown) {
                return new Marker(marker);
            }
        }
        return null;
    }

    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    /** The area that the camera shows, given the view's size. */
    public LatLngBounds getVisibleBounds() {
        return visibleRegion().latLngBounds;
    }

    // ---- The user's actions ----

    /** A tap on a visible marker: the click listener runs, and unless it consumes the tap the
     * marker's info window opens and the camera centres on it, as the real map does. */
    public void tapMarker(Marker marker) {
        MarkerDelegate delegate = find(marker);
        if (delegate == null || !delegate.visible) {
            throw new IllegalStateException("No visible marker to tap");
        }
        try {
            if (markerClickListener != null && markerClickListener.zzb(delegate)) {
                return;
            }
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
        delegate.zzD();
        camera = new CameraPosition(delegate.position, camera.zoom, camera.tilt, camera.bearing);
    }

    /** A tap on the open info window. */
    public void tapInfoWindow() {
        for (MarkerDelegate marker : markers) {
            if (marker.infoWindowShown) {
                if (infoWindowClickListener != null) {
                    try {
                        infoWindowClickListener.zzb(marker);
                    } catch (android.os.RemoteException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return;
            }
        }
        throw new IllegalStateException("No info window is open");
    }

    public void tapMap(LatLng point) {
        for (MarkerDelegate marker : markers) {
            marker.infoWindowShown = false;
        }
        if (mapClickListener != null) {
            try {
                mapClickListener.zzb(point);
            } catch (android.os.RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void longPressMap(LatLng point) {
        if (mapLongClickListener != null) {
            try {
                mapLongClickListener.zzb(point);
            } catch (android.os.RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The my-location button is there only while the layer is on and the UI setting allows it. */
    public void tapMyLocationButton() {
        if (!myLocationEnabled || !uiSettings.myLocationButton) {
            throw new IllegalStateException("The my-location button is not shown");
        }
        try {
            boolean consumed = myLocationButtonClickListener != null && myLocationButtonClickListener.zzb();
            if (!consumed && myLocation != null) {
                camera = new CameraPosition(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()),
                        camera.zoom, camera.tilt, camera.bearing);
            }
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    public void tapMyLocation() {
        if (!myLocationEnabled || myLocation == null) {
            throw new IllegalStateException("The my-location dot is not shown");
        }
        if (myLocationClickListener != null) {
            try {
                myLocationClickListener.zzb(myLocation);
            } catch (android.os.RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---- Camera ----

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double y) {
        double n = Math.PI - 2.0 * Math.PI * y;
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    private static double longitudeOf(double x) {
        return x * 360.0 - 180.0;
    }

    private double worldPixels(float zoom) {
        return TILE_DP * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static float clampZoom(double zoom) {
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                    + "Most likely, layout has not yet occured for the map view.");
        }
        double west = mercatorX(bounds.southwest.longitude);
        double east = mercatorX(bounds.northeast.longitude);
        if (east < west) {
            east += 1.0;
        }
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double spanX = Math.max(east - west, 1e-12);
        double spanY = Math.max(south - north, 1e-12);
        double density = view.getResources().getDisplayMetrics().density;
        double usableWidth = Math.max(1, width - 2 * padding);
        double usableHeight = Math.max(1, height - 2 * padding);
        double zoom = Math.min(Math.log(usableWidth / (spanX * TILE_DP * density)),
                Math.log(usableHeight / (spanY * TILE_DP * density))) / Math.log(2);
        LatLng target = new LatLng(latitudeOf((north + south) / 2), longitudeOf(((west + east) / 2) % 1.0));
        return new CameraPosition(target, clampZoom(zoom), 0, 0);
    }

    private VisibleRegion visibleRegion() {
        double world = worldPixels(camera.zoom);
        double centreX = mercatorX(camera.target.longitude);
        double centreY = mercatorY(camera.target.latitude);
        double halfX = view.getWidth() / 2.0 / world;
        double halfY = view.getHeight() / 2.0 / world;
        LatLng farLeft = new LatLng(latitudeOf(centreY - halfY), longitudeOf(centreX - halfX));
        LatLng farRight = new LatLng(latitudeOf(centreY - halfY), longitudeOf(centreX + halfX));
        LatLng nearLeft = new LatLng(latitudeOf(centreY + halfY), longitudeOf(centreX - halfX));
        LatLng nearRight = new LatLng(latitudeOf(centreY + halfY), longitudeOf(centreX + halfX));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /** What a camera update does, applied to the current position and the view's size. */
    interface CameraMove {
        CameraPosition apply(StandInMap map);
    }

    private void move(IObjectWrapper update) {
        CameraMove move = (CameraMove) ObjectWrapper.unwrap(update);
        CameraPosition position = move.apply(this);
        camera = new CameraPosition(position.target, clampZoom(position.zoom), position.tilt, position.bearing);
    }

    /** Camera updates, set into CameraUpdateFactory by StandInMapView. */
    static final class CameraUpdates implements ICameraUpdateFactoryDelegate {
        private static IObjectWrapper wrap(CameraMove move) {
            return ObjectWrapper.wrap(move);
        }

        @Override
        public IObjectWrapper newCameraPosition(CameraPosition position) {
            return wrap(map -> position);
        }

        @Override
        public IObjectWrapper newLatLng(LatLng latLng) {
            return wrap(map -> new CameraPosition(latLng, map.camera.zoom, map.camera.tilt, map.camera.bearing));
        }

        @Override
        public IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) {
            return wrap(map -> map.fit(bounds, map.view.getWidth(), map.view.getHeight(), padding));
        }

        @Override
        public IObjectWrapper newLatLngBoundsWithSize(LatLngBounds bounds, int width, int height, int padding) {
            return wrap(map -> map.fit(bounds, width, height, padding));
        }

        @Override
        public IObjectWrapper newLatLngZoom(LatLng latLng, float zoom) {
            return wrap(map -> new CameraPosition(latLng, zoom, 0, 0));
        }

        @Override
        public IObjectWrapper scrollBy(float xPixel, float yPixel) {
            return wrap(map -> {
                double world = map.worldPixels(map.camera.zoom);
                double x = mercatorX(map.camera.target.longitude) + xPixel / world;
                double y = mercatorY(map.camera.target.latitude) + yPixel / world;
                return new CameraPosition(new LatLng(latitudeOf(y), longitudeOf(x)), map.camera.zoom,
                        map.camera.tilt, map.camera.bearing);
            });
        }

        @Override
        public IObjectWrapper zoomBy(float amount) {
            return wrap(map -> new CameraPosition(map.camera.target, map.camera.zoom + amount, map.camera.tilt,
                    map.camera.bearing));
        }

        @Override
        public IObjectWrapper zoomByWithFocus(float amount, int x, int y) {
            // The focus point is ignored, so the zoom keeps the centre fixed; the real update
            // keeps the screen point at x, y in place.
            return zoomBy(amount);
        }

        @Override
        public IObjectWrapper zoomIn() {
            return zoomBy(1f);
        }

        @Override
        public IObjectWrapper zoomOut() {
            return zoomBy(-1f);
        }

        @Override
        public IObjectWrapper zoomTo(float zoom) {
            return wrap(map -> new CameraPosition(map.camera.target, zoom, map.camera.tilt, map.camera.bearing));
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /** Marker icons, set into BitmapDescriptorFactory by StandInMapView: each keeps its source. */
    static final class BitmapDescriptors implements com.google.android.gms.internal.maps.zzi {
        @Override
        public IObjectWrapper zzd() {
            return ObjectWrapper.wrap("defaultMarker");
        }

        @Override
        public IObjectWrapper zze(float hue) {
            return ObjectWrapper.wrap("defaultMarker:" + hue);
        }

        @Override
        public IObjectWrapper zzf(String assetName) {
            return ObjectWrapper.wrap("asset:" + assetName);
        }

        @Override
        public IObjectWrapper zzg(Bitmap bitmap) {
            return ObjectWrapper.wrap(bitmap);
        }

        @Override
        public IObjectWrapper zzh(String fileName) {
            return ObjectWrapper.wrap("file:" + fileName);
        }

        @Override
        public IObjectWrapper zzi(String absolutePath) {
            return ObjectWrapper.wrap("path:" + absolutePath);
        }

        @Override
        public IObjectWrapper zzj(PinConfig pinConfig) {
            return ObjectWrapper.wrap(pinConfig);
        }

        @Override
        public IObjectWrapper zzk(int resourceId) {
            return ObjectWrapper.wrap(resourceId);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    private MarkerDelegate find(Marker marker) {
        for (MarkerDelegate delegate : markers) {
            if (new Marker(delegate).equals(marker)) {
                return delegate;
            }
        }
        return null;
    }

    // ---- IGoogleMapDelegate ----

    @Override
    public float getMaxZoomLevel() {
        // A fixed limit here; the real map's maximum zoom depends on the map type and the area
        // shown.
        return MAX_ZOOM;
    }

    @Override
    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    @Override
    public int getMapColorScheme() {
        // Stays 0 because setMapColorScheme is ignored; the real map reports the scheme last set.
        return 0;
    }

    @Override
    public int getMapType() {
        return mapType;
    }

    @Override
    public Location getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    @Override
    public IProjectionDelegate getProjection() {
        return new IProjectionDelegate() {
            @Override
            public IObjectWrapper toScreenLocation(LatLng latLng) {
                // Bearing and tilt are ignored, so points map as if north is up and the camera
                // looks straight down; the real projection rotates and tilts with the camera.
                double world = worldPixels(camera.zoom);
                double x = (mercatorX(latLng.longitude) - mercatorX(camera.target.longitude)) * world + view.getWidth() / 2.0;
                double y = (mercatorY(latLng.latitude) - mercatorY(camera.target.latitude)) * world + view.getHeight() / 2.0;
                return ObjectWrapper.wrap(new Point((int) Math.round(x), (int) Math.round(y)));
            }

            @Override
            public IObjectWrapper toScreenLocationWithAltitude(LatLng latLng, float altitude) {
                return toScreenLocation(latLng);
            }

            @Override
            public LatLng fromScreenLocation(IObjectWrapper wrapper) {
                Point point = (Point) ObjectWrapper.unwrap(wrapper);
                double world = worldPixels(camera.zoom);
                double x = mercatorX(camera.target.longitude) + (point.x - view.getWidth() / 2.0) / world;
                double y = mercatorY(camera.target.latitude) + (point.y - view.getHeight() / 2.0) / world;
                return new LatLng(latitudeOf(y), longitudeOf(x));
            }

            @Override
            public VisibleRegion getVisibleRegion() {
                return visibleRegion();
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
    }

    @Override
    public IUiSettingsDelegate getUiSettings() {
        return uiSettings;
    }

    @Override
    public CameraPosition getCameraPosition() {
        return camera;
    }

    @Override
    public void animateCamera(IObjectWrapper update) {
        // No animation here: the camera jumps straight to the end position, as with moveCamera.
        move(update);
    }

    @Override
    public void animateCameraWithCallback(IObjectWrapper update, zzd callback) throws android.os.RemoteException {
        // The callback is called before this returns; the real map animates over time and calls it
        // when the animation ends.
        move(update);
        if (callback != null) {
            callback.zzb();
        }
    }

    @Override
    public void animateCameraWithDurationAndCallback(IObjectWrapper update, int durationMs, zzd callback)
            throws android.os.RemoteException {
        // The duration is ignored: the move is as instant as any other here.
        animateCameraWithCallback(update, callback);
    }

    @Override
    public void moveCamera(IObjectWrapper update) {
        move(update);
    }

    @Override
    public void stopAnimation() {
    }

    @Override
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    @Override
    public zzah addMarker(MarkerOptions options) {
        MarkerDelegate marker = new MarkerDelegate("m" + nextId++, options);
        markers.add(marker);
        return marker;
    }

    @Override
    public zzap addPolyline(PolylineOptions options) {
        PolylineDelegate polyline = new PolylineDelegate("pl" + nextId++, options);
        polylines.add(polyline);
        return polyline;
    }

    @Override
    public void setLocationSource(ILocationSourceDelegate source) throws android.os.RemoteException {
        if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (source != null && myLocationEnabled) {
            activateLocationSource();
        }
    }

    private void activateLocationSource() throws android.os.RemoteException {
        locationSource.activate(new zzaj() {
            @Override
            public void zzd(Location location) {
                myLocation = location;
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    /** Like the real map, the my-location layer needs a location permission. */
    @Override
    public void setMyLocationEnabled(boolean enabled) throws android.os.RemoteException {
        if (enabled && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        // Only a location source set by the app feeds myLocation; with none set it stays null,
        // while the real map falls back on its own built-in source.
        if (locationSource != null) {
            if (enabled) {
                activateLocationSource();
            } else {
                locationSource.deactivate();
                myLocation = null;
            }
        }
    }

    @Override
    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    @Override
    public void setMapType(int type) {
        mapType = type;
    }

    @Override
    public boolean setMapStyle(MapStyleOptions style) {
        // Always true here and the style is never parsed; the real map returns false when it
        // cannot parse the style.
        mapStyle = style;
        return true;
    }

    @Override
    public void setOnInfoWindowClickListener(zzad listener) {
        infoWindowClickListener = listener;
    }

    @Override
    public void setOnMapClickListener(zzan listener) {
        mapClickListener = listener;
    }

    @Override
    public void setOnMapLongClickListener(zzar listener) {
        mapLongClickListener = listener;
    }

    @Override
    public void setOnMarkerClickListener(zzav listener) {
        markerClickListener = listener;
    }

    @Override
    public void setOnMyLocationButtonClickListener(zzaz listener) {
        myLocationButtonClickListener = listener;
    }

    @Override
    public void setOnMyLocationClickListener(zzbd listener) {
        myLocationClickListener = listener;
    }

    // Members the app does not use: accepted and ignored.

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onEnterAmbient(Bundle bundle) {
    }

    @Override
    public void onExitAmbient() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void resetMinMaxZoomPreference() {
    }

    @Override
    public void setBuildingsEnabled(boolean enabled) {
    }

    @Override
    public void setContentDescription(String description) {
    }

    /**
     * Ignored: the camera target may go anywhere, where the real map keeps it within these bounds.
     */
    @Override
    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
    }

    @Override
    public void setMapColorScheme(int scheme) {
    }

    /**
     * Zoom preferences are ignored, so zoom is clamped only to MIN_ZOOM and MAX_ZOOM; the real map
     * also clamps to the preferred range.
     */
    @Override
    public void setMaxZoomPreference(float zoom) {
    }

    @Override
    public void setMinZoomPreference(float zoom) {
    }

    /**
     * Padding is ignored, so fits, the projection and the visible region use the whole view; the
     * real map keeps its camera target centred in the padded area.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
    }

    @Override
    public void setWatermarkEnabled(boolean enabled) {
    }

    @Override
    public boolean isBuildingsEnabled() {
        // These report false whatever was set, as the setters above are ignored; the real map
        // reports each layer as last set, and its setIndoorEnabled returns whether indoor maps
        // could be turned on.
        return false;
    }

    @Override
    public boolean isIndoorEnabled() {
        return false;
    }

    @Override
    public boolean isTrafficEnabled() {
        return false;
    }

    @Override
    public boolean setIndoorEnabled(boolean enabled) {
        return false;
    }

    @Override
    public boolean useViewLifecycleWhenInFragment() {
        return false;
    }

    @Override
    public zzl addCircle(CircleOptions options) {
        // Circles throw here, as do ground overlays, polygons and tile overlays below; the real
        // map adds and draws them.
        throw new UnsupportedOperationException("circles are not kept by the stand-in map");
    }

    @Override
    public zzs getFeatureLayer(FeatureLayerOptions options) {
        return null;
    }

    @Override
    public zzv addGroundOverlay(GroundOverlayOptions options) {
        throw new UnsupportedOperationException("ground overlays are not kept by the stand-in map");
    }

    @Override
    public zzy getFocusedBuilding() {
        return null;
    }

    @Override
    public zzae getMapCapabilities() {
        return null;
    }

    @Override
    public zzam addPolygon(PolygonOptions options) {
        throw new UnsupportedOperationException("polygons are not kept by the stand-in map");
    }

    @Override
    public zzau addTileOverlay(TileOverlayOptions options) {
        throw new UnsupportedOperationException("tile overlays are not kept by the stand-in map");
    }

    @Override
    public void addOnMapCapabilitiesChangedListener(zzal listener) {
    }

    @Override
    public void removeOnMapCapabilitiesChangedListener(zzal listener) {
    }

    @Override
    public void getMapAsync(zzat callback) throws android.os.RemoteException {
        callback.zzb(this);
    }

    /**
     * Ignored, so no adapter is ever asked for info window views as the real map would ask it.
     */
    @Override
    public void setInfoWindowAdapter(zzi adapter) {
    }

    /**
     * This and the camera listeners below are dropped, so no camera event ever fires, while the
     * real map reports camera moves and idles.
     */
    @Override
    public void setOnCameraChangeListener(zzn listener) {
    }

    @Override
    public void setOnCameraIdleListener(zzp listener) {
    }

    @Override
    public void setOnCameraMoveCanceledListener(zzr listener) {
    }

    @Override
    public void setOnCameraMoveListener(zzt listener) {
    }

    @Override
    public void setOnCameraMoveStartedListener(com.google.android.gms.maps.internal.zzv listener) {
    }

    @Override
    public void setOnCircleClickListener(zzx listener) {
    }

    @Override
    public void setOnGroundOverlayClickListener(zzz listener) {
    }

    @Override
    public void setOnIndoorStateChangeListener(zzab listener) {
    }

    /**
     * Dropped, so closing an info window is never reported, unlike the real map.
     */
    @Override
    public void setOnInfoWindowCloseListener(zzaf listener) {
    }

    @Override
    public void setOnInfoWindowLongClickListener(com.google.android.gms.maps.internal.zzah listener) {
    }

    /**
     * Never called back here; the real map calls this once the map has finished rendering.
     */
    @Override
    public void setOnMapLoadedCallback(com.google.android.gms.maps.internal.zzap callback) {
    }

    @Override
    public void setOnMarkerDragListener(zzax listener) {
    }

    /**
     * Dropped, so no location change is reported, unlike the real map.
     */
    @Override
    public void setOnMyLocationChangeListener(zzbb listener) {
    }

    @Override
    public void setOnPoiClickListener(zzbf listener) {
    }

    @Override
    public void setOnPolygonClickListener(zzbh listener) {
    }

    @Override
    public void setOnPolylineClickListener(zzbj listener) {
    }

    /**
     * Neither snapshot call ever calls back here, while the real map calls back with an image of
     * the map.
     */
    @Override
    public void snapshot(zzbw callback, IObjectWrapper bitmap) {
    }

    @Override
    public void snapshotForTest(zzbw callback) {
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /** A marker as the map keeps it; Marker (the public API) reads and writes it. */
    final class MarkerDelegate implements zzah {
        final String id;
        LatLng position;
        String title;
        String snippet;
        Object icon;
        Object tag;
        boolean visible;
        boolean draggable;
        boolean flat;
        boolean infoWindowShown;
        float alpha;
        float rotation;
        float zIndex;

        MarkerDelegate(String id, MarkerOptions options) {
            this.id = id;
            position = options.getPosition();
            title = options.getTitle();
            snippet = options.getSnippet();
            icon = options.getIcon() == null ? null : ObjectWrapper.unwrap(options.getIcon().zza());
            visible = options.isVisible();
            draggable = options.isDraggable();
            flat = options.isFlat();
            alpha = options.getAlpha();
            rotation = options.getRotation();
            zIndex = options.getZIndex();
        }

        @Override public float zzd() { return alpha; }
        @Override public float zze() { return rotation; }
        @Override public float zzf() { return zIndex; }
        @Override public int zzg() { return id.hashCode(); }
        @Override public IObjectWrapper zzh() { return ObjectWrapper.wrap(icon); }
        @Override public IObjectWrapper zzi() { return ObjectWrapper.wrap(tag); }
        @Override public LatLng zzj() { return position; }
        @Override public String zzk() { return id; }
        @Override public String zzl() { return snippet; }
        @Override public String zzm() { return title; }
        @Override public void zzn() { infoWindowShown = false; }
        @Override public void zzo() { markers.remove(this); }
        @Override public void zzp(float value) { alpha = value; }
        @Override public void zzq(float u, float v) { }
        @Override public void zzr(boolean value) { draggable = value; }
        @Override public void zzs(boolean value) { flat = value; }
        @Override public void zzt(IObjectWrapper value) { icon = ObjectWrapper.unwrap(value); }
        @Override public void zzu(IObjectWrapper value) { }
        @Override public void zzv(float u, float v) { }
        @Override public void zzw(LatLng value) { position = value; }
        @Override public void zzx(float value) { rotation = value; }
        @Override public void zzy(String value) { snippet = value; }
        @Override public void zzz(IObjectWrapper value) { tag = ObjectWrapper.unwrap(value); }
        @Override public void zzA(String value) { title = value; }

        /** A hidden marker also closes its info window. */
        @Override
        public void zzB(boolean value) {
            visible = value;
            if (!value) {
                infoWindowShown = false;
            }
        }

        @Override public void zzC(float value) { zIndex = value; }

        /** One info window at a time, and only over a visible marker. */
        @Override
        public void zzD() {
            if (!visible) {
                return;
            }
            for (MarkerDelegate other : markers) {
                other.infoWindowShown = false;
            }
            infoWindowShown = true;
        }

        @Override public boolean zzE(zzah other) { return other == this; }
        @Override public boolean zzF() { return draggable; }
        @Override public boolean zzG() { return flat; }
        @Override public boolean zzH() { return infoWindowShown; }
        @Override public boolean zzI() { return visible; }
        @Override public IBinder asBinder() { return null; }
    }

    /** A polyline as the map keeps it. */
    final class PolylineDelegate implements zzap {
        final String id;
        List<LatLng> points;
        int color;
        float width;
        float zIndex;
        boolean visible;
        boolean geodesic;
        boolean clickable;
        Object tag;

        PolylineDelegate(String id, PolylineOptions options) {
            this.id = id;
            points = new ArrayList<>(options.getPoints());
            color = options.getColor();
            width = options.getWidth();
            zIndex = options.getZIndex();
            visible = options.isVisible();
            geodesic = options.isGeodesic();
            clickable = options.isClickable();
        }

        @Override public float zzd() { return width; }
        @Override public float zze() { return zIndex; }
        @Override public int zzf() { return color; }
        @Override public int zzg() { return 0; }
        @Override public int zzh() { return id.hashCode(); }
        @Override public IObjectWrapper zzi() { return ObjectWrapper.wrap(tag); }
        @Override public Cap zzj() { return null; }
        @Override public Cap zzk() { return null; }
        @Override public String zzl() { return id; }
        @Override public List zzm() { return null; }
        @Override public List zzn() { return Collections.unmodifiableList(points); }
        @Override public List zzo() { return Collections.emptyList(); }
        @Override public void zzp() { polylines.remove(this); }
        @Override public void zzq(boolean value) { clickable = value; }
        @Override public void zzr(int value) { color = value; }
        @Override public void zzs(Cap value) { }
        @Override public void zzt(boolean value) { geodesic = value; }
        @Override public void zzu(int value) { }
        @Override public void zzv(List value) { }
        @Override @SuppressWarnings("unchecked") public void zzw(List value) { points = new ArrayList<>(value); }
        @Override public void zzx(List value) { }
        @Override public void zzy(Cap value) { }
        @Override public void zzz(IObjectWrapper value) { tag = ObjectWrapper.unwrap(value); }
        @Override public void zzA(boolean value) { visible = value; }
        @Override public void zzB(float value) { width = value; }
        @Override public void zzC(float value) { zIndex = value; }
        @Override public boolean zzD(zzap other) { return other == this; }
        @Override public boolean zzE() { return clickable; }
        @Override public boolean zzF() { return geodesic; }
        @Override public boolean zzG() { return visible; }
        @Override public IBinder asBinder() { return null; }
    }

    /** The UI settings, kept as set. */
    static final class UiSettingsDelegate implements IUiSettingsDelegate {
        boolean compass = true;
        boolean indoorLevelPicker = true;
        boolean mapToolbar = true;
        boolean myLocationButton = true;
        boolean rotateGestures = true;
        boolean scrollGestures = true;
        boolean scrollDuringRotateOrZoom = true;
        boolean tiltGestures = true;
        boolean zoomControls;
        boolean zoomGestures = true;

        @Override
        public void setAllGesturesEnabled(boolean enabled) {
            rotateGestures = enabled;
            scrollGestures = enabled;
            tiltGestures = enabled;
            zoomGestures = enabled;
        }

        @Override public void setCompassEnabled(boolean enabled) { compass = enabled; }
        @Override public void setIndoorLevelPickerEnabled(boolean enabled) { indoorLevelPicker = enabled; }
        @Override public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
        @Override public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
        @Override public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
        @Override public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
        @Override public void setScrollGesturesEnabledDuringRotateOrZoom(boolean enabled) { scrollDuringRotateOrZoom = enabled; }
        @Override public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
        @Override public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
        @Override public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
        @Override public boolean isCompassEnabled() { return compass; }
        @Override public boolean isIndoorLevelPickerEnabled() { return indoorLevelPicker; }
        @Override public boolean isMapToolbarEnabled() { return mapToolbar; }
        @Override public boolean isMyLocationButtonEnabled() { return myLocationButton; }
        @Override public boolean isRotateGesturesEnabled() { return rotateGestures; }
        @Override public boolean isScrollGesturesEnabled() { return scrollGestures; }
        @Override public boolean isScrollGesturesEnabledDuringRotateOrZoom() { return scrollDuringRotateOrZoom; }
        @Override public boolean isTiltGesturesEnabled() { return tiltGestures; }
        @Override public boolean isZoomControlsEnabled() { return zoomControls; }
        @Override public boolean isZoomGesturesEnabled() { return zoomGestures; }
        @Override public IBinder asBinder() { return null; }
    }
}
