/*
 * A sheet for adjusting the calibration. The decrease, increase and fab buttons each get a
 * CalibrationSheetClickListener with its own code. adjustCalibration adds a delta to the stored
 * value, shows the result in dB and writes it back. The call with 0.0 on view creation fills the
 * label with the stored value and rewrites it unchanged.
 */
package com.quanoria.android.apps.soundmeter.ui.front

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quanoria.android.apps.soundmeter.R
import dagger.hilt.android.AndroidEntryPoint
import datastore.AppDataStore
import app.ui.front.CalibrationSheetClickListener
import app.ui.front.HiltFragmentBase
import format.TimeFormatter
import javax.inject.Inject

@AndroidEntryPoint
class CalibrationSheet : HiltFragmentBase() {
    override val dialogTag: String = "CalibrationDialog"
    @Inject
    lateinit var dataStore: AppDataStore

    @Inject
    lateinit var dataFormatter: TimeFormatter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.calibration_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the inflated layout lacks any of these ids.
        view.findViewById<View>(R.id.dec_button)!!.setOnClickListener(CalibrationSheetClickListener(this, 1))
        view.findViewById<View>(R.id.inc_button)!!.setOnClickListener(CalibrationSheetClickListener(this, 0))
        view.findViewById<View>(R.id.fab)!!.setOnClickListener(CalibrationSheetClickListener(this, 2))
        adjustCalibration(0.0)
    }

    /**
     * [delta] is added to the stored calibration. With 3.0 stored and a delta of 1.0, 4.0 is
     * shown and saved.
     */
    fun adjustCalibration(delta: Double) {
        var calibration = delta
        // The store is read on every call, so the delta applies to whatever is stored at that
        // moment.
        calibration += dataStore.getCalibration()
        // Without a view the label is skipped, but the new value is still saved.
        getView()?.let {view ->
            view.findViewById<TextView?>(R.id.db_label)?.let { label ->
                label.text = dataFormatter.formatDecibels(calibration) + " dB"
            }
        }
        // Saved as a Float, so the Double sum loses precision on storage.
        dataStore.mutate { preferences -> preferences[AppDataStore.CALIBRATION] = calibration.toFloat() }
    }

}
