package app.billing

import android.content.Context
import app.premium.Subscription
import com.quanoria.android.apps.soundmeter.R
import java.text.NumberFormat
import java.util.Currency

/** The paywall's plan prices and periods as text. */
class PlanFormatter(val context: Context) {
    val priceFormat = PriceFormat()

    /** The plan's price for its whole period with the currency's symbol, e.g. "29.99 $". */
    fun formatTotal(plan: Subscription): String = priceFormat.format(plan.price, plan.currency) + " " + plan.currency.symbol

    /** A period such as "1 year" or "3 months", from a Play billing period's number and unit letter. */
    fun formatPeriod(period: Int, unit: Char): String {
        val plural = when (unit) {
            'Y' -> R.plurals.billing_period_years
            'M' -> R.plurals.billing_period_months
            'W' -> R.plurals.billing_period_weeks
            else -> R.plurals.billing_period_days
        }
        return context.resources.getQuantityString(plural, period, period)
    }

    /** An amount with as many decimals as its currency has, without the symbol. */
    class PriceFormat {
        fun format(amount: Double, currency: Currency): String = NumberFormat.getNumberInstance().apply {
            minimumFractionDigits = currency.defaultFractionDigits
            maximumFractionDigits = currency.defaultFractionDigits
        }.format(amount)
    }
}
