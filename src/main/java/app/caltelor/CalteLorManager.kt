/*
 * Decides, each time the app's lifecycle owner reaches STARTED or the remote config changes,
 * whether to open a fullscreen screen over the current activity. An update screen wins when the
 * installed version code is below a config minimum. Otherwise an ImportantMessage from the fetcher
 * is shown and its id is added to a string set kept in preferences under the fetcher's key.
 * Building an instance has side effects: it registers with RemoteConfig as provider and listener,
 * and it needs AppLifecycleTracker.instance to be set.
 */
package app.caltelor

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import app.lifecycle.AppLifecycleTracker
import app.support.CommonHelpers
import com.quanoria.android.apps.base.ui.lib.android.activity.FullscreenActivity
import fetch.RemoteMessageFetcher
import important.MessageFragment
import kotlinx.coroutines.launch
import logging.Logger
import messaging.ImportantMessage
import remoteconfig.RemoteConfig
import remoteconfig.RemoteConfigListener
import remoteconfig.RemoteMessageProvider
import storage.PreferenceStores
import update.RemoteMessageFragment

class CalteLorManager: RemoteConfigListener, RemoteMessageProvider {

    companion object {
        var instance: CalteLorManager? = null

        /**
         * Adds the "rmActivity" flag to the caller's bundle itself, so the opened screen carries
         * it and showPendingMessage returns early while that screen is current.
         */
        fun openFullscreen(activity: FragmentActivity, args: Bundle) {
            args.putAll(bundleOf("rmActivity" to true))
            val intent = Intent(activity, FullscreenActivity::class.java)
            intent.putExtras(args)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            activity.startActivity(intent)
        }
    }

    /**
     * The fetcher's key also names the preference entry that holds shown message ids.
     */
    val store = RemoteMessageFetcher(14)

    /**
     * Registration with RemoteConfig happens before the tracker check, so a missing tracker throws
     * after the listener is already added.
     */
    init {
        val config = RemoteConfig.instance
        config.addMessageProvider(this)

        RemoteConfig.instance.registerListener(this)

        val lifecycleOwner = requireNotNull(AppLifecycleTracker.instance).lifecycleOwner
        // whenStarted suspends until the owner is at least STARTED and then runs the check once
        // for this launch.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.whenStarted {
                showPendingMessage()
            }
        }
    }

    /**
     * Does nothing when there is no current FragmentActivity.
     */
    fun showPendingMessage() {
        requireNotNull(AppLifecycleTracker.instance).getCurrentFragmentActivity()?.let { activity ->
            // Screens opened by this manager must not open another one
            if (activity.intent.getBooleanExtra("rmActivity", false)) return
            val store = store
            val remoteConfig = RemoteConfig.instance
            // The value must be a String that parses as a Long, or it is treated as absent and the
            // version check is skipped. For example, a required value of "120" with an installed
            // 118 opens the update screen and no message is looked at.
            val requiredVersion = (remoteConfig.getConfig()["RM_RequiredAppVersionCode"] as String?)?.toLongOrNull()
            if (requiredVersion != null) {
                if (requireNotNull(AppLifecycleTracker.instance).getVersionCode() < requiredVersion) {
                    RemoteConfig.instance.trackEvent("OpenUpdateAppScreen", emptyMap())
                    openFullscreen(activity, CommonHelpers.fragmentArgs(RemoteMessageFragment::class, bundleOf()))
                    return
                }
            }

            // Only an ImportantMessage opens a screen; any other result is only logged.
            val messageResult = store.getPendingMessage()
            Logger.instance.debugArgs("halo_remote_mess_ib", arrayOf<Any?>("Remote messaging config result $messageResult"))
            if (messageResult is ImportantMessage) {
              RemoteConfig.instance.trackEvent("ShowImportantMessageScreen", emptyMap())
              val messageConfig = messageResult.config
              val args = bundleOf("messageConfig" to messageConfig)
              openFullscreen(activity, CommonHelpers.fragmentArgs(MessageFragment::class, args))

              // Remember the message as shown
              val messageId = messageConfig.id
                // A missing entry counts as empty, and the copy into a mutable set means adding an
                // id that is already there changes nothing.
                val storedIds =
                  PreferenceStores.get(requireNotNull(AppLifecycleTracker.instance).getContext(), "remote-messaging-lib-android").read()
                    .get(store.key) as Set<String>?
                val shownIds = (storedIds ?: emptySet()).toMutableSet()
                shownIds.add(messageId)
                PreferenceStores.get(requireNotNull(AppLifecycleTracker.instance).getContext(), "remote-messaging-lib-android").edit { editor ->
                  editor[store.key] = shownIds
                }
            }
        }
    }

    /**
     * Any change re-runs the whole check, whichever keys changed.
     */
    override fun onRemoteConfigChanged(remoteConfig: Map<String, Any?>) {
       showPendingMessage()
    }

    /**
     * Exposes the same pending message under a fixed key without recording it as shown.
     */
    override suspend fun getSpecialMessage(): Map<String, Any> =
        mapOf("CalteLorSpecialMessage" to store.getPendingMessage())

}
