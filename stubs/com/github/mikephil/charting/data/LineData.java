// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: only the
// members the project calls, with plain behaviour. Not the library's source.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import java.util.ArrayList;
import java.util.List;

/** The data sets of a line chart and their common bounds. */
public class LineData {

    private final List<LineDataSet> mDataSets = new ArrayList<>();
    private int mValueTextColor = Color.BLACK;
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;

    public LineData() {
        calcMinMax();
    }

    public void addDataSet(LineDataSet set) {
        mDataSets.add(set);
        calcMinMax();
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /** The data set at index, or null when there is none. */
    public LineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    /** Call after the entries changed: recomputes each data set's bounds and the common ones. */
    public void notifyDataChanged() {
        for (LineDataSet set : mDataSets) {
            set.calcMinMax();
        }
        calcMinMax();
    }

    private void calcMinMax() {
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        boolean any = false;
        for (LineDataSet set : mDataSets) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            any = true;
            mXMin = Math.min(mXMin, set.getXMin());
            mXMax = Math.max(mXMax, set.getXMax());
            mYMin = Math.min(mYMin, set.getYMin());
            mYMax = Math.max(mYMax, set.getYMax());
        }
        if (!any) {
            mXMin = mXMax = mYMin = mYMax = 0f;
        }
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    /** The number of entries in all data sets. */
    public int getEntryCount() {
        int count = 0;
        for (LineDataSet set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    /** Shows or hides the value labels of every data set. */
    public void setDrawValues(boolean enabled) {
        for (LineDataSet set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }
}
