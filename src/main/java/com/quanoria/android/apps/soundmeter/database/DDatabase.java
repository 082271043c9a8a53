package com.quanoria.android.apps.soundmeter.database;

import a.k_2;

import dao.SoundDao;

import g1.d0_2;

import r9.b0_2;
import r9.k0_2;

import v9.m_2;

// Can't be final
public abstract class DDatabase extends d0_2 {

    // Coroutine scope owned by the database
    public final b0_2 dbLazy;

    /**
     * One scope is created per database instance.
     */
    public DDatabase() {
        k0_2 dispatchers = k0_2.a;
        dbLazy = k_2.a(m_2.a);
    }

    /**
     * Implemented by DDatabase_Impl.
     */
    public abstract SoundDao getSoundDao();
}
