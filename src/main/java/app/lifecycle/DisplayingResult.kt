/*
 * A start result whose task runs and then ends the app-start run.
 */
package app.lifecycle

data class DisplayingData(val task: () -> Unit) : StartResult
