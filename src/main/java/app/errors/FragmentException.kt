/*
 * An abstract runtime exception that carries the fragment it concerns and an optional message.
 */
package app.errors

import androidx.fragment.app.Fragment

abstract class FragmentException(
    val fragment: Fragment,
    message: String?
) : RuntimeException(message)
