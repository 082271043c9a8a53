package com.quanoria.android.apps.base.ui.lib.android.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment

/**
 * Shows one screen over the whole window: the fragment class under "fragmentClass" of its extras,
 * with the "arguments" beside it (as CommonHelpers.fragmentArgs puts them).
 */
class FullscreenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val extras = requireNotNull(intent.extras)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val fragmentClass = extras.getSerializable("fragmentClass") as Class<out Fragment>
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragmentClass, BundleCompat.getParcelable(extras, "arguments", Bundle::class.java))
            .commit()
    }
}
