/*
 * Base fragment that wraps its context in a Hilt component-manager ContextWrapper and injects
 * fields into DetailsFragment once. Both onAttach overloads build the wrapper lazily and then call
 * inject. inject gets the component through the double-checked generatedComponent() and sets the
 * ad viewer and chart manager. getContext and the layout inflater both hand out the wrapped
 * context, and view models are created through Hilt's default fragment factory.
 */
package app.details;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import androidx.lifecycle.ViewModelProvider;
import ads.AdsProvider;
import app.navigation.BaseViewModel;
import app.soundmeter.di.FragmentComponentImpl;
import com.quanoria.android.apps.soundmeter.ui.details.DetailsFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import front.ViewModelFragment;

public abstract class HiltDetailsFragment<T extends BaseViewModel> extends ViewModelFragment<T> implements GeneratedComponentManager<Object> {
    public ContextWrapper componentManager;
    /**
     * Creates the wrapper only once and records contextReady at the same time; that flag later
     * lets getContext return the wrapper even when super.getContext() is null.
     */
    public final void ensureComponentManager() {
        if (this.componentManager == null) {
            this.componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    public boolean contextReady;
    /**
     * Guards inject so the fields are set only once, even though onAttach can run more than once.
     */
    public boolean injectionDone = false;
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean isThrowable = true;
        ContextWrapper contextWrapper = this.componentManager;
        // The fragment must not be re-attached to a different activity.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            isThrowable = false;
        }
        // Throws when an earlier attach built the wrapper for another activity, so the fragment
        // cannot keep a wrapper tied to a stale activity.
        Preconditions.checkState(isThrowable, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentManager();
        inject();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentManager();
        inject();
    }
    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater so views inflated for this fragment see the wrapped context rather
        // than the plain one.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }
    public volatile FragmentComponentManager generatedComponent;
    public final Object componentLock = new Object();
    @Override
    public final Object generatedComponent() {
        // Double-checked locking on the volatile field makes sure the FragmentComponentManager is
        // created at most once, even across threads.
        if (this.generatedComponent == null) {
            synchronized (this.componentLock) {
                if (this.generatedComponent == null) {
                    this.generatedComponent = new FragmentComponentManager(this);
                }
            }
        }
        return this.generatedComponent.generatedComponent();
    }
    public final void inject() {
        if (!this.injectionDone) {
            this.injectionDone = true;
            // The component is cast both to the injector type and to FragmentComponentImpl, and
            // this must be a DetailsFragment or the cast throws ClassCastException.
            DetailsFragmentInjector injector = (DetailsFragmentInjector) generatedComponent();
            DetailsFragment fragment = (DetailsFragment) this;
            FragmentComponentImpl component = (FragmentComponentImpl) injector;
            // The ad viewer comes from the AdsProvider singleton, while the chart manager comes
            // from the component's provider.
            fragment.advertViewer = AdsProvider.getInstance().getViewer();
            fragment.chartManager = component.chartControllerProvider.get();
        }
    }
    @Override
    public final Context getContext() {
        // Before attachment, unless contextReady is set, returns null instead of building a
        // wrapper around a null base context.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        ensureComponentManager();
        return componentManager;
    }
    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models requested by this fragment go through Hilt's
        // fragment factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
