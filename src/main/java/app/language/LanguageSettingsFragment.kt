/*
 * Builds a settings screen listing the supported locales, each named in its own language, and
 * turns a selection back into a locale by its index in that same list. English, hosts that skip
 * installs and already installed languages are applied at once through setAppLocale. Any other
 * language is installed first by changeLanguage on the activity's lifecycle scope.
 */
package app.language

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.R
import app.locales.LanguageHolder
import app.settings.Action
import app.settings.BaseSettingsFragment
import app.settings.Screen
import app.settings.SelectLanguageAction
import app.support.CommonHelpers
import kotlinx.coroutines.launch
import java.util.Locale

class LanguageSettingsFragment : BaseSettingsFragment() {
    override fun createScreen(): Screen {
        val title = CommonHelpers.getContextString(R.string.pref_language_title, this)
        val actionPrompt = CommonHelpers.getContextString(R.string.select_your_default_language, this)
        // The list order matters, because onAction maps the selected index back into a fresh call
        // of this same list.
        val locales = LanguageHolder.instance.localeRepository.supportedLocales()
        // A null locale stands for the system default
        val items = locales.map { locale ->
            if (locale == null) CommonHelpers.getContextString(R.string.system_default, this) else locale.getDisplayLanguage(locale)
        }
        return Screen(
            title = title,
            actionPrompt = actionPrompt,
            items = items
        )
    }

    override fun onAction(action: Action): Bundle {
        val fragmentActivity = activity
        // With no activity, as when the fragment is detached, nothing is applied, but the result
        // bundle is still returned.
        if (action is SelectLanguageAction && fragmentActivity != null) {
            val languageManager = LanguageHolder.instance.languageManager
            val locales = LanguageHolder.instance.localeRepository.supportedLocales()
            // getOrNull gives null for the system-default entry and also for an index outside the
            // list; both reach the else branch.
            val locale = locales.getOrNull(action.index)
            if (locale != null) {
                // English and already installed languages are applied at once, others are installed first
                var installed = true
                if (!languageManager.host.skipsLanguageInstall() && locale.language != Locale.ENGLISH.language) {
                    val installedLanguages = languageManager.installManager.installedLanguages
                    // Only language subtags are compared, so an installed "de-DE" tag becomes "de"
                    // and matches a selected German locale.
                    installed = installedLanguages.map { Locale.forLanguageTag(it).language }.toSet().contains(locale.language)
                }
                if (!installed) {
                    // The activity's scope is used because changeLanguage shows and dismisses its
                    // dialog through that activity.
                    fragmentActivity.lifecycleScope.launch {
                        languageManager.changeLanguage(fragmentActivity, locale)
                    }
                } else {
                    AppLanguageManager.setAppLocale(locale)
                }
            } else {
                AppLanguageManager.setAppLocale(locale)
            }
        }
        return resultBundle()
    }
}
