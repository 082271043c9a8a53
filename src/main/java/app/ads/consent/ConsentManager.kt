package app.ads.consent

import J5.J_2
import J5.O_2
import ads.ConsentObserver
import analytics.Analytics
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import forms.ConsentCommands
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sdk.AdsSdk
import sdk.BackgroundListener
import sdk.ConsentPending
import sdk.ConsentReady
import sdk.ForegroundListener

/**
 * Listeners in listeners are told whenever consent is found to allow ad requests.
 */
class ConsentManager : BaseContext, ForegroundListener, BackgroundListener {
    var formJob: Job? = null
    val listeners: MutableSet<ConsentObserver> = c2.j_2.D()
    val purposeConsentsKey = u8.z_2.G("IABTCF_PurposeConsents")
    val consentStore = B3.a_2.a(requireNotNull(AdsSdk.instance).context(), null)

    /**
     * Does nothing when ads are already allowed; the launched job is cancelled with the activity's
     * lifecycle.
     */
    override fun requestConsent(activity: FragmentActivity) {
        if (canRequestAds()) {
            return
        }
        activity.lifecycleScope.launch {
            RequestConsentCoroutine(this@ConsentManager, activity).run(this)
        }
    }

    fun canRequestAds(): Boolean {
        return getConsentInformation().a()
    }

    override suspend fun prepare(activity: FragmentActivity): Any {
        requestConsentUpdate(activity)
        logConsentStatus()
        if (canRequestAds()) {
            return ConsentReady
        }
        // The pending result holds the tracking form so the caller decides when it runs.
        return ConsentPending { TrackConsentCoroutine(this@ConsentManager, activity).run() }
    }

    // Each character of the stored purpose string marks one purpose as consented ('1') or not.
    fun readPurposeConsents(): ArrayList<Boolean> {
        // A missing value gives an empty list, so logConsentStatus sets no IABTCF properties.
        val value = consentStore.b().a(purposeConsentsKey) as String? ?: ""
        // For example, "101" gives [true, false, true].
        val out = ArrayList<Boolean>(value.length)
        value.forEach { ch ->
            out.add(ch == '1')
        }
        return out
    }

    fun logConsentStatus() {
        val info = getConsentInformation()
        // Status counts as 0, and so not given, unless info.d() is true.
        val consentGiven = (if (!info.d()) 0 else info.a.b.getInt("consent_status", 0)) == 3
        Analytics.instance.setProperty(consentGiven, "IsConsentGiven")
        val privacyRequired = getConsentInformation().b() == 3
        Analytics.instance.setProperty(privacyRequired, "IsPrivacyRequired")

        // Indexes start at 0, so the first purpose is logged as IABTCF0.
        readPurposeConsents().forEachIndexed { index, consent ->
            Analytics.instance.setProperty(consent, "IABTCF$index")
        }
    }

    fun notifyListeners() {
        logConsentStatus()

        listeners.forEach { listener ->
            listener.onConsentUpdated()
        }
    }

    suspend fun runConsentFlow(activity: FragmentActivity): Result<Unit> {
        return kotlin.runCatching {
            ConsentCommands.requestUpdate(activity).getOrThrow()
            val formResult = ConsentCommands.loadAndShowForm(activity)
            // When load-and-show fails, the form is shown directly; a failed update or failed
            // fallback returns a failure, and listeners are not notified.
            if (formResult.exceptionOrNull() != null) {
                ConsentCommands.showForm(activity).getOrThrow()
            }
            notifyListeners()
        }
    }

    suspend fun showConsentForm(activity: FragmentActivity): Result<Unit> {
        return ConsentCommands.showForm(activity)
    }

    suspend fun requestConsentUpdate(activity: FragmentActivity) {
        // Waits for an update already running before deciding whether to start another.
        formJob?.join()
        if (canRequestAds()) {
            return
        }

        val job = activity.lifecycleScope.launch {
            ConsentInfoUpdateCoroutine(this@ConsentManager, activity).run(this)
        }
        // Kept so that a concurrent call can join this job instead of starting its own.
        formJob = job

        job.join()
        formJob = null
    }

    companion object {
        @JvmStatic
        fun getConsentInformation(): O_2 {
            // Throws IllegalArgumentException when AdsSdk.instance is null; nothing is cached, so
            // each call reads it again.
            val sdk = requireNotNull(AdsSdk.instance)
            return (J5.b.c(sdk.context()).g as J_2).zza_2() as O_2
        }
    }
}
