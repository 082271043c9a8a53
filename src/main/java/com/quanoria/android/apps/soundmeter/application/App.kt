package com.quanoria.android.apps.soundmeter.application

import ads.AdsProvider
import android.app.Application
import app.ads.consent.ConsentManager
import app.lifecycle.AppLifecycleTracker
import app.lifecycle.AppStartPriority
import purchases.BillingHolder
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
import app.font.FontCompatHelpers
import app.impact.SoundCommands
import authconfig.AuthComponents
import authconfig.DetailsFactory
import listeners.AccountListener
import session.AuthSession
import token.TokenStore
import util.ColorUtils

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

    override fun onCreate() {
        super.onCreate()
        ColorUtils.context = this
        // The tracker only sees activities created after it, so it comes first.
        AppLifecycleTracker.instance = AppLifecycleTracker(this)
        WearConnectivityImpl.instance = WearConnectivityImpl(getString(R.string.wear_capability))
        SchedulerHolder.scheduler = Executors.newSingleThreadScheduledExecutor()
        ConsentManager.instance = ConsentManager()
        AdsProvider.instance = AdsProvider(this)
        BillingHolder.instance = BillingHolder()
        // The account details show the sync card; the cloud calls take the signed-in account's key.
        AuthComponents.detailsFactory = DetailsFactory { args -> AccountFragment::class to args }
        AppConfig.instance = AppConfig(DataStoreProvider.getDataStore(this, null))
        AuthSession.instance = TokenStore().also { store ->
            SoundCommands.getListeners().add(AccountListener(store))
            AccountManager.instanceHolder.value.currentAccount?.let { store.onEvent(FontCompatHelpers.toTokenInfo(it)) }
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
