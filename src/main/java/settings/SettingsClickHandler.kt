/*
 * Routes a click on a settings preference to its action by comparing the preference key against
 * resource strings in a fixed order, so the first match wins and an unknown key does nothing.
 * Before routing, any key other than the remove-ads key triggers an interstitial check on the
 * fragment's advert viewer. Most branches log an analytics event and then start an activity,
 * navigate, launch a coroutine or show a dialog fragment that is reused by tag. The remove-ads
 * branch passes a SettingsCallback of kind 1, so the rewarded result refreshes the ad-free state.
 */
package settings

import analytics.Analytics
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import app.ads.consent.ConsentManager
import app.language.LanguageSettingsFragment
import app.settings.SoundLevelDialog
import app.support.CommonHelpers.Companion.getContextString
import app.support.CommonHelpers.Companion.startActivityFromFragment
import com.quanoria.android.apps.ads.lib.android.main.showInterstitialAdIfNeeded
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.settings.SettingsFragment
import common.openContactEmail
import kotlinx.coroutines.launch
import prefkeys.PreferenceKeys
import wear.reminder.checkWearNode

object SettingsClickHandler {

    /** Handles a click on a settings preference; every item except "remove ads" may show an interstitial first. */
    suspend fun handle(preference: Preference, fragment: SettingsFragment) {
        // The remove-ads key is excluded here, so that click goes straight to the rewarded ad
        // below without an interstitial first.
        if (preference.key != getContextString(R.string.pref_remove_ads, fragment)) {
            fragment.advertViewer.showInterstitialAdIfNeeded()
        }
        val key = preference.key
        if (key == getContextString(R.string.pref_custom_duration, fragment)) {
            val routing = fragment.routing
            // A missing stored sound level defaults to 0.0, so the dialog arguments always carry a
            // number.
            val soundLevel = PreferenceKeys.readSoundLevel(fragment.dataStore.current()) ?: 0.0
            val target = routing.fragment
            val args = bundleOf("soundLevel" to soundLevel)
            // If the routing target is not attached, nothing is shown, because
            // parentFragmentManager throws for a fragment that has no fragment manager.
            if (target.isAdded) {
                val manager = target.parentFragmentManager
                // viewLifecycleOwner throws when the fragment has no view, so runCatching falls
                // back to the fragment itself as the lifecycle owner.
                val owner = runCatching { target.viewLifecycleOwner }.getOrDefault(target)
                // A dialog already registered under this tag is shown again instead of adding a
                // second one, and it keeps whatever arguments it was first created with, not the
                // current soundLevel.
                val existing = manager.findFragmentByTag("AutoSaveSoundDialog") as SoundLevelDialog?
                if (existing != null) {
                    existing.showDialog(manager, owner, "AutoSaveSoundDialog")
                } else {
                    // The new dialog is built through its no-argument constructor, and its
                    // arguments are set before showDialog so they are in place when it is shown.
                    SoundLevelDialog::class.java.getDeclaredConstructor().newInstance().apply {
                        arguments = args
                        showDialog(manager, owner, "AutoSaveSoundDialog")
                    }
                }
            }
        } else if (key == getContextString(R.string.pref_inapp_purchase, fragment)) {
            Analytics.logEvent("OpenSubscriptionsClick", emptyMap())
            fragment.routing.openSubscriptions("Settings")
        } else if (key == getContextString(R.string.pref_request_feature, fragment)) {
            Analytics.logEvent("ContactUsClick", emptyMap())
            openContactEmail(fragment)
        } else if (key == getContextString(R.string.pref_more_apps, fragment)) {
            Analytics.logEvent("MoreAppsClick", emptyMap())
            startActivityFromFragment(
                fragment,
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"))
            )
        } else if (key == getContextString(R.string.pref_support_us, fragment)) {
            Analytics.logEvent("ShareAppClick", emptyMap())
            val appName = fragment.lifecycleManager.appName
            val context = fragment.requireContext()
            val subject = appName + " " + context.getString(R.string.settings_share_subject_end)
            // The text is the start string, the app name, the end string and a colon, followed by
            // a link that carries this package name and the platform.
            val text = context.getString(R.string.settings_share_text_start) + " " + appName + " " +
                context.getString(R.string.settings_share_text_end) + ": " +
                "https://apps.example/dynamic.html?id=" + context.packageName + "&platform=android"
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, text)
            // Wrapping the send intent in a chooser lets the user pick the target app each time.
            val chooser = Intent.createChooser(intent, context.getString(R.string.chooser_title))
            startActivityFromFragment(fragment, chooser)
        } else if (key == getContextString(R.string.pref_rate_us, fragment)) {
            Analytics.logEvent("RateUsClick", emptyMap())
            // The market scheme URI points at this app's store listing by package name.
            val url = "market://details?id=" + fragment.requireContext().packageName
            startActivityFromFragment(fragment, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } else if (key == getContextString(R.string.pref_wear_reminder, fragment)) {
            Analytics.logEvent("InstallAppOnWatchClick", emptyMap())
            val wearReminderHelper = fragment.wearReminderHelper
            // Prefer the view's scope; fall back to the fragment's own scope when there is no view.
            val scope = runCatching { fragment.viewLifecycleOwner.lifecycleScope }
                .getOrDefault(fragment.lifecycleScope)
            // The check runs in the chosen scope, so it is cancelled when that lifecycle ends, and
            // handle returns without waiting for it.
            scope.launch { wearReminderHelper.checkWearNode(fragment) }
        } else if (key == getContextString(R.string.pref_unit, fragment)) {
            Analytics.logEvent("AccountClick", emptyMap())
            fragment.routing.navigate(R.id.authNavigation, bundleOf())
        } else if (key == getContextString(R.string.pref_age, fragment)) {
            Analytics.logEvent("PrivacyPolicyClick", emptyMap())
            startActivityFromFragment(
                fragment,
                Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/legal/privacy/decibelmeter.html"))
            )
        } else if (key == getContextString(R.string.pref_remove_ads, fragment)) {
            Analytics.logEvent("RemoveAdsClick", emptyMap())
            // The kind 1 callback casts the result to Boolean and then refreshes the ad-free
            // state.
            fragment.advertViewer.showRewardedAd(true, SettingsCallback(fragment, 1))
        } else if (key == getContextString(R.string.pref_consent, fragment)) {
            Analytics.logEvent("PrivacyOptionsClick", emptyMap())
            fragment.advertViewer
            val activity = fragment.lifecycleManager.currentFragmentActivity
            // With no current activity the consent form is skipped without notice, and when it
            // does run it is launched in the activity's scope rather than this fragment's.
            if (activity != null) {
                activity.lifecycleScope.launch { ConsentManager.instance.showConsentForm(activity) }
            }
        } else if (key == getContextString(R.string.pref_language, fragment)) {
            Analytics.logEvent("AppLanguageClick", emptyMap())
            fragment.languageHolder
            val args = bundleOf()
            // This follows the same reuse-by-tag pattern as the sound level dialog, but it uses
            // the settings fragment itself and an empty bundle.
            if (fragment.isAdded) {
                val manager = fragment.parentFragmentManager
                val owner = runCatching { fragment.viewLifecycleOwner }.getOrDefault(fragment)
                val existing = manager.findFragmentByTag("AppLanguageDialog") as LanguageSettingsFragment?
                if (existing != null) {
                    existing.showDialog(manager, owner, "AppLanguageDialog")
                } else {
                    LanguageSettingsFragment::class.java.getDeclaredConstructor().newInstance().apply {
                        arguments = args
                        showDialog(manager, owner, "AppLanguageDialog")
                    }
                }
            }
        }
    }
}
