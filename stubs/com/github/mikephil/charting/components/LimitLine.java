// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: only the
// members the project calls, with plain behaviour. Not the library's source.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A horizontal line at a value of an axis, with a label. */
public class LimitLine extends ComponentBase {

    /** Where the label sits around the line. */
    public enum LimitLabelPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

    private final float mLimit;
    private final String mLabel;
    private int mLineColor = Color.rgb(237, 91, 91);
    private float[] mDash = null;
    private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() {
        return mLimit;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }

    /** Draws the line in dashes of lineLength, spaceLength apart, starting at phase. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDash = new float[] {lineLength, spaceLength, phase};
    }

    /** The dash lengths and phase, or null for a solid line. */
    public float[] getDash() {
        return mDash;
    }

    public void setLabelPosition(LimitLabelPosition position) {
        mLabelPosition = position;
    }

    public LimitLabelPosition getLabelPosition() {
        return mLabelPosition;
    }
}
