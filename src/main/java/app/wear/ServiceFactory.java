/*
 * Supplies a dependency chosen by the kind code given at construction. Each invoke call either
 * builds a new instance, returns a shared singleton, or returns the shared RemoteConfig.config
 * after enabling some keys on it. Kinds 0, 3, 7 and 17 all return that same config object, so keys
 * enabled by one are visible to callers of the others. Kind 8 returns the current time in
 * milliseconds, boxed, and kind 16 needs an AppLifecycleTracker instance to exist first.
 */
package app.wear;

import functions.ProviderFunction;

import settings.ConfigRegistry;
import settings.RemoteConfig;

import language.LanguageHolder;

import logging.Logger;

import recommendations.RecommendationProvider;

import interceptors.AuthInterceptor;

import app.auth.AccountManager;

import items.ItemList;

import services.Registry;
import services.Codec;
import services.Hasher;
import services.Clock;
import services.Lookup;

import app.lifecycle.AppLifecycleTracker;

import datastore.DataStoreProvider;

import app.api.RemoteClient;

public final class ServiceFactory implements ProviderFunction {

    /**
     * Picks the branch taken in invoke and stays fixed for the object's lifetime.
     */
    public final int kind;

    public ServiceFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {

            case 5:
                return new AuthInterceptor();
            case 2:
                return new Logger();
            case 9:
                return new ItemList();
            case 6:
                return new AccountManager();
            case 15:
                return Codec.SECONDARY;
            case 11:
                return Codec.PRIMARY;
            case 13:
                return Clock.INSTANCE;
            case 12:
                return Hasher.INSTANCE;
            case 14:
                return Lookup.INSTANCE;
            case 10:
                return Registry.INSTANCE;
            // Reading ConfigRegistry.INSTANCE loads that class, and getClass throws if the
            // instance is null, before the config is touched.
            case 3: {
                ConfigRegistry.INSTANCE.getClass();
                RemoteConfig.config.enable("IsConsentGiven");
                RemoteConfig.config.enable("IsPrivacyRequired");
                return RemoteConfig.config;
            }
            // With no tracker instance this kind fails with IllegalArgumentException; otherwise it
            // opens the data store under a fixed name in the tracker's localized context.
            case 16: {
                AppLifecycleTracker tracker = AppLifecycleTracker.instance;
                if(tracker != null) {
                    return  DataStoreProvider.getDataStore(tracker.getLocalizedContext(),"billing-lib-android3");
                }

                throw new IllegalArgumentException("Required value was null.");
            }
            case 4:
                return new RecommendationProvider();
            case 7: {
                ConfigRegistry.INSTANCE.getClass();
                RemoteConfig.config.enable("UserLogged");
                RemoteConfig.config.enable("UserAccountType");
                return RemoteConfig.config;
            }
            case 17: {
                ConfigRegistry.INSTANCE.getClass();
                RemoteConfig.config.enable("SubscriptionPurchased");
                RemoteConfig.config.enable("SubscriptionPurchaseId");
                return RemoteConfig.config;
            }
            case 0: {
                ConfigRegistry.INSTANCE.getClass();
                RemoteConfig.config.enable("Watches");
                return RemoteConfig.config;
            }
            case 8:
                // Evaluated on each call, so two calls give two different timestamps.
                return System.currentTimeMillis();
            case 1:
                return new LanguageHolder();
        }

        // Kinds 0 to 17 all have cases, so only values outside that range, such as -1 or 18, reach
        // this fallback.
        return new RemoteClient();
    }
}
