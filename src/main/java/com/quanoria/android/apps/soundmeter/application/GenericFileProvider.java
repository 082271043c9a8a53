package com.quanoria.android.apps.soundmeter.application;

import androidx.core.content.FileProvider;

/**
 * Declares no members. All behaviour comes from FileProvider.
 */
public final class GenericFileProvider extends FileProvider {}
