package com.quanoria.android.apps.soundmeter.application

import ads.AdsProvider
import analytics.Tracker
import analytics.firebase.FirebaseTracker
import analytics.firebase.ServicesCheckProvider
import app.lifecycle.AppStartPriority
import app.lifecycle.FrequencyCapper
import com.google.firebase.FirebaseApp
import datastore.DataStoreProvider.getDataStore
import feedback.FeedbackState
import kotlin.time.Duration.Companion.days
import android.app.Application
import app.ads.consent.ConsentManager
import app.lifecycle.AppLifecycleTracker
import billing.BillingManager
import ads.manager.AdManager
import app.billing.PaywallFragment
import app.wear.WearConnectivityImpl
import com.quanoria.android.apps.soundmeter.R
import app.soundmeter.di.SingletonComponentImpl
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.util.concurrent.Executors
import sync.SchedulerHolder
import sync.SyncTrigger
import com.quanoria.android.apps.soundmeter.ui.account.AccountFragment
import app.auth.AccountManager
import app.config.AppConfig
import androidx.work.Configuration
import com.quanoria.android.apps.soundmeter.model.cloud.UploadWorker
import worker.UploadWorkerFactory
import datastore.DataStoreProvider
import app.font.AccountHelpers
import app.impact.SoundCommands
import authconfig.AuthComponents
import authconfig.DetailsFactory
import listeners.AccountListener
import session.AuthSession
import token.TokenStore
import util.AppModule

/**
 * The application: it owns the singleton component that the activities, fragments and the service
 * are injected from, and sets up the app-wide objects before any activity exists.
 */
class App : Application(), GeneratedComponentManagerHolder, Configuration.Provider {

    private val componentManager = ApplicationComponentManager { SingletonComponentImpl(this) }

    override fun componentManager(): ApplicationComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /** WorkManager builds the upload worker through its factory, with the singleton component. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(
            UploadWorkerFactory(mapOf(UploadWorker::class.java.name to (generatedComponent() as SingletonComponentImpl).componentHolderProvider))
        ).build()

    /** The feedback sheet's start listener; held here, as the lifecycle tracker holds them weakly. */
    private lateinit var feedbackCheck: ServicesCheckProvider

    override fun onCreate() {
        super.onCreate()
        AppModule.context = this
        // The tracker only sees activities created after it, so it comes first.
        AppLifecycleTracker.instance = AppLifecycleTracker(this)
        // The tracker comes next: the consent and ads managers report through it.
        FirebaseApp.initializeApp(this)
        Tracker.instance = FirebaseTracker()
        // The feedback sheet's check in the app-start pass, before the Play-services check.
        val feedbackRule = lazy { FrequencyCapper(getDataStore(this, FeedbackState.STORE_NAME), "Feedback", 3.days, 5, 1.days, false) }
        feedbackCheck = ServicesCheckProvider(1, FeedbackState(this, feedbackRule))
        AppLifecycleTracker.instance!!.addStartListener(feedbackCheck, AppStartPriority(0.5))
        WearConnectivityImpl.instance = WearConnectivityImpl(getString(R.string.wear_capability))
        SchedulerHolder.scheduler = Executors.newSingleThreadScheduledExecutor()
        ConsentManager.instance = ConsentManager()
        BillingManager.instance = BillingManager(this)
        AdsProvider.instance = AdsProvider(this)
        // The ads-blocked screen's premium button opens the paywall.
        AdManager.config().premiumAction = { PaywallFragment.open(it, "AdsBlocked") }
        // The account details show the sync card; the cloud calls take the signed-in account's key.
        AuthComponents.detailsFactory = DetailsFactory { args -> AccountFragment::class to args }
        AppConfig.instance = AppConfig(DataStoreProvider.getDataStore(this, null))
        AuthSession.instance = TokenStore().also { store ->
            SoundCommands.getListeners().add(AccountListener(store))
            AccountManager.instanceHolder.value.currentAccount?.let { store.onEvent(AccountHelpers.toTokenInfo(it)) }
        }
        // The cloud sync follows the account (and from the first sync on, the saves); signed in,
        // it catches up at start.
        val syncManager = (generatedComponent() as SingletonComponentImpl).syncManagerProvider
        SyncTrigger.listeners.add { syncManager.get().requestSync() }
        if (AccountManager.instanceHolder.value.currentAccount != null) syncManager.get().requestSync()
        // The wear reminder offers the app to a watch that lacks it, once per watch, at app start.
        requireNotNull(AppLifecycleTracker.instance).addStartListener(
            (generatedComponent() as SingletonComponentImpl).wearReminderHelperProvider.get(), AppStartPriority(0.5)
        )
    }
}
