/*
 * Wraps a LoadAdError, which may be null, in a data class.
 */
package app.ixlerio

import com.google.android.gms.ads.LoadAdError

data class LoadAdErrorCompat (val loadAdError: LoadAdError?)
