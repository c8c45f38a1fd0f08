// Stand-in for MPAndroidChart (not served): only the members the app calls, drawn plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A line per data set over the x and y ranges of all entries, with a circle at each entry, the
 * border, the first and last label of each axis and a legend row. A tap highlights the nearest
 * entry and shows the marker there.
 */
public class LineChart extends View {
    private LineData mData;
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    /**
     * The description is kept but never drawn by this stub, while MPAndroidChart draws its text in
     * a corner of the chart.
     */
    private Description mDescription = new Description();
    private IMarker mMarker;
    private Highlight mHighlight;
    private boolean mDrawBorders = false;
    private boolean mTouchEnabled = true;
    /**
     * The drag, scale and pinch-zoom flags are stored but never read. This stub neither pans nor
     * zooms, unlike MPAndroidChart, which does both by default.
     */
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private int mBorderColor = Color.BLACK;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMinX, mMaxX, mMinY, mMaxY;

    public LineChart(Context context) { super(context); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        notifyDataSetChanged();
    }

    public LineData getData() { return mData; }

    public Legend getLegend() { return mLegend; }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public void setDescription(Description desc) { mDescription = desc; }

    public Description getDescription() { return mDescription; }

    public void setMarker(IMarker marker) { mMarker = marker; }

    public IMarker getMarker() { return mMarker; }

    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }

    public void setBorderColor(int color) { mBorderColor = color; }

    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }

    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }

    public Highlight getHighlighted() { return mHighlight; }

    /** Highlights the entry at x in the given data set; a negative index clears the highlight. */
    public void highlightValue(float x, int dataSetIndex) {
        mHighlight = null;
        if (mData != null && dataSetIndex >= 0 && dataSetIndex < mData.getDataSetCount()) {
            ILineDataSet set = mData.getDataSets().get(dataSetIndex);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() == x) {
                    mHighlight = new Highlight(x, e.getY(), dataSetIndex);
                    if (mMarker != null) mMarker.refreshContent(e, mHighlight);
                }
            }
        }
        invalidate();
    }

    /** Drops the data; the chart shows its no-data text. */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    /** Recomputes the ranges from the data. */
    public void notifyDataSetChanged() {
        mMinX = Float.MAX_VALUE; mMaxX = -Float.MAX_VALUE; mMinY = Float.MAX_VALUE; mMaxY = -Float.MAX_VALUE;
        if (mData != null) {
            for (ILineDataSet set : mData.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    mMinX = Math.min(mMinX, e.getX()); mMaxX = Math.max(mMaxX, e.getX());
                    mMinY = Math.min(mMinY, e.getY()); mMaxY = Math.max(mMaxY, e.getY());
                }
            }
        }
        invalidate();
    }

    /** No animation here: the chart is drawn at once. */
    public void animateX(int durationMillis) { invalidate(); }

    private float density() { return getResources().getDisplayMetrics().density; }

    private float left() { return 48 * density(); }

    private float right() { return getWidth() - 16 * density(); }

    private float top() { return 24 * density(); }

    private float bottom() { return getHeight() - 32 * density(); }

    private float px(float x) { return mMaxX > mMinX ? left() + (x - mMinX) / (mMaxX - mMinX) * (right() - left()) : (left() + right()) / 2; }

    private float py(float y) { return mMaxY > mMinY ? bottom() - (y - mMinY) / (mMaxY - mMinY) * (bottom() - top()) : (top() + bottom()) / 2; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = density();
        mPaint.setTextSize(10 * d);
        mPaint.setStyle(Paint.Style.FILL);
        if (mData == null || mMinX > mMaxX) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText("No chart data available.", getWidth() / 2f - 60 * d, getHeight() / 2f, mPaint);
            return;
        }
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(d);
            mPaint.setColor(mBorderColor);
            canvas.drawRect(left(), top(), right(), bottom(), mPaint);
        }
        drawLabels(canvas, mAxisLeft, mMinY, left() - 44 * d, bottom(), mMaxY, left() - 44 * d, top() + 10 * d);
        drawLabels(canvas, mAxisRight, mMinY, right() - 40 * d, bottom(), mMaxY, right() - 40 * d, top() + 10 * d);
        // Only TOP puts the labels above the chart here; BOTH_SIDED and the inside positions all
        // fall to the bottom, while MPAndroidChart draws BOTH_SIDED labels on both edges.
        float xLabelY = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? top() - 6 * d : bottom() + 14 * d;
        drawLabels(canvas, mXAxis, mMinX, left(), xLabelY, mMaxX, right() - 40 * d, xLabelY);
        float legendX = left();
        for (ILineDataSet set : mData.getDataSets()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * d);
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
                canvas.drawLine(px(a.getX()), py(a.getY()), px(b.getX()), py(b.getY()), mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getCircleColor(0));
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                canvas.drawCircle(px(e.getX()), py(e.getY()), set.getCircleRadius() * d, mPaint);
            }
            // The legend form is always a filled circle, whatever getForm returns, unlike
            // MPAndroidChart, which draws the chosen form, a square by default.
            canvas.drawCircle(legendX + mLegend.getFormSize() * d / 2, getHeight() - 10 * d, mLegend.getFormSize() * d / 2, mPaint);
            mPaint.setColor(mLegend.getTextColor());
            mPaint.setTypeface(mLegend.getTypeface());
            canvas.drawText(set.getLabel(), legendX + (mLegend.getFormSize() + 4) * d, getHeight() - 6 * d, mPaint);
            legendX += (mLegend.getFormSize() + 12) * d + mPaint.measureText(set.getLabel());
        }
        // Only the marker shows a highlight here; MPAndroidChart also draws highlight lines in the
        // data set's highlight color.
        if (mHighlight != null && mMarker != null) {
            mMarker.draw(canvas, px(mHighlight.getX()), py(mHighlight.getY()));
        }
    }

    private void drawLabels(Canvas canvas, AxisBase axis, float first, float x1, float y1, float last, float x2, float y2) {
        if (!axis.isDrawLabelsEnabled()) return;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTypeface(axis.getTypeface());
        canvas.drawText(axis.getValueFormatter().getFormattedValue(first), x1, y1, mPaint);
        canvas.drawText(axis.getValueFormatter().getFormattedValue(last), x2, y2, mPaint);
    }

    /** A tap highlights the entry nearest to it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || event.getAction() != MotionEvent.ACTION_UP) return mTouchEnabled;
        float best = Float.MAX_VALUE;
        Entry nearest = null;
        int nearestSet = -1;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSets().get(s);
            for (int i = 0; set.isHighlightEnabled() && i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dist = (float) Math.hypot(px(e.getX()) - event.getX(), py(e.getY()) - event.getY());
                // A second tap on the highlighted entry highlights it again here, whereas
                // MPAndroidChart clears the highlight when the same entry is tapped twice.
                if (dist < best) { best = dist; nearest = e; nearestSet = s; }
            }
        }
        if (nearest != null) highlightValue(nearest.getX(), nearestSet);
        return true;
    }
}
