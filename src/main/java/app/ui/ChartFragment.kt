package app.ui

import androidx.fragment.app.Fragment

/** The screen that shows a chart; the chart controllers follow its lifecycle. */
typealias ChartFragment = Fragment
