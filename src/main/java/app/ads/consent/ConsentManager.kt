/*
 * Decides when the app asks for ad consent through Google's User Messaging Platform, reading state
 * from the platform on every check. App start and each created activity refresh consent info
 * unless ads are already allowed, and updates run one at a time through updateJob. Listeners hear
 * of changes only after analytics properties are refreshed.
 */
package app.ads.consent

import ads.ConsentObserver
import ads.manager.AdManager
import analytics.Analytics
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.impact.SoundCommands
import app.lifecycle.ActivityCreatedListener
import app.lifecycle.DisplayingDataWithPendingResult
import app.lifecycle.NothingToDisplay
import app.lifecycle.OnAppStartListener
import app.lifecycle.StartResult
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus
import com.google.android.ump.UserMessagingPlatform
import datastore.DataStoreProvider
import forms.ConsentCommands
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ConsentManager : OnAppStartListener, ActivityCreatedListener {
    /**
     * Set while an info update runs so a concurrent requestConsentUpdate waits for it; null
     * otherwise.
     */
    var updateJob: Job? = null
    val listeners: MutableSet<ConsentObserver> = SoundCommands.newSet()
    val purposeConsentsKey = stringPreferencesKey("IABTCF_PurposeConsents")
    val consentStore = DataStoreProvider.getDataStore(AdManager.getAppContext(), null)

    /** Each activity asks for consent as it is created. */
    override fun onActivityCreated(activity: FragmentActivity) = requestConsent(activity)

    /**
     * Launched in the activity's lifecycleScope, so the update is cancelled if that activity is
     * destroyed.
     */
    fun requestConsent(activity: FragmentActivity) {
        if (canRequestAds()) {
            return
        }
        activity.lifecycleScope.launch {
            RequestConsentCoroutine(this@ConsentManager, activity).run(this)
        }
    }

    fun canRequestAds(): Boolean {
        return getConsentInformation().canRequestAds()
    }

    /** Whether the privacy options form must be offered (Settings shows its row then). */
    fun privacyOptionsRequirementStatus(): PrivacyOptionsRequirementStatus = getConsentInformation().privacyOptionsRequirementStatus

    /**
     * Waits for the info update before checking; if ads are still blocked, the returned pending
     * result runs the form-tracking step.
     */
    override suspend fun onAppStart(activity: FragmentActivity): StartResult {
        requestConsentUpdate(activity)
        logConsentStatus()
        if (canRequestAds()) {
            return NothingToDisplay
        }
        return DisplayingDataWithPendingResult { TrackConsentCoroutine(this@ConsentManager, activity).run() }
    }

    // Each character of the stored purpose string marks one purpose as consented ('1') or not.
    fun readPurposeConsents(): ArrayList<Boolean> {
        // A missing key reads as empty and gives an empty list; for example "101" gives true,
        // false, true.
        val value = consentStore.current()[purposeConsentsKey] ?: ""
        val out = ArrayList<Boolean>(value.length)
        value.forEach { ch ->
            out.add(ch == '1')
        }
        return out
    }

    fun logConsentStatus() {
        val info = getConsentInformation()
        val consentGiven = info.consentStatus == ConsentInformation.CONSENT_STATUS_OBTAINED
        Analytics.setProperty(consentGiven, "IsConsentGiven")
        val privacyRequired = privacyOptionsRequirementStatus() == PrivacyOptionsRequirementStatus.REQUIRED
        Analytics.setProperty(privacyRequired, "IsPrivacyRequired")

        // One property per purpose, named by position: the string "10" sets IABTCF0 true and
        // IABTCF1 false.
        readPurposeConsents().forEachIndexed { index, consent ->
            Analytics.setProperty(consent, "IABTCF$index")
        }
    }

    /**
     * Logs first so analytics match the state listeners are told about.
     */
    fun notifyListeners() {
        logConsentStatus()

        listeners.forEach { listener ->
            listener.onConsentUpdated()
        }
    }

    /**
     * Any thrown step ends the flow as a failure: the update must succeed, a failed load-and-show
     * falls back to showing the form directly, and listeners are notified only when no step threw.
     */
    suspend fun runConsentFlow(activity: FragmentActivity): Result<Unit> {
        return kotlin.runCatching {
            ConsentCommands.requestUpdate(activity).getOrThrow()
            val formResult = ConsentCommands.loadAndShowForm(activity)
            if (formResult.exceptionOrNull() != null) {
                ConsentCommands.showForm(activity).getOrThrow()
            }
            notifyListeners()
        }
    }

    suspend fun showConsentForm(activity: FragmentActivity): Result<Unit> {
        return ConsentCommands.showForm(activity)
    }

    /**
     * A second caller waits on the running job, then checks again and runs its own update only if
     * ads are still blocked.
     */
    suspend fun requestConsentUpdate(activity: FragmentActivity) {
        updateJob?.join()
        if (canRequestAds()) {
            return
        }

        val job = activity.lifecycleScope.launch {
            ConsentInfoUpdateCoroutine(this@ConsentManager, activity).run(this)
        }
        updateJob = job

        job.join()
        updateJob = null
    }

    companion object {
        /** The app's consent manager, set by the Application before the ads manager is made. */
        @JvmStatic
        lateinit var instance: ConsentManager

        @JvmStatic
        fun getConsentInformation(): ConsentInformation =
            UserMessagingPlatform.getConsentInformation(AdManager.getAppContext())
    }
}
