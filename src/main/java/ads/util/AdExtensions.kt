package ads.util

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.ads.ResponseInfo

/** The ad network that served a loaded ad, as the ad logs print it. */
fun ResponseInfo.format(): String = mediationAdapterClassName ?: "Unknown"

/** The activity a view's context belongs to, through any context wrappers around it. */
fun Context.getHostActivity(): FragmentActivity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is FragmentActivity) return context
        context = context.baseContext
    }
    return null
}
