package app.core

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The button that closed a dialog; the dialog's result under its tag carries it as "action". */
sealed class Action : Parcelable

/** The positive button. */
@Parcelize
data object Confirm : Action()

/** The negative button. */
@Parcelize
data object Cancel : Action()
