package history;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.d0_2;

import analytics.Analytics;
import com.quanoria.android.apps.soundmeter.ui.history.HistoryFragment;
import app.soundmeter.di.FragmentComponentImpl;
import app.navigation.BaseViewModel;
import app.navigation.BaseViewModelFragment;
import util.ColorUtils;

public abstract class HiltFragmentBase<T extends BaseViewModel> extends BaseViewModelFragment<T> implements q8.b {
    public p8.k_2 componentContext;
    public boolean contextChecked;

    public volatile p8.h_2 componentManager;
    public final Object componentLock = new Object();

    public boolean injected = false;

    @Override
    public final void F(Activity activity) {
        G = true;
        p8.k_2 contextHolder = this.componentContext;
        // The fragment may only be re-attached to the activity its stored context wrapper already
        // wraps. A different activity fails this check.
        android.support.v4.media.session.a_2.f(contextHolder == null || p8.h_2.c(contextHolder) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        // The context wrapper is set up before injection. Both steps do nothing when repeated.
        initComponentManager();
        injectIfNeeded();
    }

    @Override
    public final void G(FragmentActivity activity) {
        super.G(activity);
        initComponentManager();
        injectIfNeeded();
    }

    @Override
    public final LayoutInflater M(Bundle savedInstanceState) {
        LayoutInflater inflater = super.M(savedInstanceState);
        // Every inflater returned here has its context wrapped in a p8.k_2 that is bound to this
        // fragment.
        return inflater.cloneInContext(new p8.k_2(inflater, this));
    }

    @Override
    public final Object b() {
        // Double-checked locking. The volatile field makes the new manager visible to other
        // threads, and the lock ensures only one manager is ever created.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new p8.h_2(this);
                }
            }
        }
        return componentManager.b();
    }

    public final void initComponentManager() {
        if (componentContext == null) {
            // Created only once. Later attaches keep this first wrapper.
            componentContext =
                    new p8.k_2(super.r(), this);
            // This flag is only set together with the wrapper, so once it is true, r() returns the
            // wrapper even after the base context is gone.
            contextChecked = H6.r_2.m(super.r());
        }
    }

    public final void injectIfNeeded() {
        if (!injected) { // Don't inject twice.
            injected = true; // Sets injected to true before injecting to avoid an infinite loop.

            HistoryFragmentInjector generatedComponent = (HistoryFragmentInjector) b();

            // This cast only succeeds when the concrete class is HistoryFragment. Any other
            // subclass throws ClassCastException here.
            HistoryFragment hilt_Fragment = (HistoryFragment) this;

            hilt_Fragment.routingProvider = (Analytics) ((FragmentComponentImpl) generatedComponent).analyticsProvider.get();

            hilt_Fragment.navigator = ColorUtils.getNavigator();
            hilt_Fragment.messenger = ColorUtils.getMessenger();
        }
    }

    @Override
    public final Context r() {
        // Before the first attach, this returns null without creating the wrapper.
        if (super.r() == null && !contextChecked) {
            return null; // Avoid forced initialization
        }
        initComponentManager(); // Initialize and check context before returning
        return componentContext;
    }

    @Override
    public final d0_2 s() {
        return g7.u0_2.m(this, super.s());
    }
}
