/*
 * Click listener whose kind picks the calibration step applied on the sheet.
 */
package app.ui.front

import android.view.View
import com.quanoria.android.apps.soundmeter.ui.front.CalibrationSheet

class CalibrationSheetClickListener(
    private val sheet: CalibrationSheet,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            // Kind 0 adds a step of 1.0, and kind 1 passes -1.0.
            0 -> sheet.adjustCalibration(1.0)
            1 -> sheet.adjustCalibration(-1.0)
            else -> {
                // Any other kind passes the negated stored calibration; for example, a stored 3.0
                // gives -3.0.
                val current = sheet.dataStore.getCalibration()
                sheet.adjustCalibration(-current)
            }
        }
    }
}
