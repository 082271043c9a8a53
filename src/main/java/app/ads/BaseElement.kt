/*
 * An Element that wraps one nullable value, with equality based on that value.
 */
package app.ads

data class BaseElement(val data: Any?) : Element
