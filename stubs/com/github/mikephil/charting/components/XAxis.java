// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: only the
// members the project calls, with plain behaviour. Not the library's source.
package com.github.mikephil.charting.components;

/** The horizontal axis. */
public class XAxis extends AxisBase {

    /** Where the labels are drawn. */
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
