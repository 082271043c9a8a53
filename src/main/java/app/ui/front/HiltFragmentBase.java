/*
 * Hilt support for the calibration sheet fragment. It creates a FragmentComponentManager lazily
 * and wraps the host context, so that layout inflation and getContext go through the wrapper. It
 * also injects CalibrationSheet's fields once, on attach. Both onAttach overloads run
 * initContextWrapper before injectOnce, so the wrapper exists before injection. The class casts
 * itself to CalibrationSheet, so any other subclass throws a ClassCastException on attach. The
 * default ViewModel factory goes through Hilt's fragment factory.
 */
package app.ui.front;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.quanoria.android.apps.soundmeter.ui.front.CalibrationSheet;

import datastore.AppDataStore;
import format.TimeFormatter;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import app.soundmeter.di.FragmentComponentImpl;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import sheets.BaseSheetFragment;

public abstract class HiltFragmentBase extends BaseSheetFragment implements GeneratedComponentManager<Object> {

    /**
     * Built once from the host context. getContext returns it, and the Activity overload of
     * onAttach uses it to check that the host is unchanged.
     */
    public ContextWrapper contextWrapper;
    public boolean disableGetContextFix;
    /**
     * volatile so that the unlocked null check in generatedComponent sees a fully built manager;
     * componentLock guards its creation.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // On a repeat attach, the existing wrapper must resolve to this same activity, or
        // checkState fails; a fragment retained across hosts trips this check.
        ContextWrapper contextWrapper = this.contextWrapper;
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initContextWrapper();
        injectOnce();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectOnce();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned over a context wrapper built around this fragment, so views
        // inflated by this fragment get that wrapper rather than the plain host context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the outer check skips the lock once the manager exists, and the
        // inner check stops two threads from each building one.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    final FragmentComponentManager componentManager = new FragmentComponentManager(this);
                    this.componentManager = componentManager;
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    public final void initContextWrapper() {
        // The wrapper is built once. Later calls keep the first wrapper and the first
        // disableGetContextFix reading.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read from the same base context; it decides whether getContext still returns the
            // wrapper once the host context is gone.
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Injects the calibration sheet's dependencies on the first attach only.
    public final void injectOnce() {
        if (!this.injected) {
            // This is set before injecting, because both onAttach overloads call this method and must
            // not inject twice.
            this.injected = true;

            // generatedComponent creates the manager on first use; the cast to
            // FragmentComponentImpl below relies on the component being that type.
            final CalibrationSheetInjector component = (CalibrationSheetInjector) generatedComponent();
            CalibrationSheet calibrationSheet = (CalibrationSheet) this;

            FragmentComponentImpl fragmentComponent = (FragmentComponentImpl) component;

            // The data store comes from the singleton component's provider, while a new
            // TimeFormatter is created for each injection.
            calibrationSheet.dataStore = (AppDataStore) fragmentComponent.singletonComponent.dataStoreProvider.get();

            calibrationSheet.dataFormatter = new TimeFormatter();
        }
    }

    @Override
    public final Context getContext() {
        // Without a host context this returns null, unless disableGetContextFix is set.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        // Reached when a host context exists or the fix is disabled; the wrapper is built here if
        // attach has not built it yet.
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the factory that the superclass would return.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
