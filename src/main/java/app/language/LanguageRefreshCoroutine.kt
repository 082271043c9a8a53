package app.language

internal suspend fun AppLanguageManager.languageRefreshCoroutine(result: Result<Any?>) {
    // Gets the install result, success or failure, from changeLanguage.
    applyLanguage(result)
}
