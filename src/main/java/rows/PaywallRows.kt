package rows

import app.premium.Feature

/** The first row of the paywall's feature list. */
class HeaderRow(val title: String, val text: String)

/** One feature that the subscription unlocks. */
class FeatureRow(val feature: Feature)
