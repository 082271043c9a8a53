/*
 * Hands the locale install result straight to applyLanguage without further handling.
 */
package app.language

internal suspend fun AppLanguageManager.languageRefreshCoroutine(result: Result<java.util.Locale?>) {
    applyLanguage(result)
}
