package paywall

import app.ads.preload.SwitchLambda
import app.ixlerio.LambdaCallback
import app.navigation.BaseViewModel
import premium.FeatureList

/** The paywall's feature list: its header and one row a feature that the subscription unlocks. */
class PremiumViewModel : BaseViewModel() {
    fun getString(id: Int): String = getStringResource(id)

    /** A [rows.HeaderRow] first, then a [rows.FeatureRow] a feature. */
    val rows = SwitchLambda(24, this).invoke((SwitchLambda(16, LambdaCallback(18)).invoke(appContext) as FeatureList).features) as List<*>
}
