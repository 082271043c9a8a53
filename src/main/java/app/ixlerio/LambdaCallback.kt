/*
 * Bundles several functions into one callable class, where the integer kind given at construction
 * picks the branch that invoke runs. Each branch casts the single argument to the type it expects.
 */
package app.ixlerio

import android.content.Context
import app.info.InfoCard
import app.info.InfoCards
import com.quanoria.android.apps.soundmeter.R

/**
 * Function objects, the one run being selected by [kind]
 * The kinds whose callers are not in the build are in LambdaCallbackUnused.kt.
 */
internal class LambdaCallback(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // p1 must be a Context or the cast throws ClassCastException; the three cards are
            // returned in this fixed order: pro, ver, wloc.
            18 -> {
                val context = p1 as Context
                val pro =
                    InfoCard(
                        context.getString(R.string.acknowledgements_library_pro_title),
                        context.getString(R.string.acknowledgements_library_pro_description), R.drawable.ic_diamond_colored
                    )
                val ver = InfoCard(
                    context.getString(R.string.acknowledgements_library_ver_title),
                    context.getString(R.string.acknowledgements_library_ver_description), R.drawable.ic_no_ads_colored
                )
                val wloc = InfoCard(
                    context.getString(R.string.acknowledgements_library_wloc_title),
                    context.getString(R.string.acknowledgements_library_wloc_description), R.drawable.baseline_web_24
                )
                InfoCards(listOf(pro, ver, wloc))
            }
            // Returns true only for a non-null Result that is a failure, so null gives false; any
            // other type of p1 throws ClassCastException.
            21 -> {
                val result = p1 as Result<*>?
                result != null && result.isFailure
            }
            else -> throw IllegalArgumentException("kind")
        }
    }
}
