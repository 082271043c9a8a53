/*
 * Requests an ad for the activity and shows an error dialog only when the request result holds an
 * exception.
 */
package app.ads

import androidx.fragment.app.FragmentActivity
import app.requests.AdRequests
import app.support.CommonHelpers

internal suspend fun adInitErrorCoroutine(activity: FragmentActivity) {
    val result = AdRequests.requester.request(activity)
    result.exceptionOrNull()?.let { CommonHelpers.showActivityErrorDialog(activity, activity.getString(R.string.errorRequestingAd), it) }
}
