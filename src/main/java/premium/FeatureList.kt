package premium

import app.premium.Feature

/** The features that the subscription unlocks, in the order the paywall lists them. */
class FeatureList(val features: List<Feature>)
