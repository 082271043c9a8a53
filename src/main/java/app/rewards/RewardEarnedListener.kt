/*
 * Adapts a plain callback to the ads reward listener; the callback runs on each earned reward
 * whatever kind holds.
 */
package app.rewards

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

class RewardEarnedListener(val callback: () -> Unit, val kind: Int) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(item: RewardItem) {
        when (kind) {
            0 -> callback()
            else -> callback()
        }
    }
}
