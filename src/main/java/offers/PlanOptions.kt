package offers

/** The plans' texts under the name the paywall's view model gives them. */
typealias PlanOptions = rows.PlanTexts
