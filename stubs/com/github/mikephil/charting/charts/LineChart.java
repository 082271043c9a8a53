// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: only the
// members the project calls, with plain behaviour. Not the library's source.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * A line chart view. It keeps the data and the settings and draws the y axes' grid lines, each data
 * set as a polyline scaled into its axis range, the axes' limit lines as horizontal lines with their labels, the x
 * labels through the x axis formatter, and the no-data text while there is no data. It has no
 * touch gestures, highlights or animations: the touch settings are only kept.
 */
public class LineChart extends View {

    private LineData mData;
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(AxisDependency.RIGHT);
    private String mNoDataText = "No chart data available.";
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private float mMaxHighlightDistance = 500f;
    private int mBorderColor = Color.BLACK;
    private float[] mViewPortOffsets = null;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    /** Sets the data and fits the axes to it. */
    public void setData(LineData data) {
        mData = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return mData;
    }

    /** Drops the data; the chart then shows the no-data text. */
    public void clear() {
        mData = null;
        invalidate();
    }

    /** Fits the axes that have no fixed range to the data's bounds. */
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        // The y axes fit the data's bounds exactly here; the library's YAxis by default also adds
        // 10% of the range as space above and below.
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    /** Fixed offsets in pixels of the drawing area from the view's edges. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortOffsets = new float[] {left, top, right, bottom};
        invalidate();
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public String getNoDataText() {
        return mNoDataText;
    }

    /**
     * Only stored: this stub has no touch handling, so touch, drag, scale and pinch settings
     * change nothing, unlike the library's chart, which pans and zooms on touch.
     */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return mScaleEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoom;
    }

    public void setMaxHighlightDistance(float distance) {
        mMaxHighlightDistance = distance;
    }

    public float getMaxHighlightDistance() {
        return mMaxHighlightDistance;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** The chart drawn into a new bitmap of the view's size. */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mTextPaint.setColor(Color.rgb(247, 189, 51));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        RectF area = contentArea();
        drawGridLines(canvas, area, mAxisLeft);
        drawGridLines(canvas, area, mAxisRight);
        for (LineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, area, set);
        }
        drawLimitLines(canvas, area, mAxisLeft);
        drawLimitLines(canvas, area, mAxisRight);
        drawXLabels(canvas, area);
        Description description = mDescription;
        if (description != null && description.isEnabled() && !description.getText().isEmpty()) {
            mTextPaint.setColor(description.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), area.right, area.bottom, mTextPaint);
        }
    }

    private RectF contentArea() {
        if (mViewPortOffsets != null) {
            return new RectF(mViewPortOffsets[0], mViewPortOffsets[1],
                    getWidth() - mViewPortOffsets[2], getHeight() - mViewPortOffsets[3]);
        }
        // Without fixed offsets the library sizes the margins to fit the axis labels and legend,
        // with at least 15dp; this stub always uses 15dp on every side.
        float offset = Utils.convertDpToPixel(15f);
        return new RectF(offset, offset, getWidth() - offset, getHeight() - offset);
    }

    private float xToPixel(RectF area, float x) {
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return area.left + (x - mXAxis.getAxisMinimum()) / range * area.width();
    }

    private float yToPixel(RectF area, YAxis axis, float y) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        return area.bottom - (y - axis.getAxisMinimum()) / range * area.height();
    }

    private YAxis axisOf(AxisDependency dependency) {
        return dependency == AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    private void drawDataSet(Canvas canvas, RectF area, LineDataSet set) {
        if (set.getEntryCount() == 0) {
            return;
        }
        YAxis axis = axisOf(set.getAxisDependency());
        Path path = new Path();
        boolean first = true;
        for (Entry e : set.getValues()) {
            float x = xToPixel(area, e.getX());
            float y = yToPixel(area, axis, e.getY());
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
        }
        // Only the polyline is drawn: the library also draws entry circles and value labels when
        // those are enabled, but this stub draws neither.
        mLinePaint.setPathEffect(null);
        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(set.getLineWidth());
        canvas.drawPath(path, mLinePaint);
    }

    /** One horizontal line at each of the axis's evenly spaced label values. */
    private void drawGridLines(Canvas canvas, RectF area, YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
            return;
        }
        int count = axis.getLabelCount();
        // Lines always sit at min + i·(max − min)/(count − 1), e.g. 0 to 100 with the default 6
        // labels gives 0, 20, …, 100; the library spaces them this way only with forced labels and
        // otherwise rounds to nice steps.
        float step = (axis.getAxisMaximum() - axis.getAxisMinimum()) / (count - 1);
        mLinePaint.setPathEffect(null);
        mLinePaint.setColor(axis.getGridColor());
        mLinePaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
        for (int i = 0; i < count; i++) {
            float y = yToPixel(area, axis, axis.getAxisMinimum() + i * step);
            canvas.drawLine(area.left, y, area.right, y, mLinePaint);
        }
    }

    private void drawLimitLines(Canvas canvas, RectF area, YAxis axis) {
        for (LimitLine line : axis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            float y = yToPixel(area, axis, line.getLimit());
            float[] dash = line.getDash();
            mLinePaint.setPathEffect(dash == null ? null : new DashPathEffect(new float[] {dash[0], dash[1]}, dash[2]));
            mLinePaint.setColor(line.getLineColor());
            mLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
            canvas.drawLine(area.left, y, area.right, y, mLinePaint);
            String label = line.getLabel();
            if (label == null || label.isEmpty()) {
                continue;
            }
            LimitLine.LimitLabelPosition position = line.getLabelPosition();
            boolean left = position == LimitLine.LimitLabelPosition.LEFT_TOP
                    || position == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
            boolean top = position == LimitLine.LimitLabelPosition.LEFT_TOP
                    || position == LimitLine.LimitLabelPosition.RIGHT_TOP;
            float pad = Utils.convertDpToPixel(4f);
            mTextPaint.setColor(line.getTextColor());
            mTextPaint.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(label, left ? area.left + pad : area.right - pad,
                    top ? y - pad : y + pad + mTextPaint.getTextSize(), mTextPaint);
        }
    }

    private void drawXLabels(Canvas canvas, RectF area) {
        AxisBase axis = mXAxis;
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        int count = axis.getLabelCount();
        float step = (axis.getAxisMaximum() - axis.getAxisMinimum()) / (count - 1);
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float y = top ? area.top + mTextPaint.getTextSize() : area.bottom - Utils.convertDpToPixel(2f);
        for (int i = 0; i < count; i++) {
            float value = axis.getAxisMinimum() + i * step;
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value), xToPixel(area, value), y, mTextPaint);
        }
    }
}
