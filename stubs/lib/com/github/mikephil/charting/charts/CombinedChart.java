/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), a chart renderer that no
 * registry serves here. It keeps only the classes and members the app and its k.* classes call.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Line, bar and candle data in one plot.
 * <p>
 * x: every x label takes one slot of the plot width; the touch matrix zooms and pans that in x.
 * y: one linear scale for all data sets, from their lowest to their highest value (NaN skipped),
 * widened by the left axis' space top/bottom percentages, or starting at its axis min value.
 * A tap selects the first highlight-enabled entry at the tapped x index (tapping the selected
 * index again clears it) and tells the selection listener; a drag pans and a pinch zooms x,
 * and each is told to the gesture listener. Drawing is plain: lines (filled if set), bars,
 * candles, a vertical highlight line, y labels inside the plot, a few x labels and the legend.
 */
public class CombinedChart extends Chart {

    protected CombinedData mData;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    /**
     * The plot area, in pixels.
     */
    protected RectF mContent = new RectF();
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();
    private float mYBottom;
    private float mYTop = 1f;
    private boolean mScaleEnabled = true;
    private boolean mDragEnabled = true;
    private float mPendingMoveX = Float.NaN;
    private ScaleGestureDetector mScaleDetector;
    private MotionEvent mCurrentEvent;
    private float mDownX;
    private float mLastX;
    private boolean mMoved;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                mViewPortHandler.getMatrixTouch().postScale(factor, 1f, detector.getFocusX(), 0f);
                prepare();
                if (mGestureListener != null) {
                    mGestureListener.onChartScale(mCurrentEvent, factor, 1f);
                }
                invalidate();
                return true;
            }
        });
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Sets the data and clears the highlights.
     */
    public void setData(CombinedData data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public CombinedData getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * At most this many x slots are visible (sets the lowest x zoom).
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        if (mData != null) {
            mViewPortHandler.setMinimumScaleX(mData.getXValCount() / maxXRange);
        }
    }

    /**
     * At least this many x slots are visible (sets the highest x zoom).
     */
    public void setVisibleXRangeMinimum(float minXRange) {
        if (mData != null) {
            mViewPortHandler.setMaximumScaleX(mData.getXValCount() / minXRange);
        }
    }

    /**
     * Pans so that this x index is at the left edge, as far as the pan limits allow; the newest
     * entries thus end at the right edge. Before the first layout it is done on the first size.
     */
    public void moveViewToX(float xIndex) {
        if (mData == null) {
            return;
        }
        if (getWidth() == 0) {
            mPendingMoveX = xIndex;
            return;
        }
        prepare();
        float slotLeft = getPixelForXIndex(xIndex) - getSlotWidth() / 2f;
        mViewPortHandler.getMatrixTouch().postTranslate(mContent.left - slotLeft, 0f);
        prepare();
        invalidate();
    }

    /**
     * Does nothing in this stub, and y is never zoomed; in MPAndroidChart this turns pinch zoom on
     * the y axis on or off.
     */
    public void setScaleYEnabled(boolean enabled) {
    }

    /**
     * Ignored here, so the y range always spans all data; in MPAndroidChart this refits the y
     * range to the visible entries as the chart pans and zooms.
     */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    /**
     * This setter and the two border setters after it are ignored, so no border is ever drawn;
     * MPAndroidChart draws a frame around the plot when borders are on.
     */
    public void setDrawBorders(boolean enabled) {
    }

    public void setBorderWidth(float width) {
    }

    public void setBorderColor(int color) {
    }

    /**
     * Ignored: the plot is inset only by the extra offsets, the legend and the x labels, while
     * MPAndroidChart keeps at least this many dp around the plot.
     */
    public void setMinOffset(float minOffset) {
    }

    /**
     * A highlight at pixel (x, y): the x index there, the first highlight-enabled entry at that
     * index (data index and data set index -1 and value NaN when there is none), touchY = y and
     * touchYValue = the y value at y, linear and unclamped. Null only without data.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        prepare();
        int xIndex = getXIndexForPixel(x);
        Highlight high = null;
        List<ChartData<?>> all = mData.getAllData();
        for (int i = 0; i < all.size() && high == null; i++) {
            List<? extends IDataSet<? extends Entry>> sets = all.get(i).getDataSets();
            for (int j = 0; j < sets.size(); j++) {
                Entry e = sets.get(j).isHighlightEnabled() ? sets.get(j).getEntryForXIndex(xIndex) : null;
                if (e != null) {
                    high = new Highlight(xIndex, e.getVal(), i, j);
                    break;
                }
            }
        }
        if (high == null) {
            high = new Highlight(xIndex, Float.NaN, -1, -1);
        }
        high.setTouchY(y);
        high.setTouchYValue(getValueForPixel(y));
        return high;
    }

    protected IDataSet<? extends Entry> getDataSetForHighlight(Highlight high) {
        List<ChartData<?>> all = mData == null ? null : mData.getAllData();
        if (all == null || high.getDataIndex() < 0 || high.getDataIndex() >= all.size()) {
            return null;
        }
        return all.get(high.getDataIndex()).getDataSetByIndex(high.getDataSetIndex());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!Float.isNaN(mPendingMoveX) && w > 0) {
            float x = mPendingMoveX;
            mPendingMoveX = Float.NaN;
            moveViewToX(x);
        }
    }

    /**
     * Handles only a one-finger drag and a pinch, both in x; MPAndroidChart also zooms on a double
     * tap, keeps gliding after a fling and pans in y.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) {
            return super.onTouchEvent(event);
        }
        mCurrentEvent = event;
        if (mScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mLastX = event.getX();
                mMoved = false;
                if (mDragEnabled && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mMoved = true;
                mLastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 || Float.isNaN(mLastX)) {
                    mLastX = event.getX();
                    break;
                }
                if (!mMoved && Math.abs(event.getX() - mDownX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    break;
                }
                mMoved = true;
                float dx = event.getX() - mLastX;
                mLastX = event.getX();
                if (mDragEnabled) {
                    mViewPortHandler.getMatrixTouch().postTranslate(dx, 0f);
                    prepare();
                    if (mGestureListener != null) {
                        mGestureListener.onChartTranslate(event, dx, 0f);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    performTap(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void performTap(float x, float y) {
        Highlight high = getHighlightByTouchPoint(x, y);
        IDataSet<? extends Entry> set = getDataSetForHighlight(high);
        Entry e = set == null ? null : set.getEntryForXIndex(high.getXIndex());
        Highlight last = mIndicesToHighlight == null || mIndicesToHighlight.length == 0 ? null : mIndicesToHighlight[0];
        if (e == null || (last != null && last.getXIndex() == high.getXIndex())) {
            highlightValue(null);
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            highlightValue(high);
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(e, high.getDataSetIndex(), high);
            }
        }
    }

    /**
     * Updates the plot area, the y range and the pan/zoom limits.
     */
    protected void prepare() {
        float d = getResources().getDisplayMetrics().density;
        float top = mExtraOffsets[1] * d;
        float bottom = getHeight() - mExtraOffsets[3] * d;
        if (mLegend.isEnabled() && mData != null) {
            top += textHeight(mLegend.getTextSize()) + 4 * d;
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            bottom -= textHeight(mXAxis.getTextSize()) + Math.max(mXAxis.getYOffset(), 0) * d;
        }
        mContent.set(mExtraOffsets[0] * d, top, getWidth() - mExtraOffsets[2] * d, Math.max(bottom, top + 1));
        // Both axes share one range, taken from all data and the left axis settings; in
        // MPAndroidChart each y axis gets its own range from the data sets that depend on it.
        float min = mData == null ? Float.NaN : mData.getYMin();
        float max = mData == null ? Float.NaN : mData.getYMax();
        if (Float.isNaN(min) || Float.isNaN(max)) {
            min = 0f;
            max = 1f;
        }
        if (!Float.isNaN(mAxisLeft.getAxisMinValue())) {
            min = Math.min(mAxisLeft.getAxisMinValue(), max);
        }
        float range = max - min;
        if (range == 0f) {
            max += 1f;
            range = 1f;
            if (Float.isNaN(mAxisLeft.getAxisMinValue())) {
                min -= 1f;
                range = 2f;
            }
        }
        mYTop = max + range * mAxisLeft.getSpaceTop() / 100f;
        mYBottom = Float.isNaN(mAxisLeft.getAxisMinValue()) ? min - range * mAxisLeft.getSpaceBottom() / 100f : min;
        mViewPortHandler.limitTransAndScale(mContent.width());
    }

    protected float getSlotWidth() {
        int count = mData == null ? 1 : Math.max(mData.getXValCount(), 1);
        return mContent.width() / count * mViewPortHandler.getScaleX();
    }

    public float getPixelForXIndex(float xIndex) {
        return mContent.left + (xIndex + 0.5f) * getSlotWidth() + mViewPortHandler.getTransX();
    }

    public int getXIndexForPixel(float x) {
        int count = mData == null ? 1 : Math.max(mData.getXValCount(), 1);
        int index = (int) Math.floor((x - mContent.left - mViewPortHandler.getTransX()) / getSlotWidth());
        return Math.max(0, Math.min(index, count - 1));
    }

    public float getPixelForValue(float value) {
        return mContent.bottom - (value - mYBottom) / (mYTop - mYBottom) * mContent.height();
    }

    public float getValueForPixel(float y) {
        return mYBottom + (mContent.bottom - y) / mContent.height() * (mYTop - mYBottom);
    }

    protected float textHeight(float textSizeDp) {
        return textSizeDp * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setTextSize(textHeight(mXAxis.getTextSize()));
        if (mData == null) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mXAxis.getTextColor());
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }
        prepare();
        drawGrid(canvas);
        canvas.save();
        canvas.clipRect(mContent);
        if (mData.getCandleData() != null) {
            for (CandleDataSet set : mData.getCandleData().getDataSets()) {
                drawCandles(canvas, set);
            }
        }
        if (mData.getBarData() != null) {
            for (BarDataSet set : mData.getBarData().getDataSets()) {
                drawBars(canvas, set);
            }
        }
        if (mData.getLineData() != null) {
            for (ILineDataSet set : mData.getLineData().getDataSets()) {
                drawLine(canvas, set);
            }
        }
        drawHighlights(canvas);
        canvas.restore();
        drawYLabels(canvas, mAxisLeft);
        drawYLabels(canvas, mAxisRight);
        drawXLabels(canvas);
        drawLegend(canvas);
        // drawMarkers draws nothing here, while MPAndroidChart draws the chart's marker view at
        // each highlighted entry.
        drawMarkers(canvas);
    }

    private void drawGrid(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        YAxis[] axes = {mAxisLeft, mAxisRight};
        for (YAxis axis : axes) {
            if (axis.isEnabled() && axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(axis.getGridColor());
                mPaint.setStrokeWidth(axis.getGridLineWidth());
                int n = axis.getLabelCount();
                for (int k = 0; k < n; k++) {
                    float y = n == 1 ? mContent.top : mContent.bottom - mContent.height() * k / (n - 1);
                    canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                }
            }
        }
        // Always three vertical lines at fixed quarters of the plot; MPAndroidChart draws one at
        // each drawn x label and moves them with the pan.
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setStrokeWidth(mXAxis.getGridLineWidth());
            for (int k = 1; k < 4; k++) {
                float x = mContent.left + mContent.width() * k / 4;
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
        }
    }

    private void drawCandles(Canvas canvas, CandleDataSet set) {
        float half = getSlotWidth() * 0.35f;
        mPaint.setStrokeWidth(set.getShadowWidth());
        for (CandleEntry e : set.getYVals()) {
            if (e == null || Float.isNaN(e.getOpen()) || Float.isNaN(e.getClose())) {
                continue;
            }
            float x = getPixelForXIndex(e.getXIndex());
            int color = e.getClose() > e.getOpen() ? set.getIncreasingColor()
                    : e.getClose() < e.getOpen() ? set.getDecreasingColor() : set.getNeutralColor();
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(x, getPixelForValue(e.getHigh()), x, getPixelForValue(e.getLow()), mPaint);
            float yOpen = getPixelForValue(e.getOpen());
            float yClose = getPixelForValue(e.getClose());
            if (set.getShowCandleBar()) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x - half, Math.min(yOpen, yClose), x + half, Math.max(Math.max(yOpen, yClose), Math.min(yOpen, yClose) + 1f), mPaint);
            } else {
                canvas.drawLine(x - half, yOpen, x, yOpen, mPaint);
                canvas.drawLine(x, yClose, x + half, yClose, mPaint);
            }
        }
    }

    private void drawBars(Canvas canvas, BarDataSet set) {
        float half = getSlotWidth() * (1f - set.getBarSpace()) / 2f;
        float yZero = getPixelForValue(0f);
        mPaint.setStyle(Paint.Style.FILL);
        for (BarEntry e : set.getYVals()) {
            if (e == null || Float.isNaN(e.getVal())) {
                continue;
            }
            float x = getPixelForXIndex(e.getXIndex());
            float y = getPixelForValue(e.getVal());
            // Color 0 is used for values at or above zero and color 1 below zero, while
            // MPAndroidChart picks a set's colors by the entry's position, wrapping around the
            // list.
            mPaint.setColor(set.getColor(e.getVal() >= 0 ? 0 : 1));
            canvas.drawRect(x - half, Math.min(y, yZero), x + half, Math.max(y, yZero), mPaint);
        }
    }

    /**
     * Draws only straight segments and a fill; no circles are drawn at the points and no value
     * texts appear, which MPAndroidChart shows by default.
     */
    private void drawLine(Canvas canvas, ILineDataSet set) {
        List<Entry> entries = set.getYVals();
        if (set.isDrawFilledEnabled()) {
            mPath.reset();
            float firstX = Float.NaN;
            float lastX = 0f;
            for (Entry e : entries) {
                if (e == null || Float.isNaN(e.getVal())) {
                    if (!Float.isNaN(firstX)) {
                        mPath.lineTo(lastX, mContent.bottom);
                        mPath.close();
                        firstX = Float.NaN;
                    }
                    continue;
                }
                lastX = getPixelForXIndex(e.getXIndex());
                if (Float.isNaN(firstX)) {
                    firstX = lastX;
                    mPath.moveTo(lastX, mContent.bottom);
                }
                mPath.lineTo(lastX, getPixelForValue(e.getVal()));
            }
            if (!Float.isNaN(firstX)) {
                mPath.lineTo(lastX, mContent.bottom);
                mPath.close();
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            canvas.drawPath(mPath, mPaint);
        }
        mPath.reset();
        boolean started = false;
        for (Entry e : entries) {
            if (e == null || Float.isNaN(e.getVal())) {
                started = false;
                continue;
            }
            float x = getPixelForXIndex(e.getXIndex());
            float y = getPixelForValue(e.getVal());
            if (started) {
                mPath.lineTo(x, y);
            } else {
                mPath.moveTo(x, y);
                started = true;
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
        canvas.drawPath(mPath, mPaint);
    }

    private void drawHighlights(Canvas canvas) {
        if (mIndicesToHighlight == null) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        // Each highlight is only a vertical line here; MPAndroidChart also draws a horizontal line
        // for line data and shades a highlighted bar.
        for (Highlight high : mIndicesToHighlight) {
            if (high == null) {
                continue;
            }
            IDataSet<? extends Entry> set = getDataSetForHighlight(high);
            mPaint.setColor(set == null ? mXAxis.getTextColor() : set.getHighLightColor());
            float x = getPixelForXIndex(high.getXIndex());
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        float d = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(textHeight(axis.getTextSize()));
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mPaint.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float x = left ? mContent.left + 2 * d : mContent.right - 2 * d;
        int n = axis.getLabelCount();
        for (int k = 0; k < n; k++) {
            float value = n == 1 ? mYTop : mYBottom + (mYTop - mYBottom) * k / (n - 1);
            float y = Math.max(getPixelForValue(value) - 2 * d, mContent.top + mPaint.getTextSize());
            canvas.drawText(axis.getFormattedLabel(value), x, y, mPaint);
        }
    }

    /**
     * Four labels, at the x indexes a quarter of the plot apart.
     */
    protected void drawXLabels(Canvas canvas) {
        // Always four labels at fixed quarters, whatever the zoom; MPAndroidChart spaces labels by
        // their measured width and skips labels as needed.
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled() || mData.getXValCount() == 0) {
            return;
        }
        for (int k = 0; k < 4; k++) {
            int index = getXIndexForPixel(mContent.left + mContent.width() * (k + 0.5f) / 4);
            drawXLabel(canvas, mData.getXVals().get(index), getPixelForXIndex(index));
        }
    }

    /**
     * Draws one x label centered on x below the plot, kept inside the view.
     */
    protected void drawXLabel(Canvas canvas, String label, float x) {
        if (label == null) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mXAxis.getTextColor());
        mPaint.setTextSize(textHeight(mXAxis.getTextSize()));
        mPaint.setTextAlign(Paint.Align.LEFT);
        float w = mPaint.measureText(label);
        float left = Math.max(0f, Math.min(x - w / 2f, getWidth() - w));
        canvas.drawText(label, left, mContent.bottom + Math.max(mXAxis.getYOffset(), 0) * getResources().getDisplayMetrics().density + mPaint.getTextSize(), mPaint);
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        float d = getResources().getDisplayMetrics().density;
        float form = mLegend.getFormSize() * d;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(textHeight(mLegend.getTextSize()));
        mPaint.setTextAlign(Paint.Align.LEFT);
        float total = 0f;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (!TextUtils.isEmpty(set.getLabel())) {
                total += form + 4 * d + mPaint.measureText(set.getLabel()) + 12 * d;
            }
        }
        float x = (getWidth() - total) / 2f;
        float baseline = mExtraOffsets[1] * d + mPaint.getTextSize();
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (TextUtils.isEmpty(set.getLabel())) {
                continue;
            }
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, baseline - form, x + form, baseline, mPaint);
            x += form + 4 * d;
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(set.getLabel(), x, baseline, mPaint);
            x += mPaint.measureText(set.getLabel()) + 12 * d;
        }
    }

    /**
     * Drawn last, over everything; for subclasses.
     */
    protected void drawMarkers(Canvas canvas) {
    }
}
