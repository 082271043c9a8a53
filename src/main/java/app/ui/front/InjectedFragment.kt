/*
 * Provides the Hilt wiring for a view-model fragment that is cast to FrontFragment: each onAttach
 * first wraps the host context through FragmentComponentManager, then fills FrontFragment's fields
 * from the generated component. getContext and onGetLayoutInflater both hand out wrapped contexts.
 * The component manager is created lazily under a lock. Injection runs once per instance, guarded
 * by a flag, however many times attach is called.
 */
package app.ui.front

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.content.ContextWrapper
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import app.navigation.BaseViewModel
import app.permission.PermissionData
import app.permission.PermissionRequester
import app.soundmeter.di.FragmentComponentImpl
import app.support.CommonHelpers
import format.TimeFormatter
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.front.FrontFragment
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import front.ViewModelFragment
import ads.AdsProvider

/**
 * Hilt base for [FrontFragment]: wraps the fragment's context and injects
 * the fragment's members when it is attached.
 */
abstract class InjectedFragment<T : BaseViewModel> : ViewModelFragment<T>(), GeneratedComponentManager<Any> {

    /**
     * Created on first need and never replaced afterwards; getContext returns it instead of the
     * raw host context.
     */
    private var contextWrapper: ContextWrapper? = null

    /**
     * Set together with contextWrapper. When true, getContext keeps returning the wrapper even
     * after the base context has become null.
     */
    private var disableGetContextFix: Boolean = false

    /**
     * Volatile so the double-checked lock in generatedComponent() hands a fully built holder to other threads.
     */
    @Volatile
    private var componentManager: FragmentComponentManager? = null

    /**
     * Private monitor used only by the double-checked creation in generatedComponent.
     */
    private val componentLock = Any()

    /**
     * Both onAttach overloads can run for a single attach, and a fragment can be attached again
     * later; this flag limits injection to the first call.
     */
    private var injected: Boolean = false

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val wrapper = contextWrapper
        // A repeat attach must pass this check against the existing contextWrapper, because
        // ensureContextWrapper never replaces it.
        Preconditions.checkState(
            wrapper == null || FragmentComponentManager.findActivity(wrapper) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be " +
                "retained."
        )
        // The wrapper is created before injection in both overloads, so later getContext calls
        // return the wrapper.
        ensureContextWrapper()
        injectFragmentMembers()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureContextWrapper()
        injectFragmentMembers()
    }

    override fun getContext(): Context? {
        // Before the first attach the flag is still false, so null is returned here and
        // ensureContextWrapper is never reached with a null base context.
        if (super.getContext() == null && !disableGetContextFix) {
            return null
        }
        ensureContextWrapper()
        return contextWrapper
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated through this inflater get a context wrapped by the same
        // FragmentComponentManager helper that getContext uses.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    override fun generatedComponent(): Any {
        // The outer check avoids taking the lock once the manager exists; the inner check stops
        // two threads from each creating one.
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        // The field is non-null here because it is only ever assigned a new manager.
        return componentManager!!.generatedComponent()
    }

    private fun ensureContextWrapper() {
        if (contextWrapper == null) {
            // Both lines read super.getContext(), the raw host context, because calling the
            // overridden getContext would re-enter this method.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    private fun injectFragmentMembers() {
        if (!injected) {
            // The flag is set before any field is assigned, so if a later assignment throws,
            // injection is not retried on the next attach.
            injected = true
            (this as FrontFragment).let {
                (generatedComponent() as FragmentComponentImpl).apply {
                    // A new TimeFormatter is constructed directly rather than taken from the
                    // component.
                    it.dataFormatter = TimeFormatter()
                    it.intensityChartManager = averageChartControllerProvider.get()
                    it.routing = routingProvider.get()
                    it.dataStore = singletonComponent.dataStoreProvider.get()
                    it.gradientHelper = singletonComponent.intensityColorScaleProvider.get()
                    // Throws IllegalArgumentException if AdsProvider.instance has not been set by
                    // the time the fragment attaches.
                    it.advertViewer = requireNotNull(AdsProvider.instance).viewer
                    // Both rationale strings are looked up once, here during injection, with
                    // hostFragment passed as the lookup argument.
                    it.recordPermissionHandler = hostFragment.let {
                        PermissionRequester(
                            it,
                            PermissionData(
                                listOf("android.permission.RECORD_AUDIO"),
                                CommonHelpers.getContextString(
                                    R.string.permission_rationale_audio,
                                    it
                                ),
                                CommonHelpers.getContextString(
                                    R.string.permission_request_rationale_audio,
                                    it
                                )
                            )
                        )
                    }
                    it.notificationPermissionHandler = hostFragment.let {
                        PermissionRequester(
                            it,
                                PermissionData(
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        // POST_NOTIFICATIONS exists as a runtime permission only
                                        // from API 33 (TIRAMISU); on older releases the list is
                                        // empty, so this requester has no permission to ask for.
                                        listOf("android.permission.POST_NOTIFICATIONS")
                                    } else {
                                        emptyList()
                                    },
                                    CommonHelpers.getContextString(
                                        R.string.permission_rationale_notification,
                                        it
                                    ),
                                    CommonHelpers.getContextString(
                                        R.string.permission_request_rationale_notification,
                                        it
                                    )
                                )
                        )
                    }
                }
            }
        }
    }

    /**
     * View models obtained from this fragment go through Hilt's fragment factory, which wraps the
     * factory supplied by the superclass.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
}
