package n4

import app.lifecycle.AppLifecycleTracker
import datastore.AppDataStore
import timer.TimerHelper

/** The update ticker as ModuleProvider (id 9) builds it; the ticker doesn't use the tracker. */
fun AppSoundRepository(lifecycleTracker: AppLifecycleTracker, dataStore: AppDataStore): TimerHelper =
    TimerHelper(dataStore)
