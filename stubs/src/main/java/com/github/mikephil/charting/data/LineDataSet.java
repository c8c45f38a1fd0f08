// Stand-in for MPAndroidChart (not served): only the members the app calls, drawn plainly.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> mEntries;
    private final String mLabel;
    private int mColor = Color.rgb(140, 234, 255);
    private int mCircleColor = Color.rgb(140, 234, 255);
    /**
     * The highlight color and horizontal indicator are stored only, since this stub's chart draws
     * no highlight lines.
     */
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private float mLineWidth = 2.5f;
    private float mCircleRadius = 8f;
    private boolean mHighlightEnabled = true;
    private boolean mDrawHorizontalHighlightIndicator = true;

    public LineDataSet(List<Entry> yVals, String label) {
        mEntries = yVals;
        mLabel = label;
    }

    @Override public String getLabel() { return mLabel; }

    @Override public int getEntryCount() { return mEntries.size(); }

    @Override public Entry getEntryForIndex(int index) { return mEntries.get(index); }

    public void setColor(int color) { mColor = color; }

    @Override public int getColor() { return mColor; }

    public void setCircleColor(int color) { mCircleColor = color; }

    /**
     * The index is ignored, so one color serves every circle, whereas MPAndroidChart picks from
     * its color list by index.
     */
    @Override public int getCircleColor(int index) { return mCircleColor; }

    public void setLineWidth(float width) { mLineWidth = width; }

    @Override public float getLineWidth() { return mLineWidth; }

    public void setCircleRadius(float radius) { mCircleRadius = radius; }

    @Override public float getCircleRadius() { return mCircleRadius; }

    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }

    @Override public boolean isHighlightEnabled() { return mHighlightEnabled; }

    public void setHighLightColor(int color) { mHighLightColor = color; }

    public int getHighLightColor() { return mHighLightColor; }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) { mDrawHorizontalHighlightIndicator = enabled; }

    public boolean isHorizontalHighlightIndicatorEnabled() { return mDrawHorizontalHighlightIndicator; }
}
