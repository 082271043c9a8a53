package app.ui.front

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.a_2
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
import g7.u0_2
import H6.r_2
import p8.h_2
import p8.k_2
import q8.b
import front.ViewModelFragment
import utils.ColorUtils

/**
 * Hilt base for [FrontFragment]: wraps the fragment's context and injects
 * the fragment's members when it is attached.
 */
abstract class InjectedFragment<T : BaseViewModel> : ViewModelFragment<T>(), b {

    private var componentManager: k_2? = null

    /**
     * Set together with componentManager. When true, getContext keeps returning the wrapper even
     * after the base context has become null.
     */
    private var contextReady: Boolean = false

    /**
     * Volatile so the double-checked lock in b() hands a fully built holder to other threads.
     */
    @Volatile
    private var componentHolder: h_2? = null

    private val componentLock = Any()

    /**
     * Both onAttach overloads call injection, so this flag keeps it to one run. It is set before
     * the casts, so a failed injection is never retried.
     */
    private var injected: Boolean = false

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val contextManager = componentManager
        // A repeat attach must pass this check against the existing componentManager, because
        // ensureContextWrapper never replaces it.
        a_2.f(
            contextManager == null || h_2.c(contextManager) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be " +
                "retained."
        )
        ensureContextWrapper()
        injectFragmentMembers()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureContextWrapper()
        injectFragmentMembers()
    }

    override fun getContext(): Context? {
        // Returns null instead of building a wrapper around an absent base context.
        if (super.getContext() == null && !contextReady) {
            return null
        }
        ensureContextWrapper()
        return componentManager
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated by this fragment get an inflater whose context is wrapped together with
        // this fragment.
        return inflater.cloneInContext(k_2(inflater, this))
    }

    override fun b(): Any {
        // Double-checked locking, so the holder is created at most once even with concurrent
        // callers.
        if (componentHolder == null) {
            synchronized(componentLock) {
                if (componentHolder == null) {
                    componentHolder = h_2(this)
                }
            }
        }
        return componentHolder!!.b()
    }

    private fun ensureContextWrapper() {
        // Built on the first call only; later attaches reuse the same wrapper.
        if (componentManager == null) {
            componentManager = k_2(super.getContext(), this)
            contextReady = r_2.m(super.getContext())
        }
    }

    private fun injectFragmentMembers() {
        if (!injected) {
            injected = true
            (this as FrontFragment).let {
                (b() as FrontFragmentInjector as FragmentComponentImpl).apply {
                    it.dataFormatter = TimeFormatter()
                    it.intensityChartManager = averageChartController.get()
                    it.routing = analytics.get()
                    it.dataStore = activityComponent.appDataStore.get()
                    it.gradientHelper = activityComponent.intensityColorScale.get()
                    it.advertViewer = ColorUtils.create()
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
                                    if (Build.VERSION.SDK_INT >= 33) {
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

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return u0_2.m(this, super.getDefaultViewModelProviderFactory())
    }
}
