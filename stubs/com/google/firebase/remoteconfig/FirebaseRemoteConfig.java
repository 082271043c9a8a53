package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (README, "Stand-ins"; firebase-config is not served): it
 * holds the app's default values and nothing else. A fetch reaches no server and activates
 * nothing, so the values stay the defaults.
 */
public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    /** The app's defaults: the ad settings that the ads manager reads, and the config's id. */
    private final Map<String, FirebaseRemoteConfigValue> values = new LinkedHashMap<>();

    private FirebaseRemoteConfig() {
        put("remoteConfigId", "defaults");
        put("numberOfClicksToShowInterstitial", "3");
        put("numberOfInterstitialToShowRewardedInterstitial", "3");
        put("allowOnlyPreloadedInterstitials", "false");
        put("adReductionDuration", "2");
    }

    private void put(String key, String value) {
        values.put(key, () -> value);
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Completes with false: nothing new was activated. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        return Collections.unmodifiableMap(values);
    }
}
