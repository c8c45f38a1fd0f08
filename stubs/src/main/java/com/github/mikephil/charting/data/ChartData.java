// Stand-in for MPAndroidChart (not served): only the members the app calls, drawn plainly.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<T> {
    protected List<T> mDataSets;
    /**
     * This is never read; this stub draws no value texts, unlike MPAndroidChart.
     */
    protected boolean mDrawValues = true;

    public ChartData(List<T> sets) { mDataSets = sets; }

    public List<T> getDataSets() { return mDataSets; }

    public int getDataSetCount() { return mDataSets.size(); }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
}
