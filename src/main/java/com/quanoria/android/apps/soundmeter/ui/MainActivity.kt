/*
 * Serves as the app's single activity. It shows the splash screen, inflates the navigation layout
 * and attaches a sticky banner ad, and starts SoundService in the foreground if it is not already
 * running. It connects the toolbar and bottom navigation to the nav host's controller and starts
 * the app helper in the lifecycle scope. The injected fields are filled in during super.onCreate,
 * so they cannot be read before that call. On destroy, it schedules a stop of the service unless
 * the stop-on-close preference is off and sound is still running.
 */
package com.quanoria.android.apps.soundmeter.ui

import ads.AdsProvider
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import ads.request.BannerMode
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.service.SoundService
import dagger.hilt.android.AndroidEntryPoint
import app.databinding2.NavigationLayoutBinding
import app.permission.PermissionRequester
import datastore.AppDataStore
import helper.AppHelper
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import prefs.KEY_STOP_SERVICE_ON_CLOSE
import app.sound.RunningState
import app.sound.SoundManagerStateHandler
import app.soundmeter.service.SoundServiceController

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var soundManager: SoundManagerStateHandler

    @Inject
    lateinit var dataStore: AppDataStore

    @Inject
    lateinit var appHelper: AppHelper

    @Inject
    lateinit var soundServiceController: SoundServiceController

    lateinit var binding: NavigationLayoutBinding

    lateinit var recordPermissionHandler: PermissionRequester

    override fun onCreate(savedInstanceState: Bundle?) {
        // Apply the splash screen
        installSplashScreen()
        window.decorView

        // Field injection happens inside this call, so soundServiceController and the other
        // injected fields can be used only below it.
        super.onCreate(savedInstanceState)
        binding = NavigationLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        // Show the banner ad at the bottom of the screen
        requireNotNull(AdsProvider.instance).bannerAds.attachToContainer(binding.container, BannerMode.STICKY)

        // Start the sound listening service if it is not running
        val context = soundServiceController.context
        // Drops any pending job on the controller, so it cannot act after the activity is recreated.
        soundServiceController.job?.cancel()
        soundServiceController.job = null
        if (!soundServiceController.isServiceRunning()) {
            // runCatching discards any exception from starting the service; a failed start leaves
            // the activity running without the service and writes no log line.
            runCatching {
                val intent = Intent(context, SoundService::class.java)
                // The service is started with the action "start".
                intent.action = "start"
                ContextCompat.startForegroundService(context, intent)
                Logger.instance.debug("halo_sound_meter", "Started service")
            }
        }

        // Setup the top level destinations, this basically removes the
        // back up navigation on these destinations
        val topLevelDestinations = setOf(
            R.id.recordFragment,
            R.id.measurementsListFragment,
            R.id.settingsFragment
        )
        // These three destinations get no Up arrow, because each one is a root of the bottom
        // navigation.
        val appBarConfiguration = AppBarConfiguration(topLevelDestinations)
        setupActionBarWithNavController(
            navController,
            appBarConfiguration,
        )

        binding.bottomNavigation.setupWithNavController(
            navController,
        )

        // This listener replaces the one set by setupWithNavController. Its boolean result decides
        // whether the tapped item shows as selected.
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            NavigationUI.onNavDestinationSelected(item, navController)
        }

        // appHelper.start runs in the activity's lifecycle scope and is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch {
            appHelper.start()
        }
    }

    override fun onDestroy() {
        // A missing preference counts as true, so the service stop is scheduled. Only when the
        // preference is false and the sound manager is in RunningState does the method skip
        // scheduleStop; with false and any other state it still schedules the stop.
        if (!(dataStore.preferences.get(KEY_STOP_SERVICE_ON_CLOSE) ?: true)) {
            if (soundManager.state is RunningState) {
                super.onDestroy()
                return
            }
        }
        soundServiceController.scheduleStop()
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returns whether the controller could go back a level; it is false at a top-level
        // destination.
        return navController.navigateUp()
    }

    /**
     * This is looked up again on every access and needs nav_host_fragment to be a NavHostFragment;
     * otherwise the cast throws.
     */
    private val navController: NavController
        get() {
            val navHostFragment =
                supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            return navHostFragment.navController
        }
}
