/*
 * Keeps one visibility monitor per view and rebroadcasts the monitors' visibility events to the
 * listener set given at construction. startTracking creates and registers a monitor on first use
 * and starts it on every call. stopTracking unregisters this tracker from the monitor and forgets
 * the view. All public methods are synchronized on the tracker.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.internal.client.zzba;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ViewVisibilityTracker extends ListenerDispatcher implements VisibilityListener {
    /**
     * Weak keys let an entry disappear once its view is otherwise unreachable.
     */
    private final Map<View, ViewVisibilityMonitor> trackersByView = new WeakHashMap<>(1);
    private final Context context;
    private final AdConfig config;

    public ViewVisibilityTracker(Context context, Set listeners, AdConfig config) {
        super(listeners);
        this.context = context;
        this.config = config;
    }

    @Override
    public final synchronized void onVisibilityChanged(VisibilityEvent event) {
        this.dispatch(new VisibilityEventAction(event));
    }

    public final synchronized void startTracking(View view) {
        ViewVisibilityMonitor monitor;
        // Repeat calls reuse the existing monitor, so this tracker is added as its listener only
        // once.
        if ((monitor = this.trackersByView.get(view)) == null) {
            monitor = new ViewVisibilityMonitor(this.context, view);
            monitor.addListener(this);
            this.trackersByView.put(view, monitor);
        }

        // Flag-controlled interval tracking, otherwise default tracking
        if (this.config.trackViewVisibility && (Boolean)zzba.zzc().a(AdFlags.VISIBILITY_INTERVAL_ENABLED)) {
            monitor.startWithInterval((Long)zzba.zzc().a(AdFlags.VISIBILITY_INTERVAL));
        } else {
            monitor.start();
        }

    }

    public final synchronized void stopTracking(View view) {
        // Views that are not tracked are ignored.
        if (this.trackersByView.containsKey(view)) {
            this.trackersByView.get(view).removeListener(this);
            this.trackersByView.remove(view);
        }

    }
}
