/*
 * Holds one fragment's bindings and implements the injector and entry-point interfaces that the
 * fragment bases read. Chart controllers, routing and the history adapter are built anew around
 * the host fragment on each provider call. Shared services come from the singleton component. Its
 * view-model factory lists the three Hilt view models and leaves their construction to a
 * ViewModelComponentImpl builder tied to the same singleton and retained components.
 */
package app.soundmeter.di

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.chart.AverageChartController
import app.chart.ChartController
import app.details.DetailsFragmentInjector
import com.quanoria.android.apps.soundmeter.ui.details.DetailsViewModelImpl
import app.ui.front.CalibrationSheetInjector
import app.ui.front.FrontFragmentInjector
import com.quanoria.android.apps.soundmeter.ui.settings.SettingsFragment
import com.quanoria.android.apps.soundmeter.ui.settings.SettingsFragmentInjector
import com.quanoria.android.apps.soundmeter.ui.history.HistoryViewModelImpl
import di.HistoryAdapterEntryPoint
import history.HistoryFragmentInjector
import history.HistoryRecycleViewAdapter
import com.quanoria.android.apps.soundmeter.ui.front.FrontViewModelImpl
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider
import navigation.Routing
import ads.AdsProvider
import app.config.RemoteConfig
import app.lifecycle.AppLifecycleTracker
import app.locales.LanguageHolder
import format.TimeFormatter
import billing.BillingManager

/** The component of one fragment: the Hilt fragment bases read their fields' values from it. */
class FragmentComponentImpl(
    @JvmField val singletonComponent: SingletonComponentImpl,
    @JvmField val activityRetainedComponent: ActivityRetainedComponentImpl,
    @JvmField val activityComponent: ActivityComponentImpl,
    @JvmField val hostFragment: Fragment
) : FragmentComponent, GeneratedComponent, DefaultViewModelFactories.FragmentEntryPoint,
    FrontFragmentInjector, CalibrationSheetInjector, HistoryFragmentInjector, SettingsFragmentInjector, HistoryAdapterEntryPoint,
    DetailsFragmentInjector {

    /**
     * Not cached, so each get() builds a new controller. requireContext() throws
     * IllegalStateException if the fragment is not attached at that moment, and the cast fails
     * with ClassCastException unless the activity is a FragmentActivity.
     */
    @JvmField
    val averageChartControllerProvider: Provider<AverageChartController> = Provider {
        AverageChartController(
            hostFragment.requireContext(),
            hostFragment,
            activityComponent.activity as FragmentActivity,
            singletonComponent.averageReadingManagerProvider.get()
        )
    }

    /**
     * Same rules as the average chart provider: a new controller per get(), an attached fragment
     * and a FragmentActivity host are both required.
     */
    @JvmField
    val chartControllerProvider: Provider<ChartController> = Provider {
        ChartController(hostFragment.requireContext(), hostFragment, activityComponent.activity as FragmentActivity)
    }

    /**
     * A new Routing around the host fragment on every get().
     */
    @JvmField
    val routingProvider: Provider<Routing> = Provider { Routing(hostFragment) }

    /**
     * Each get() gives a new adapter for the host fragment rather than a shared one.
     */
    override val adapter: Provider<HistoryRecycleViewAdapter> = Provider { HistoryRecycleViewAdapter(hostFragment) }

    // The view models that the Hilt factory may build for this fragment.
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
            mapOf<Class<*>, Boolean>(FrontViewModelImpl::class.java to true, HistoryViewModelImpl::class.java to true,
                DetailsViewModelImpl::class.java to true),
            ViewModelComponentImpl.Builder(singletonComponent, activityRetainedComponent)
        )

    /**
     * fileStore is taken from the shared sound manager, so settings and measuring work on one
     * store instance. dataFormatter is a new TimeFormatter for each injection.
     */
    override fun injectSettingsFragment(fragment: SettingsFragment) {
        fragment.fileStore = singletonComponent.soundManagerStateHandlerProvider.get().fileStore
        fragment.routing = routingProvider.get()
        fragment.dataStore = singletonComponent.dataStoreProvider.get()
        // AdsProvider.instance must already be set when a settings fragment is injected; otherwise
        // requireNotNull throws IllegalArgumentException.
        fragment.advertViewer = requireNotNull(AdsProvider.instance).viewer
        fragment.remoteConfig = RemoteConfig
        fragment.languageHolder = LanguageHolder.instance
        fragment.dataFormatter = TimeFormatter()
        // The same precondition holds for AppLifecycleTracker.instance and BillingManager.instance
        // on the next line.
        fragment.lifecycleManager = requireNotNull(AppLifecycleTracker.instance)
        fragment.billing = requireNotNull(BillingManager.instance)
        fragment.wearReminderHelper = singletonComponent.wearReminderHelperProvider.get()
    }
}
