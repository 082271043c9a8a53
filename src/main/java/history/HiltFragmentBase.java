/*
 * On attach, the fragment wraps its base context once in a wrapper bound to the fragment, then
 * fills the fragment's fields a single time. generatedComponent lazily builds one
 * FragmentComponentManager under double-checked locking. Injection casts that component to reach
 * the routing provider, while the ad viewer and billing manager come from singletons. getContext
 * and onGetLayoutInflater hand out the wrapper in place of the base context. The view-model
 * factory goes through Hilt's default fragment factory.
 */
package history;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import ads.AdsProvider;
import com.quanoria.android.apps.soundmeter.ui.history.HistoryFragment;
import app.soundmeter.di.FragmentComponentImpl;
import app.navigation.BaseViewModel;
import billing.BillingManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import front.ViewModelFragment;

public abstract class HiltFragmentBase<T extends BaseViewModel> extends ViewModelFragment<T> implements GeneratedComponentManager<Object> {
    public ContextWrapper componentContext;
    public boolean contextChecked;

    /**
     * Volatile so the double-checked creation in generatedComponent publishes a fully built
     * manager to other threads; componentLock guards that creation.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    /**
     * Flipped once in injectIfNeeded and never reset, so a re-attach does not inject again.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read before initComponentManager runs, so a non-null value means an earlier attach
        // already built the wrapper.
        ContextWrapper contextHolder = this.componentContext;
        // The wrapper from the first attach is kept for good, so attaching to a different activity
        // would leave the fragment bound to the old one; this check fails instead.
        Preconditions.checkState(contextHolder == null || FragmentComponentManager.findActivity(contextHolder) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initComponentManager();
        injectIfNeeded();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initComponentManager();
        injectIfNeeded();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Every inflater returned here has its context wrapped in a wrapper that is bound to this
        // fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // The first null check skips the lock on every call after creation; the second stops two
        // racing threads from each building a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    public final void initComponentManager() {
        // Runs only once per fragment instance; later attaches and getContext calls reuse the
        // first wrapper.
        if (componentContext == null) {
            componentContext =
                    FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // This flag is only set together with the wrapper, so once it is true, getContext()
            // returns the wrapper even after the base context is gone.
            contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectIfNeeded() {
        if (!injected) { // Don't inject twice.
            injected = true; // Sets injected to true before injecting to avoid an infinite loop.

            HistoryFragmentInjector injector = (HistoryFragmentInjector) generatedComponent();

            // The cast ties this base to HistoryFragment; any other subclass fails here with
            // ClassCastException.
            HistoryFragment fragment = (HistoryFragment) this;

            // Only routing comes from the component, through the provider field of
            // FragmentComponentImpl; the cast assumes that is the component's class.
            fragment.routing = ((FragmentComponentImpl) injector).routingProvider.get();

            fragment.advertViewer = AdsProvider.getInstance().getViewer();
            fragment.billing = BillingManager.getInstance();
        }
    }

    @Override
    public final Context getContext() {
        // Before attach, or after detach with the flag false, this returns null rather than
        // building a wrapper around a missing base context.
        if (super.getContext() == null && !contextChecked) {
            return null; // Avoid forced initialization
        }
        initComponentManager(); // Initialize and check context before returning
        return componentContext;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models created for this fragment go through Hilt's
        // factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
