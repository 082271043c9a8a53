package app.ads2

import app.core.BaseDialogFragment
import app.core.DialogContent
import com.quanoria.android.apps.soundmeter.R
import kotlin.time.Duration
import kotlin.time.DurationUnit

/** Offers to remove the ads for "duration" (a Duration's text) in return for watching a rewarded ad. */
class RewardedAdDialog : BaseDialogFragment() {
    override fun createContent() = DialogContent(
        title = getString(R.string.rewarded_offer_title),
        message = getString(
            R.string.rewarded_offer_message,
            Duration.parse(requireNotNull(requireArguments().getString("duration"))).toLong(DurationUnit.HOURS).toInt()
        ),
        positiveText = getString(R.string.rewarded_offer_watch),
        negativeText = getString(R.string.dialogNoAction)
    )
}
