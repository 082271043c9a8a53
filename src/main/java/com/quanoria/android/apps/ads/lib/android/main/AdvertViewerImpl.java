/*
 * Ties a banner ad, two reward helpers and a reward dialog to one activity by registering itself
 * as an observer on activity.p when constructed. The callback c builds the banner inside the
 * container named by the options, initialises the helpers and routes three keyed results to the
 * reward dialog and the reward helper. The callbacks a and e forward to the banner's ad manager.
 * The callback b destroys the banner, drops this viewer's entries from the shared AdInstancesImpl
 * list and hands the observer back to the lifecycle. The helpers are lazy and depend on each
 * other, so the first getRewardDialog call also creates the viewer helper and the reward helper.
 */
package com.quanoria.android.apps.ads.lib.android.main;

import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.q_2;
import androidx.lifecycle.c_2;
import androidx.lifecycle.p_2;

import banner.BannerAd;
import banner.BannerAdImpl;

import dialog.RewardDialog;
import dialog.RewardDialogImpl;

import f7.z0_2;

import helper.ViewerHelper;
import helper.ViewerHelperImpl;

import instances.AdInstances;
import instances.AdInstancesImpl;
import instances.ViewerMatcher;

import j9.l_2;

import k9.i_2;
import k9.j_2;

import l5.e1_2;

import p0.s_2;

import result.DialogResultListener;
import result.SuccessResult;

import reward.RewardHelper;
import reward.RewardHelperImpl;

import viewer.AdvertOptions;
import viewer.AdvertViewer;
import viewer.BannerLayoutListener;

public final class AdvertViewerImpl extends AdvertViewer implements c_2 {

    /**
     * Stays null until c finds a banner container id in the options, so a, b and e each check it
     * for null first.
     */
    public BannerAd adHolder;

    public final AdvertOptions options;

    public final q_2 activity;

    // Helpers are created on first use
    public final a9.c_2 viewerHelperLazy;

    /**
     * The viewer helper's initializer reads this same lazy value, so the viewer helper and c work
     * with the same reward helper.
     */
    public final a9.c_2 rewardHelperLazy;

    /**
     * Its initializer calls getViewerHelper, so creating the dialog first creates the viewer
     * helper and, through it, the reward helper.
     */
    public final a9.c_2 rewardDialogLazy;

    public AdvertViewerImpl(q_2 activity, AdvertOptions options) {
        this.activity = activity;
        this.options = options;

        final class ViewerHelperInitializer extends j_2 implements j9.a_2 {
            public ViewerHelperInitializer() {
                super(0);
            }

            @Override
            public Object invoke() {
                return new ViewerHelperImpl(AdvertViewerImpl.this.activity,
                        (RewardHelper) AdvertViewerImpl.this.rewardHelperLazy.getValue());
            }
        }
        viewerHelperLazy = z0_2.k(new ViewerHelperInitializer());

        final class RewardHelperInitializer extends j_2 implements j9.a_2 {
            public RewardHelperInitializer() {
                super(0);
            }

            @Override
            public Object invoke() {
                return new RewardHelperImpl(AdvertViewerImpl.this.activity);
            }
        }
        rewardHelperLazy = z0_2.k(new RewardHelperInitializer());

        final class RewardDialogInitializer extends j_2 implements j9.a_2 {
            public RewardDialogInitializer() {
                super(0);
            }

            @Override
            public Object invoke() {
                return new RewardDialogImpl(AdvertViewerImpl.this.activity, AdvertViewerImpl.this.getViewerHelper());
            }
        }
        rewardDialogLazy = z0_2.k(new RewardDialogInitializer());

        // Registering here lets the callbacks below run as the activity's lifecycle moves; b hands
        // this observer back to the same activity.p.
        activity.p.a(this);
    }

    public final ViewerHelper getViewerHelper() {
        return (ViewerHelper) viewerHelperLazy.getValue();
    }

    public final RewardDialog getRewardDialog() {
        return (RewardDialog) rewardDialogLazy.getValue();
    }

