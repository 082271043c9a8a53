/*
 * Shows a dialog with a slider for picking a sound level. createView seeds the slider from the
 * "soundLevel" Double argument, and createResult reads it back as a whole number stored as a
 * Double, or -1.0 when the dialog or slider is unavailable.
 */
package app.settings

import app.R
import app.core.Action
import app.core.BaseDialogFragment
import app.core.DialogContent
import app.support.CommonHelpers

import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity

import com.google.android.material.slider.Slider

class SoundLevelDialog : BaseDialogFragment() {

    override fun createContent() = DialogContent(
        title = CommonHelpers.getContextString(R.string.settings_sound_level_title, this),
        message = null,
        positiveText = CommonHelpers.getContextString(R.string.front_reset_positive, this),
        layout = R.layout.settings_sound_level,
        negativeText = CommonHelpers.getContextString(R.string.settings_sound_level_cancel, this)
    )

    /**
     * The action is ignored, so every button yields the same bundle. A slider at 7.6 gives 7,
     * stored as 7.0.
     */
    override fun createResult(action: Action) = bundleOf(
        "soundLevel" to (dialog?.findViewById<Slider>(R.id.input)?.value?.toInt() ?: -1).toDouble()
    )

    override fun createView(activity: FragmentActivity): View? = super.createView(activity)?.also {
        val slider = it.findViewById<Slider>(R.id.input)!!
        // The argument must be a Double. An Int or a missing value makes the safe cast yield null
        // and raises IllegalArgumentException.
        val soundLevel = requireArguments()["soundLevel"] as? Double
            ?: throw IllegalArgumentException("Bundle.getValue(soundLevel) returned null")
        // The stored level is truncated before display, so 4.9 shows as 4.0.
        slider.value = soundLevel.toInt().toFloat()
    }
}
