package app.info

import androidx.annotation.DrawableRes

/** One card of text with its icon. */
class InfoCard(val title: String, val description: String, @DrawableRes val iconRes: Int)

/** Cards shown in a list, in this order. */
class InfoCards(val items: List<InfoCard>)