    @Override
    public void c(p_2 owner) {
        // A null id skips the banner and leaves adHolder null. Otherwise the id must name a
        // RelativeLayout in the activity's current views, because the found view is cast without a
        // check.
        Number bannerContainerId = options.bannerContainerId;
        if (bannerContainerId != null) {
            int id = bannerContainerId.intValue();
            View it = activity.findViewById(id);
            final RelativeLayout layout = (RelativeLayout) it;
            final BannerAdImpl holder = new BannerAdImpl(activity, options.bannerOptions);

            // If s_2.q accepts the layout and no layout pass is pending, the banner is attached at
            // once. Otherwise BannerLayoutListener gets the holder and the layout and is called on
            // the layout's next change.
            if (s_2.q(layout) && !layout.isLayoutRequested()) {
                holder.attach(layout);
            } else {
                layout.addOnLayoutChangeListener(new BannerLayoutListener(holder, layout));
            }

            adHolder = holder;
        }

        // The viewer helper is built first, and its initializer creates the reward helper that is
        // initialised next.
        getViewerHelper().init();
        {
            ((RewardHelper) rewardHelperLazy.getValue()).init();

            // With rewardedEnabled false the dialog is not initialised here, but the result
            // handlers below still reach it through getRewardDialog, which creates it on first
            // use.
            if (options.rewardedEnabled) {
                getRewardDialog().init();
            }

            {
                q_2 activity = this.activity;

                final class DialogResultHandler extends j_2 implements l_2 {
                    public DialogResultHandler() {
                        super(1);
                    }

                    @Override
                    public Object h(Object res) {
                        boolean success = ((Boolean) res).booleanValue();
                        AdvertViewerImpl.this.getRewardDialog().onDialogResult(success);
                        return a9.j_2.a;
                    }
                }
                l_2 result = new DialogResultHandler();

                String resultKey = "RewardedDialog";

                i_2.e(activity, "activity");
                i_2.e(result, "result");

                // The handler, which casts the result to Boolean and passes it to onDialogResult,
                // is wrapped in a DialogResultListener and registered under "RewardedDialog" with
                // the activity.
                activity.o().d0(resultKey, activity, new DialogResultListener(result));
            }
            {
                // Each result has its own key: "rewardedSuccess" goes to the reward dialog and
                // "rewardedInterstitialSuccess" goes to the reward helper.
                final class RewardedSuccessHandler extends j_2 implements j9.a_2 {
                    public RewardedSuccessHandler() {
                        super(0);
                    }

                    @Override
                    public Object invoke() {
                        AdvertViewerImpl.this.getRewardDialog().onRewardEarned();
                        return a9.j_2.a;
                    }
                }
                q_2 activity_1 = this.activity;
                j9.a_2 callback = new RewardedSuccessHandler();

                String resultKeyx = "rewardedSuccess";

                SuccessResult.Companion.listen(activity_1, resultKeyx, callback);
            }
            {
                final class RewardedInterstitialSuccessHandler extends j_2 implements j9.a_2 {
                    public RewardedInterstitialSuccessHandler() {
                        super(0);
                    }

                    @Override
                    public Object invoke() {
                        ((RewardHelper) AdvertViewerImpl.this.rewardHelperLazy.getValue()).onRewardEarned();
                        return a9.j_2.a;
                    }
                }
                q_2 activity_1 = this.activity;
                j9.a_2 callback = new RewardedInterstitialSuccessHandler();

                String resultKeyx = "rewardedInterstitialSuccess";

                SuccessResult.Companion.listen(activity_1, resultKeyx, callback);
            }
        }
    }

    @Override
    public void b(p_2 owner) {
        BannerAd adHolder = this.adHolder;
        if (adHolder != null) {
            ((BannerAdImpl) adHolder).destroy();
        }

        AdInstances.provider.getClass();
        {
            {
                // The provider instance is shared by all viewers and must be an AdInstancesImpl,
                // or the cast fails.
                AdInstancesImpl adInstances = (AdInstancesImpl) AdInstances.Provider.instance;

                adInstances.getClass();
                // Remove the entries matching this viewer
                b9.e_2.x(adInstances.instances, new ViewerMatcher(this));
                // Logged after the removal, so the count is what is left for other viewers. The
                // one-element array joined with ", " gives just that single message.
                Log.d("halo_ads_lib", b9.b_2.v(new java.lang.Object[]{i_2.h("Number of ad instances is ", Integer.valueOf(adInstances.getAll().size()))}, ", ", (CharSequence) null, (CharSequence) null, 0, null, (l_2) null, 62));
            }

            androidx.lifecycle.q_2 lifecycle = this.activity.p;
            lifecycle.d("removeObserver");
            lifecycle.b.j(this);
        }
    }

    @Override
    public void a(p_2 owner) {
        BannerAd adHolder = this.adHolder;

        if (adHolder != null) {
            BannerAdImpl holder = (BannerAdImpl) adHolder;
            // With reloadOnPause set, the banner gets a fresh request built from a default builder
            // before the ad manager call below. Without it, only that call runs.
            if (holder.reloadOnPause) {
                com.google.android.gms.ads.b_2 adView = holder.adView;

                if (adView != null) {
                    i4.e_2.a_2 builder = new i4.e_2.a_2();
                    adView.a(new i4.e_2(builder));
                }
            }

            com.google.android.gms.ads.b_2 adView = holder.adView;
            if (adView != null) {
                // The view and the manager inside it may each be absent, and a null skips the
                // call. A RemoteException is logged with the "#007" message, not thrown.
                com.google.android.gms.internal.ads.b_2 adManagerHolder = adView.n;
                adManagerHolder.getClass();

                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    e1_2 adManager = adManagerHolder.i;
                    if (adManager != null) {
                        adManager.f();
                    }
                } catch (RemoteException exception) {
                    a.a_2.D("#007 Could not call remote method.", exception);
                }
            }
        }
    }

    @Override
    public void e(p_2 owner) {
        BannerAd adHolder = this.adHolder;

        if (adHolder != null) {
            com.google.android.gms.ads.b_2 adView = ((BannerAdImpl) adHolder).adView;
            // Same as a, except that it calls d on the manager and never sends a new request.
            if (adView != null) {
                com.google.android.gms.internal.ads.b_2 adManagerHolder = adView.n;
                adManagerHolder.getClass();

                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    e1_2 adManager = adManagerHolder.i;
                    if (adManager != null) {
                        adManager.d();
                    }
                } catch (RemoteException exception) {
                    a.a_2.D("#007 Could not call remote method.", exception);
                }
            }
        }
    }

    @Override
    public void f(p_2 owner) {
        // f and g add nothing of their own; each passes this observer and the owner to b_2.
        androidx.lifecycle.b_2.f(this, owner);
    }

    @Override
    public void g(p_2 owner) {
        androidx.lifecycle.b_2.e(this, owner);
    }

}
