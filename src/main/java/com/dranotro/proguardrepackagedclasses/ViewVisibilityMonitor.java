/*
 * Compares view.isShown() with the last known state on every global layout pass, and optionally on
 * a repeating main-thread timer. It notifies each listener only when the state flips. Adding or
 * removing a listener and running the check all share the object's lock.
 */
package com.dranotro.proguardrepackagedclasses;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashSet;

/** Watches whether one view is shown and tells its listeners when that changes. */
final class ViewVisibilityMonitor implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashSet<VisibilityListener> listeners = new HashSet<>();
    /**
     * Null until the first check, so that first check always notifies.
     */
    private Boolean visible;

    ViewVisibilityMonitor(Context context, View view) {
        this.view = view;
    }

    synchronized void addListener(VisibilityListener listener) {
        listeners.add(listener);
    }

    synchronized void removeListener(VisibilityListener listener) {
        listeners.remove(listener);
    }

    void start() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Checks once right away so listeners learn the current state without waiting for a layout
        // pass.
        onGlobalLayout();
    }

    void startWithInterval(long intervalMillis) {
        start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onGlobalLayout();
                // The runnable reposts itself, so the polling repeats every interval on the main
                // looper.
                handler.postDelayed(this, intervalMillis);
            }
        }, intervalMillis);
    }

    @Override
    public synchronized void onGlobalLayout() {
        boolean shown = view.isShown();
        if (visible == null || visible != shown) {
            visible = shown;
            for (VisibilityListener listener : listeners) {
                // Each listener gets its own event object.
                listener.onVisibilityChanged(new VisibilityEvent(shown));
            }
        }
    }
}
