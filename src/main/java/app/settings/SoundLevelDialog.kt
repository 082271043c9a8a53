package app.settings

import app.R
import app.dialog.AuthFragmentRegisterBinding
import app.dialog.DialogAction
import app.support.CommonHelpers

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.facebook.appevents.j_2

import com.google.android.material.slider.Slider

class SoundLevelDialog : BaseDialogFragment() {

    override fun createDialogSpec() = AuthFragmentRegisterBinding(
        CommonHelpers.getContextString(2132018336, this),
        null,
        CommonHelpers.getContextString(2132018079, this),
        CommonHelpers.getContextString(2132017371, this),
        null,
        null,
        2131558589,
        357
    )

    /**
     * Reads the slider as a whole number; -1 stands in when the content view or slider is missing,
     * and the value is stored as a Double to match how it is read back.
     */
    override fun createResult(action: DialogAction) = j_2.c(
        "soundLevel" to (l0?.findViewById<Slider>(R.id.input)?.value?.toInt() ?: -1).toDouble()
    )

    override fun createContentView(activity: FragmentActivity): View? = super.createContentView(activity)?.also {
        val slider = it.findViewById<Slider>(R.id.input)
        // The argument must be a Double; a missing or differently typed value fails here rather
        // than leaving the slider at its default.
        val soundLevel = Y()["soundLevel"] as? Double
            ?: throw IllegalArgumentException("Bundle.getValue(soundLevel) returned null")
        slider.value = soundLevel.toInt().toFloat()
    }
}
