/*
 * Runs one of two fixed actions on callbackOwner, chosen by callbackId. Id 0 calls the owner as a
 * Callback. Id 4 opens the store page of a recommended app from a RecommendationFragment, after
 * logging the link. Any other id does nothing.
 */
package app.ui.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ads.preload.SwitchLambda
import app.auth.AuthParcelable
import app.auth.callback.AccountCallback
import app.auth.details.LoginCheckCoroutine
import app.auth.model.Account
import app.config.RemoteConfig
import app.core.Action
import app.core.Confirm
import app.ads.BaseElement
import app.elements.Callback
import app.ads.Element
import app.recommendation.RecommendationFragment
import app.recommendation.AppInfo
import app.sound.data.SavedSoundData
import app.talvilio.ServiceAction
import app.support.CommonHelpers
import com.quanoria.android.apps.auth.lib.android.ui.details.DetailsFragment
import com.quanoria.android.apps.auth.lib.android.ui.login.LoginFragment
import com.quanoria.android.apps.soundmeter.ui.history.HistoryFragment
import dataview.SoundDataView
import history.HistoryItemClickAction
import kotlinx.coroutines.launch

/** The cases of CallbackAdapter whose callers are not in the build, moved out of it. */
class CallbackAdapterUnused(
    val callbackId: Int,
    val callbackOwner: Any
) : Function2<Any?, Any?, Any?> {

    /**
     * Each branch casts owner and arguments to fixed types, so a callbackId paired with the wrong
     * owner or arguments throws ClassCastException. The result is always Unit.
     */
    override fun invoke(r: Any?, extras: Any?): Any? {

        @Suppress("UNCHECKED_CAST")
        when (callbackId) {
            // The casts of r and extras run before the callback, so an argument of the wrong type
            // throws before the owner is called.
            0 -> {
                val result = r as Action
                val bundle = extras as Bundle

                val callback = callbackOwner as Callback
                callback()
            }

            4 -> {
                val view = r as View
                val item = extras as AppInfo

                val fragment = callbackOwner as RecommendationFragment

                val appLink = "market://details?id=" + item.domain
                val intent = Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(appLink)
                }

                // The event is logged before the activity is started, with the same link under the
                // AppLink key.
                RemoteConfig.instance.logEvent(
                    "OpenRecommendedApp",
                    mapOf("AppLink" to appLink)
                )

                // The fragment, not the clicked view, is what starts the intent.
                CommonHelpers.startActivityFromFragment(fragment, intent)
            }

        }

        return Unit
    }
}
