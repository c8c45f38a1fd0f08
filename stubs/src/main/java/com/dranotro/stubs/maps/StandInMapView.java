/*
 * Stand-in for the map renderer. play-services-maps is on the class path, but its MapView loads
 * the map from the Google Play services app at run time, which a Robolectric device lacks. This
 * view is a real com.google.android.gms.maps.MapView whose lifecycle calls load nothing and whose
 * getMapAsync hands over a real GoogleMap built over StandInMap, a delegate that keeps markers,
 * polylines, camera and listeners in memory. The app's code stays on the real maps API; tests read
 * the map back through getStandInMap().
 */
package com.dranotro.stubs.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Every getMapAsync call gets the same GoogleMap over one StandInMap, posted to the main looper,
 * and onDestroy drops callbacks still queued; the camera and icon factories are set once per
 * process, by the first view built.
 */
public class StandInMapView extends MapView {

    private static boolean factoriesReady;

    private final StandInMap standInMap;
    private final GoogleMap googleMap;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public StandInMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFactories();
        standInMap = new StandInMap(this);
        googleMap = new GoogleMap(standInMap);
    }

    /** The factories of camera updates and marker icons are set once, as MapsInitializer would. */
    private static synchronized void initFactories() {
        if (!factoriesReady) {
            CameraUpdateFactory.zza(new StandInMap.CameraUpdates());
            BitmapDescriptorFactory.zza(new StandInMap.BitmapDescriptors());
            factoriesReady = true;
        }
    }

    public StandInMap getStandInMap() {
        return standInMap;
    }

    /** Like the real view, the map arrives later, on the main thread. */
    @Override
    public void getMapAsync(OnMapReadyCallback callback) {
        handler.post(() -> callback.onMapReady(googleMap));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
    }

    @Override
    public void onExitAmbient() {
    }
}
