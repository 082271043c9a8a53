package app.locales

import androidx.appcompat.app.AppCompatDelegate
import app.R
import app.language.AppLanguageManager
import app.lifecycle.AppLifecycleTracker
import java.util.Locale

/** The app's language: the locales it offers, the one in use and the manager that changes it. */
class LanguageHolder {
    val localeRepository = LocaleRepository()

    val languageManager by lazy { AppLanguageManager() }

    /** The app's own locale, else the system's. */
    fun getLocale(): Locale = AppCompatDelegate.getApplicationLocales()[0] ?: Locale.getDefault()

    class LocaleRepository {
        /** null (the system default) first, then the app's languages. */
        fun supportedLocales(): List<Locale?> =
            listOf<Locale?>(null) + requireNotNull(AppLifecycleTracker.instance).localizedContext.resources
                .getStringArray(R.array.supported_locales).map { Locale.forLanguageTag(it) }
    }

    companion object {
        val instance by lazy { LanguageHolder() }
    }
}
