package app.ads

/** A row of a list that may hold ads: a [BaseElement] with the row's data or an [AdElement]. */
interface Element
