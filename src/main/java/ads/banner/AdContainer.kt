/*
 * Groups the id, layout container, activity, static-size flag and banner mode that describe one
 * banner placement.
 */
package ads.banner

import ads.request.BannerMode
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity

data class AdContainer(
    val id: String,
    val container: RelativeLayout,
    val activity: FragmentActivity,
    val staticSize: Boolean = false,
    val bannerMode: BannerMode
)
