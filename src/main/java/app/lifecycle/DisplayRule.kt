package app.lifecycle

/** Decides whether a prompt is shown now. */
interface DisplayRule {
    fun shouldDisplay(): Boolean
}
