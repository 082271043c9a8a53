/*
 * Shows a loading dialog with the localized downloading text, suspends while installLocale
 * installs the new locale, hands the result to languageRefreshCoroutine, then dismisses the
 * dialog.
 */
package app.language

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.R
import kotlinx.coroutines.launch
import loading.dismissLoadingDialog
import loading.showLoadingDialog
import java.util.Locale

suspend fun AppLanguageManager.changeLanguage(activity: FragmentActivity, newLocale: Locale) {
    val message = host.localizedContext.getString(R.string.downloading_language) + "..."
    showLoadingDialog(activity, tag, message)

    val result = installLocale(newLocale)

    // Launched, not awaited, so the dialog is dismissed without waiting for the language to be
    // applied.
    host.lifecycleOwner.lifecycleScope.launch {
        languageRefreshCoroutine(result)
    }

    dismissLoadingDialog(activity, tag)
}
