package app.language

import android.support.v4.media.session.a_2
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.R
import kotlinx.coroutines.launch
import java.util.Locale

suspend fun AppLanguageManager.changeLanguage(activity: FragmentActivity, newLocale: Locale) {
    val message = host.context().getString(R.string.downloading_language) + "..."
    a_2.y(activity, progressDialogTag, message)

    val result = installLocale(newLocale)

    // Runs in the host's lifecycle scope, not this coroutine, so the dialog is dismissed without
    // waiting for the refresh.
    host.lifecycleOwner.lifecycleScope.launch {
        languageRefreshCoroutine(result)
    }

    a_2.g(activity, progressDialogTag)
}
