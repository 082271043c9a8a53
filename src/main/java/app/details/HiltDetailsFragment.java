package app.details;

import H6.r_2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.d0_2;

import app.chart.ChartController;

import app.navigation.BaseViewModel;
import app.navigation.BaseViewModelFragment;

import app.soundmeter.di.FragmentComponentImpl;

import app.fragments.LocalFileStore;

import com.quanoria.android.apps.soundmeter.ui.details.DetailsFragment;

import utils.ColorUtils;

import g7.u0_2;

import p8.k_2;

public abstract class HiltDetailsFragment<T extends BaseViewModel> extends BaseViewModelFragment<T> implements q8.b{
    public k_2 componentManager;
    public final void ensureComponentManager() {
        if (this.componentManager == null) {
            this.componentManager = new k_2(super.getContext(), this);
            this.contextReady = r_2.m(super.getContext());
        }
    }
    public boolean contextReady;
    public boolean injectionDone = false;
    @Override
    public final void onAttach(Activity activity) {
        boolean isThrowable = true;
        this.G = true;
        k_2 contextWrapper = this.componentManager;
        // The fragment must not be re-attached to a different activity.
        if (contextWrapper != null && p8.h_2.c(contextWrapper) != activity) {
            isThrowable = false;
        }
        android.support.v4.media.session.a_2.f(isThrowable, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentManager();
        inject();
    }

    @Override
    public final void G(FragmentActivity fragmentActivity) {
        super.G(fragmentActivity);
        ensureComponentManager();
        inject();
    }
    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(new k_2(onGetLayoutInflater, this));
    }
    public volatile p8.h_2 generatedComponent;
    public final Object componentLock = new Object();
    @Override
    public final Object b() {
        if (this.generatedComponent == null) {
            synchronized (this.componentLock) {
                if (this.generatedComponent == null) {
                    this.generatedComponent = new p8.h_2(this);
                }
            }
        }
        return this.generatedComponent.b();
    }
    public final void inject() {
        if (!this.injectionDone) {
            this.injectionDone = true;
            DetailsFragAssistedImpl injector = (DetailsFragAssistedImpl) b();
            DetailsFragment fragment = (DetailsFragment) this;
            FragmentComponentImpl component = (FragmentComponentImpl) injector;
            fragment.localFileStore = (LocalFileStore) component.localFileStoreProvider.get();
            fragment.colors = ColorUtils.provideColors();
            component.singletonComponent.getClass();
            fragment.chartController = new ChartController(ColorUtils.provideChartColors(), 4);
        }
    }
    @Override
    public final Context getContext() {
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        ensureComponentManager();
        return componentManager;
    }
    @Override
    public final d0_2 getDefaultViewModelProviderFactory() {
        return u0_2.m(this, super.getDefaultViewModelProviderFactory());
    }
}
