/*
 * Builds the settings screen from the preferences XML and keeps row summaries and visibility in
 * step with the data store, remote config and billing. Data store changes while resumed, remote
 * config updates and billing updates each lead to refreshSummaries, which handles the auto-save
 * duration rows, or to refreshAdFreeStatus, which handles the ad-free row. Clicks on the wired
 * rows are passed to SettingsClickHandler inside a coroutine. Listener registration is paired:
 * billing and remote config are attached in onCreate and detached in onDestroy, and the data store
 * is attached in onResume and detached in onPause.
 */
package com.quanoria.android.apps.soundmeter.ui.settings

import app.ads.AdDebugManager
import ads.AdExpiry
import ads.NoAdState
import app.lifecycle.AppLifecycleTracker
import billing.BillingListener
import format.TimeFormatter
import com.quanoria.android.apps.soundmeter.R
import app.ads.consent.ConsentManager
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus
import dagger.hilt.android.AndroidEntryPoint
import datastore.AppDataStore
import datastore.DataStoreListener
import app.ui.dialog.CallbackAdapter
import app.support.CommonHelpers.Companion.getContextString
import app.config.RemoteConfig
import analytics.RemoteConfigListener
import dialogs.ResultListener
import results.registerResultListener
import javax.inject.Inject
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.launch
import app.locales.LanguageHolder
import billing.BillingManager
import rewards.AdFreeTracker
import navigation.Routing
import settings.SettingsCallback
import settings.SettingsClickHandler
import app.halo.sound.SoundTaskHolder
import prefkeys.PreferenceKeys
import storage.AutoSaveThreshold
import wear.reminder.WearReminderHelper
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment(), Preference.OnPreferenceClickListener,
  DataStoreListener, RemoteConfigListener, BillingListener {
  @Inject
  lateinit var fileStore: SoundTaskHolder
  @Inject
  lateinit var routing: Routing
  @Inject
  lateinit var dataStore: AppDataStore
  @Inject
  lateinit var advertViewer: AdDebugManager
  @Inject
  lateinit var remoteConfig: RemoteConfig
  @Inject
  lateinit var languageHolder: LanguageHolder
  @Inject
  lateinit var dataFormatter: TimeFormatter
  @Inject
  lateinit var lifecycleManager: AppLifecycleTracker
  @Inject
  lateinit var billing: BillingManager
  @Inject
  lateinit var wearReminderHelper: WearReminderHelper

  /**
   * Billing and remote config listeners stay attached from create to destroy, so ad-free updates
   * still arrive while the screen is paused; requireNotNull throws if BillingManager.instance is
   * still null.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    remoteConfig.onScreenCreated(this, "SettingsView")
    billing // Fails fast while billing is not injected.
    requireNotNull(BillingManager.instance).listeners.add(this)
    remoteConfig.addRemoteConfigListener(this)
  }

  /**
   * Removes exactly the listeners onCreate added, before super.onDestroy, so neither source keeps
   * a reference to the finished fragment.
   */
  override fun onDestroy() {
    billing // Fails fast while billing is not injected.
    requireNotNull(BillingManager.instance).listeners.remove(this)
    remoteConfig.removeRemoteConfigListener(this)
    super.onDestroy()
  }

  override fun onPause() {
    super.onPause()
    requireDataStore().listeners.remove(this)
  }

  override fun onResume() {
    // The data store listener is attached only while resumed, so onDataChanged and the summary
    // refresh never run for a paused screen; changes made meanwhile show on the resume.
    super.onResume()
    requireDataStore().listeners.add(this)
    refreshSummaries()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Listens on routing.fragment for results posted under "AutoSaveSoundDialog"; the nested
    // wrappers hand each result on to a SettingsCallback bound to this fragment.
    registerResultListener(
      routing.fragment,
      "AutoSaveSoundDialog",
      ResultListener(ResultListener(CallbackAdapter(15, SettingsCallback(this, 0)), 1), 0)
    )
  }

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    setPreferencesFromResource(R.xml.preferences, rootKey)
    // The version row reads as name then code in parentheses, e.g. versionName "1.2" with code 12
    // gives "1.2 (12)".
    findPreference<Preference>(getContextString(R.string.pref_version, this))?.summary =
      "${lifecycleManager.versionName} (${lifecycleManager.versionCode})"
    // Each lookup below sends that row's clicks to onPreferenceClick; a key missing from the XML
    // is skipped by the safe call.
    getContextString(R.string.pref_inapp_purchase, this).let { key ->
      findPreference<Preference?>(key)?.onPreferenceClickListener = this
    }
    getContextString(R.string.pref_rate_us, this).let { key ->
      findPreference<Preference?>(key)?.onPreferenceClickListener = this
    }
    getContextString(R.string.pref_remove_ads, this).let { key ->
      findPreference<Preference?>(key)?.onPreferenceClickListener = this
    }
    getContextString(R.string.pref_request_feature, this).let { key ->
      findPreference<Preference?>(key)?.onPreferenceClickListener = this
    }
    getContextString(R.string.pref_custom_duration, this).let { key ->
      findPreference<Preference?>(key)?.onPreferenceClickListener = this
    }
    getContextString(R.string.pref_support_us, this).let { key ->
      findPreference<Preference?>(key)?.onPreferenceClickListener = this
    }
    getContextString(R.string.pref_wear_reminder, this).let { key ->
      findPreference<Preference?>(key)?.onPreferenceClickListener = this
    }
    getContextString(R.string.pref_unit, this).let { key ->
      findPreference<Preference?>(key)?.onPreferenceClickListener = this
    }
    getContextString(R.string.pref_age, this).let { key ->
      findPreference<Preference?>(key)?.onPreferenceClickListener = this
    }
    getContextString(R.string.pref_ad_summary, this).let { key ->
      findPreference<Preference?>(key)?.onPreferenceClickListener = this
    }
    getContextString(R.string.pref_consent, this).let { key ->
      findPreference<Preference?>(key)?.onPreferenceClickListener = this
    }
    getContextString(R.string.pref_language, this).let { key ->
      findPreference<Preference?>(key)?.onPreferenceClickListener = this
    }
    getContextString(R.string.pref_more_apps, this).let { key ->
      findPreference<Preference?>(key)?.onPreferenceClickListener = this
    }
    // Initial fill of summaries and the ad-free row; onResume and the listener callbacks fill them
    // again later.
    refreshSummaries()
    refreshAdFreeStatus()
    findPreference<Preference>(getContextString(R.string.pref_consent, this))?.apply {
      advertViewer // Fails fast while the ad viewer is not injected.
      // The consent row is shown only while the privacy options are required.
      isVisible = ConsentManager.instance.privacyOptionsRequirementStatus() == PrivacyOptionsRequirementStatus.REQUIRED
    }
    findPreference<Preference>(getContextString(R.string.pref_language, this))?.apply {
      // Shows the language name in its own locale, e.g. a German locale gives "Deutsch" rather
      // than "German".
      summary = languageHolder.getLocale()
        .getDisplayLanguage(languageHolder.getLocale())
    }
  }

  /**
   * The config map is not read; any update only re-evaluates the ad-free row.
   */
  override fun onRemoteConfigUpdated(remoteConfig: Map<String, String>) {
    refreshAdFreeStatus()
  }

  override fun onBillingUpdated() {
    refreshAdFreeStatus()
  }

  /**
   * Returning true marks the click as handled, so the preference's own default click behaviour
   * does not run and everything goes through SettingsClickHandler.
   */
  override fun onPreferenceClick(preference: Preference): Boolean {
    lifecycleScope.launch {
      SettingsClickHandler.handle(preference, this@SettingsFragment)
    }
    return true
  }

  /**
   * The changed key is ignored; any change redraws every summary.
   */
  override fun onDataChanged(store: AppDataStore, key: String) {
    refreshSummaries()
  }

  /**
   * Throws UninitializedPropertyAccessException if called before injection has set dataStore.
   */
  fun requireDataStore(): AppDataStore {
    return dataStore
  }

  fun refreshSummaries() {
    // The stored time range decides which duration row is visible: "1" shows the preset list, "2"
    // shows the custom row, and a missing, non-numeric or other value hides both.
    val timeRangeKey = stringPreferencesKey(getContextString(R.string.pref_time_range, this))
    requireDataStore().current()[timeRangeKey]?.toIntOrNull().let {
      Pair(
        first = it == 1,
        second = it == 2
      )
    }.also {
      it.let { (t, d) ->
        findPreference<Preference?>(getContextString(R.string.pref_duration, this))?.isVisible = t
        findPreference<Preference?>(getContextString(R.string.pref_custom_duration, this))?.isVisible = d
      }
      // The custom row shows the stored sound level with a "dB" suffix, and 0.0 when nothing is
      // stored.
      findPreference<Preference?>(getContextString(R.string.pref_custom_duration, this))?.summary =
        "${dataFormatter.formatDecibels(PreferenceKeys.readSoundLevel(requireDataStore().current()) ?: 0.0)} dB"
      // List entries are the formatted presets, and the stored values are their indices as
      // strings, e.g. three presets give values "0", "1" and "2".
      findPreference<ListPreference?>(getContextString(R.string.pref_duration, this))?.let { listPref ->
        val rangeItems = AutoSaveThreshold.presets(requireDataStore().current())
        val entries = rangeItems.map { "${dataFormatter.formatDecibels(it)} dB" }.toTypedArray()
        val values =
          rangeItems.mapIndexed { index, _ -> index.toString() }.toTypedArray()
        listPref.apply {
          this.entries = entries
          this.entryValues = values
          // A stored index that no longer matches a preset, e.g. "5" after the list shrinks to
          // three, is reset to the first index.
          if (!values.contains(value)) {
            value = entryValues.first().toString()
          }
          // Shows the selected entry, or the "none" text when the entry is null or empty.
          summary = if (TextUtils.isEmpty(entry)) context.getString(R.string.pref_value_none) else entry
        }
      }
    }
  }

  fun refreshAdFreeStatus() {
    findPreference<Preference>(getContextString(R.string.pref_ad_summary, this))?.let {
      advertViewer // Fails fast while the ad viewer is not injected.
      // An ad-free status becomes an AdExpiry carrying the reward duration, and anything else
      // becomes NoAdState, which hides the row.
      val adFreeState = if (AdFreeTracker.status().isAdFree()) {
        AdExpiry(AdFreeTracker.status().reward.duration)
      } else {
        NoAdState
      }
      when (adFreeState) {
        NoAdState -> it.isVisible = false
        is AdExpiry -> {
          it.isVisible = true
          // inWholeHours truncates, so a remaining 90 minutes shows as 1 hour; context is null
          // when detached, which leaves the summary null.
          it.summary = context?.getString(
            R.string.pref_ad_summary_value,
            adFreeState.duration.inWholeHours.toInt()
          )
        }
      }
    }
  }
}
