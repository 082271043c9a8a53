package com.quanoria.android.apps.soundmeter.ui.front

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quanoria.android.apps.soundmeter.R
import dagger.hilt.android.AndroidEntryPoint
import datastore.AppDataStore
import formatting.ActionCallback
import front.BaseBottomSheet
import front.DataOnWriteCallback
import javax.inject.Inject
import settings.SettingsKeys
import storage.AppDataStoreImpl

@AndroidEntryPoint
class CalibrationSheet : BaseBottomSheet() {
    override val dialogTag: String = "CalibrationDialog"
    @Inject
    lateinit var dataStore: AppDataStore

    @Inject
    lateinit var dataFormatter: ActionCallback

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        return inflater.inflate(2131558453, container, false)
    }

    override fun onViewCreated(view: View, data: Bundle?) {
        super.onViewCreated(view, data)
        view.findViewById<View>(R.id.dec_button).setOnClickListener(DataOnWriteCallback(this, 0))
        view.findViewById<View>(R.id.inc_button).setOnClickListener(DataOnWriteCallback(this, 1))
        view.findViewById<View>(R.id.fab).setOnClickListener(DataOnWriteCallback(this, 2))
        // A zero delta only shows the stored value and writes it back unchanged.
        adjustCalibration(0.0)
    }

    /**
     * `val` is a delta added to the stored calibration. With 3.0 stored and a delta of 1.0, 4.0 is
     * shown and saved.
     */
    fun adjustCalibration(`val`: Double) {
        var `val` = `val`
        `val` += SettingsKeys.getCalibration((dataStore as AppDataStoreImpl).getSnapshot())
        // With no view, the label update is skipped, but the store update below still runs.
        getView()?.let {referenceView ->
            referenceView.findViewById<TextView?>(R.id.db_label)?.let { label ->
                label.text = dataFormatter.format(`val`) + " dB"
            }
        }
        (dataStore as AppDataStoreImpl).update { preferences -> preferences.withCalibration(`val`) }
    }

}
