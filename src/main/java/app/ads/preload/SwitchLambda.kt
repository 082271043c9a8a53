/*
 * Picks one of several callbacks by caseId and casts both the argument and the captured receiver
 * to the types that case expects, so a mismatched pair throws ClassCastException. The cases fill
 * the register form from a credential request, build a feature list from info cards, prepend a
 * header row to feature rows, format subscription plan texts, delete a saved sound entry, and map
 * saved entries for the history list. No state is kept between calls except the receiver.
 */
@file:Suppress("UNCHECKED_CAST")

package app.ads.preload

import android.content.Context
import app.billing.PurchaseViewModel
import app.info.InfoCards
import app.ixlerio.LambdaCallback
import app.lifecycle.AppLifecycleTracker
import app.premium.Feature
import app.premium.Icon
import app.premium.SubscriptionBundle
import kotlin.math.roundToInt
import paywall.PremiumViewModel
import premium.FeatureList
import rows.FeatureRow
import rows.HeaderRow
import rows.PlanTexts
import app.auth.AuthParcelable
import app.auth.CredentialRequest
import app.sound.data.SavedSoundData
import com.quanoria.android.apps.auth.lib.android.ui.register.RegisterFragment
import com.quanoria.android.apps.soundmeter.ui.history.HistoryFragment
import com.quanoria.android.apps.soundmeter.ui.history.HistoryViewModelImpl
import com.quanoria.android.apps.soundmeter.R

/**
 * Shared function object whose behaviour is picked by [caseId]; [receiver] is the captured value.
 * The cases whose callers are not in the build are in SwitchLambdaUnused.kt.
 */
class SwitchLambda(
    val caseId: Int,
    val receiver: Any?,
) : (Any?) -> Any? {

    /**
     * Any caseId other than 12, 16, 24, 25 and 28 runs the last branch, so an unknown id does not
     * fail until its casts run.
     */
    override fun invoke(p1: Any?): Any? = when (caseId) {
        12 -> {
            val request = p1 as AuthParcelable
            val fragment = receiver as RegisterFragment
            // Only CredentialRequest fills the form; every other request leaves it untouched.
            // requireNotNull throws if the form is null.
            if (request is CredentialRequest) {
                val form = requireNotNull(fragment.viewModel.form)
                form.fill(request.email, request.password)
            }
            Unit
        }
        16 -> {
            val context = p1 as Context
            val source = receiver as LambdaCallback
            // The receiver callback is run with the context, and its result must be an InfoCards.
            val data = source.invoke(context) as InfoCards
            FeatureList(
                data.items.map { item ->
                    Feature(item.title, item.description, Icon(item.iconRes))
                },
            )
        }
        24 -> {
            val features = p1 as List<Feature>
            val viewModel = receiver as PremiumViewModel
            buildList {
                // requireNotNull throws IllegalArgumentException if the tracker has no instance
                // yet.
                val lifecycle = requireNotNull(AppLifecycleTracker.instance)
                // The header comes first, titled with the app name plus "+", and is followed by
                // one FeatureRow per feature in input order.
                add(HeaderRow(lifecycle.appName + "+", viewModel.getString(R.string.billing_feature_header)))
                addAll(features.map { FeatureRow(it) })
            }
        }
        25 -> {
            val result = p1 as Result<*>?
            val viewModel = receiver as PurchaseViewModel
            // A null result and a failed result both give the "-" placeholders below. A success
            // value that is not a SubscriptionBundle throws ClassCastException.
            val plans = result?.getOrNull() as SubscriptionBundle?
            val formatter = viewModel.formatter
            if (plans == null) {
                // Six "-" texts stand in for every price field, and the bundle slot is null.
                PlanTexts("-", "-", "-", "-", "-", "-", null)
            } else {
                val regular = plans.regular
                val regularTotal = formatter.formatTotal(regular)
                val discounted = plans.discounted
                val discountedTotal = formatter.formatTotal(discounted)
                val currency = discounted.currency
                val price = formatter.priceFormat.format(discounted.displayPrice, currency)
                val context = formatter.context
                // For the save text below, a regular comparablePrice of 10.0 and a discounted one
                // of 7.5 give (1 − 0.75) × 100 = 25. Equal prices give 0.
                val perUnit = price + " " + currency.symbol + " / " + context.getString(R.string.billing_per_month)
                // Saving of the discounted plan against the regular one, in whole percent.
                val save = context.getString(
                    R.string.billing_save,
                    ((1.0 - discounted.comparablePrice / regular.comparablePrice) * 100.0).roundToInt(),
                )
                val regularPeriod = formatter.formatPeriod(regular.period, regular.periodUnit)
                val discountedPeriod = formatter.formatPeriod(discounted.period, discounted.periodUnit)
                // Unlike the placeholder case, the loaded bundle is passed through as the last
                // field.
                PlanTexts(regularTotal, discountedTotal, perUnit, save, regularPeriod, discountedPeriod, plans)
            }
        }
        28 -> {
            val entry = p1 as SavedSoundData
            val fragment = receiver as HistoryFragment
            // Deletion is handed to the fragment's view model; this branch returns Unit.
            fragment.viewModel.delete(entry)
            Unit
        }
        else -> {
            // A null list yields null rather than an empty list.
            val entries = p1 as List<SavedSoundData>?
            val viewModel = receiver as HistoryViewModelImpl
            // Each entry goes through entryMapper, and the order is kept.
            entries?.map { viewModel.entryMapper.map(it) }
        }
    }
}
