// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: only the
// members the project calls, with plain behaviour. Not the library's source.
package com.github.mikephil.charting.components;

/** The chart's legend; the stand-in draws none and keeps only whether it is enabled. */
public class Legend extends ComponentBase {
}
