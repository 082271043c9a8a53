package com.quanoria.android.apps.soundmeter.model.database

import androidx.room.RoomDatabase
import dao.SoundDao

/**
 * The app's Room database, "sound_meter_db"; Room builds [SoundDatabase_Impl] for it.
 */
abstract class SoundDatabase : RoomDatabase() {

    abstract fun soundDao(): SoundDao

    companion object {
        /** The one open database, kept by whoever builds it first. */
        @Volatile
        @JvmStatic
        var instance: SoundDatabase? = null
    }
}
