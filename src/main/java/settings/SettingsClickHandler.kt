package settings

import analytics.Analytics as AnalyticsLogger
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import app.ads.consent.ConsentManager
import app.language.LanguageSettingsFragment as AppLanguageDialog
import app.settings.SoundLevelDialog as AutoSaveSoundDialog
import app.support.CommonHelpers.Companion.getContextString as fragmentString
import app.support.CommonHelpers.Companion.startActivityFromFragment as startIntent
import com.quanoria.android.apps.ads.lib.android.main.showInterstitialAdIfNeeded
import com.quanoria.android.apps.soundmeter.ui.settings.SettingsFragment
import common.openContactEmail
import kotlinx.coroutines.launch
import prefkeys.PreferenceKeys
import wear.reminder.checkWearNode

object SettingsClickHandler {

    /** Handles a click on a settings preference; every item except "remove ads" may show an interstitial first. */
    suspend fun handle(preference: Preference, fragment: SettingsFragment) {
        // The interstitial runs before every item's action except remove ads, which never shows
        // one.
        if (preference.key != fragmentString(2132018281, fragment)) {
            fragment.advertViewer.showInterstitialAdIfNeeded()
        }
        val key = preference.key
        if (key == fragmentString(2132018266, fragment)) {
            val routing = fragment.routing
            // With no stored level, the dialog opens with 0.0.
            val soundLevel = PreferenceKeys.readSoundLevel(fragment.dataStore.current()) ?: 0.0
            val target = routing.fragment
            val args = bundleOf("soundLevel" to soundLevel)
            // Nothing is shown unless the target fragment is attached, since its parent fragment
            // manager is needed.
            if (target.isAdded) {
                val manager = target.parentFragmentManager
                // viewLifecycleOwner throws when there is no view; the fragment itself then serves
                // as owner.
                val owner = runCatching { target.viewLifecycleOwner }.getOrDefault(target)
                // A dialog already under this tag is shown again instead of stacking a second
                // copy; it keeps its old arguments, so the current sound level is not passed to
                // it.
                val existing = manager.findFragmentByTag("AutoSaveSoundDialog") as AutoSaveSoundDialog?
                if (existing != null) {
                    existing.showDialog(manager, owner, "AutoSaveSoundDialog")
                } else {
                    // Only a newly created dialog receives the current arguments.
                    AutoSaveSoundDialog::class.java.getDeclaredConstructor().newInstance().apply {
                        arguments = args
                        showDialog(manager, owner, "AutoSaveSoundDialog")
                    }
                }
            }
        } else if (key == fragmentString(2132018284, fragment)) {
            AnalyticsLogger.logEvent("OpenSubscriptionsClick", emptyMap())
            fragment.routing.openSubscriptions("Settings")
        } else if (key == fragmentString(2132018273, fragment)) {
            AnalyticsLogger.logEvent("ContactUsClick", emptyMap())
            openContactEmail(fragment)
        } else if (key == fragmentString(2132018277, fragment)) {
            AnalyticsLogger.logEvent("MoreAppsClick", emptyMap())
            startIntent(
                fragment,
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"))
            )
        } else if (key == fragmentString(2132018282, fragment)) {
            AnalyticsLogger.logEvent("ShareAppClick", emptyMap())
            val appName = fragment.lifecycleManager.appName
            val context = fragment.requireContext()
            val subject = appName + " " + context.getString(2132018175)
            val text = context.getString(2132018173) + " " + appName + " " +
                context.getString(2132018174) + ": " +
                "https://apps.example/dynamic.html?id=" + context.packageName + "&platform=android"
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, text)
            // The chooser lets the user pick the target app each time.
            val chooser = Intent.createChooser(intent, context.getString(2132017394))
            startIntent(fragment, chooser)
        } else if (key == fragmentString(2132018280, fragment)) {
            AnalyticsLogger.logEvent("RateUsClick", emptyMap())
            val url = "market://details?id=" + fragment.requireContext().packageName
            startIntent(fragment, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } else if (key == fragmentString(2132018274, fragment)) {
            AnalyticsLogger.logEvent("InstallAppOnWatchClick", emptyMap())
            val wearInstallHelper = fragment.preferenceLoader
            // Prefer the view's scope; fall back to the fragment's own scope when there is no view.
            val scope = runCatching { fragment.viewLifecycleOwner.lifecycleScope }
                .getOrDefault(fragment.lifecycleScope)
            // The install runs in a coroutine, so the click returns at once; it is cancelled when
            // the chosen scope's lifecycle ends.
            scope.launch { wearInstallHelper.checkWearNode(fragment) }
        } else if (key == fragmentString(2132018263, fragment)) {
            AnalyticsLogger.logEvent("AccountClick", emptyMap())
            fragment.routing.navigate(2131362250, bundleOf())
        } else if (key == fragmentString(2132018279, fragment)) {
            AnalyticsLogger.logEvent("PrivacyPolicyClick", emptyMap())
            startIntent(
                fragment,
                Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/legal/privacy/decibelmeter.html"))
            )
        } else if (key == fragmentString(2132018281, fragment)) {
            AnalyticsLogger.logEvent("RemoveAdsClick", emptyMap())
            fragment.advertViewer.showRewardedAd(true, SettingsCallback(fragment, 1))
        } else if (key == fragmentString(2132018278, fragment)) {
            AnalyticsLogger.logEvent("PrivacyOptionsClick", emptyMap())
            fragment.advertViewer
            val activity = fragment.lifecycleManager.currentFragmentActivity
            // With no tracked activity, the click does nothing after logging.
            if (activity != null) {
                // The form runs in the activity's scope, so it is cancelled if the activity is
                // destroyed.
                activity.lifecycleScope.launch { ConsentManager.instance.showConsentForm(activity) }
            }
        } else if (key == fragmentString(2132018264, fragment)) {
            AnalyticsLogger.logEvent("AppLanguageClick", emptyMap())
            fragment.languageManager
            val args = bundleOf()
            // The language dialog follows the same reuse-or-create rule as the sound dialog, with
            // empty arguments.
            if (fragment.isAdded) {
                val manager = fragment.parentFragmentManager
                val owner = runCatching { fragment.viewLifecycleOwner }.getOrDefault(fragment)
                val existing = manager.findFragmentByTag("AppLanguageDialog") as AppLanguageDialog?
                if (existing != null) {
                    existing.showDialog(manager, owner, "AppLanguageDialog")
                } else {
                    AppLanguageDialog::class.java.getDeclaredConstructor().newInstance().apply {
                        arguments = args
                        showDialog(manager, owner, "AppLanguageDialog")
                    }
                }
            }
        }
    }
}
