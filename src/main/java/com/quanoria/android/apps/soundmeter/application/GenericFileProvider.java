package com.quanoria.android.apps.soundmeter.application;

import g0.b_2;

/**
 * Declares no members. All behaviour comes from b_2.
 */
public final class GenericFileProvider extends b_2 {}
