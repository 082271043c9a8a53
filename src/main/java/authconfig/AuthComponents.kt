package authconfig

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

/** Makes the app's screen that the account details show inside: its class and arguments. */
fun interface DetailsFactory {
    fun create(args: Bundle): Pair<KClass<out Fragment>, Bundle?>
}

/** Clears what the app keeps for a signed-in session, before a log-out. */
fun interface SessionCleaner {
    fun clear()
}

/** What the app hands the account screens; the Application sets it at start. */
object AuthComponents {
    @JvmField
    var detailsFactory: DetailsFactory? = null

    @JvmField
    var sessionCleaner: SessionCleaner? = null

    /** The configuration the sign-in needs: the details screen's factory. */
    val configuration: DetailsFactory? get() = detailsFactory

    /** Checks that the app set the account screens up before an account is deleted. */
    fun prepare(): Result<Unit> = runCatching { requireNotNull(detailsFactory) { "No account screens set up" } }
}
