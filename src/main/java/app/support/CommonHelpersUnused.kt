/*
 * Gathers standalone helpers in one companion object: stack-trace feature tagging for the Facebook
 * SDK, navigation-option and DSL-scope building, motion-easing parsing from theme attributes, Rect
 * geometry, component specs, a PAGRequest extra, strict UTF-8 decoding, DataStore-style migrations
 * and building a support Intent. Apart from debugLogging and the shared q_2.b map, the helpers
 * keep no fields and work on their arguments. A few lean on each other: launchWithActivity runs
 * handleLoadFailure, clampSquareToBounds reshapes through setToCenteredSquare, resolveMotionEasing
 * parses through isFunctionCall and parseControlPoint, and the UTF-8 decoders test continuation
 * bytes with isInvalidTrailByte.
 */
package app.support

import adlabels.AdLabels
import admanager.AdManager
import adrequest.AdLoadException
import ads.request.AdMobExtrasBuilder
import ads.request.AdMobRequest
import ads.request.AdRequestSource
import ads.request.AdType
import ads.LoadedAd
import android.animation.TimeInterpolator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import application.BaseApplication
import callbacks.BooleanCallback
import com.bytedance.sdk.openadsdk.api.PAGRequest
import com.facebook.M_2
import com.facebook.appevents.j_2
import com.facebook.internal.o_2
import com.facebook.internal.q_2
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.internal.wearable.J_2
import componentbuilder.ComponentSpecBuilder
import components.ComponentDependency
import components.ComponentSpec
import connectivity.Connectivity
import dialogs.ErrorDialog
import dsl.DslScope
import dsl.DslScopeImpl
import factories.ConstantFactory
import graphics.PathParsing
import instrument.InstrumentReport
import instrument.InstrumentReportType
import issues.IssueReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.Logger
import navigation.NavOptionsDsl
import navigation.NavigationOptions
import org.json.JSONArray
import permissions.PermissionCheck
import status.Status
import status.TypedStatus
import storage.StoreMigration
import storage.StoreUpdater
import time.Timestamp
import versions.LibraryVersionInfo
import versions.VersionExtractor
import versions.VersionFactory
import java.net.URL
import java.util.HashMap
import java.util.HashSet
import java.util.regex.Pattern
import kotlin.reflect.KClass
import kotlin.time.Duration.Companion.seconds
import com.quanoria.android.apps.soundmeter.R

/**
 * Library code that R8 merged into CommonHelpers' companion and no app code calls: Facebook
 * feature detection, navigation options, DSL scopes, motion easing, view geometry, component
 * specs, the Pangle watermark, UTF-8 decoding, DataStore migrations and the support-intent loader.
 */
class CommonHelpersUnused {

    companion object {
        /**
         * Gates detectFeatureUsage: while false, that method returns without reading the stack
         * trace or writing anything.
         */
        var debugLogging: Boolean = false

        // Records which SDK features appear in the stack trace of the given exception.
        fun detectFeatureUsage(e: Throwable) {
            if (debugLogging) {
                val used = HashSet<String>()
                for (element in e.stackTrace) {
                    val className = element.className
                    // The feature table is q_2.b, filled under the q_2.a monitor the first time it
                    // is found empty, so two callers can't both fill it. The lock is taken again
                    // for every stack frame.
                    val featureMapping = synchronized(q_2.a) {
                        val mapping = q_2.b
                        if (mapping.isEmpty()) {
                            mapping[o_2.AAM] = arrayOf("com.facebook.appevents.aam.")
                            mapping[o_2.CodelessEvents] = arrayOf("com.facebook.appevents.codeless.")
                            mapping[o_2.CloudBridge] = arrayOf("com.facebook.appevents.cloudbridge.")
                            mapping[o_2.ErrorReport] = arrayOf("com.facebook.internal.instrument.errorreport.")
                            mapping[o_2.AnrReport] = arrayOf("com.facebook.internal.instrument.anrreport.")
                            mapping[o_2.PrivacyProtection] = arrayOf("com.facebook.appevents.ml.")
                            mapping[o_2.SuggestedEvents] = arrayOf("com.facebook.appevents.suggestedevents.")
                            mapping[o_2.RestrictiveDataFiltering] =
                                arrayOf("com.facebook.appevents.restrictivedatafilter.RestrictiveDataManager")
                            mapping[o_2.IntelligentIntegrity] =
                                arrayOf("com.facebook.appevents.integrity.IntegrityManager")
                            mapping[o_2.ProtectedMode] =
                                arrayOf("com.facebook.appevents.integrity.ProtectedModeManager")
                            mapping[o_2.MACARuleMatching] =
                                arrayOf("com.facebook.appevents.integrity.MACARuleMatchingManager")
                            mapping[o_2.BlocklistEvents] =
                                arrayOf("com.facebook.appevents.integrity.BlocklistEventsManager")
                            mapping[o_2.FilterRedactedEvents] =
                                arrayOf("com.facebook.appevents.integrity.RedactedEventsManager")
                            mapping[o_2.FilterSensitiveParams] =
                                arrayOf("com.facebook.appevents.integrity.SensitiveParamsManager")
                            mapping[o_2.EventDeactivation] = arrayOf("com.facebook.appevents.eventdeactivation.")
                            mapping[o_2.OnDeviceEventProcessing] =
                                arrayOf("com.facebook.appevents.ondeviceprocessing.")
                            mapping[o_2.IapLogging] = arrayOf("com.facebook.appevents.iap.")
                            mapping[o_2.Monitoring] = arrayOf("com.facebook.internal.logging.monitor")
                            mapping[o_2.GPSARATriggers] = arrayOf("com.facebook.appevents.gps.ara.GpsARAManager")
                            mapping[o_2.GPSPACAProcessing] =
                                arrayOf("com.facebook.appevents.gps.pa.PACustomAudienceClient")
                        }
                        mapping
                    }
                    var foundFeature = o_2.Unknown
                    // The first key whose prefix list matches the frame's class name wins, and the
                    // labelled break leaves both loops at once. Prefixes ending in a dot match a
                    // whole package; the others match one class and any name that starts with it.
                    search@ for ((key, patterns) in featureMapping) {
                        for (pattern in patterns) {
                            if (className.startsWith(pattern)) {
                                foundFeature = key
                                break@search
                            }
                        }
                    }
                    // Each matched frame rewrites its FBSDKFeature preference. The set keeps each
                    // feature once, however many frames hit it.
                    if (foundFeature != o_2.Unknown) {
                        com.facebook.w.a().getSharedPreferences("com.facebook.internal.FEATURE_MANAGER", 0).edit()
                            .putString("FBSDKFeature$foundFeature", "18.0.2").apply()
                        used.add(foundFeature.toString())
                    }
                }
                // A report is saved only when M_2.c() is true and at least one feature matched.
                // Its time is in seconds, so a call at 1,000,000 ms is named
                // analysis_log_1000.json.
                if (M_2.c() && used.isNotEmpty()) {
                    val payload = JSONArray(used)
                    val report = InstrumentReport()
                    report.type = InstrumentReportType.Analysis
                    val now = System.currentTimeMillis() / 1000
                    report.timestamp = now
                    report.features = payload
                    report.fileName = StringBuffer("analysis_log_").append(now.toString()).append(".json").toString()
                    report.save()
                }
            }
        }

        /**
         * Runs block on a fresh NavOptionsDsl, then copies its single-top, restore-state and
         * pop-up-to choices onto the DSL's builder. popUpToInclusive is set to false whatever the
         * builder held, while the four animation values pass through from the builder as they are.
         */
        fun buildNavOptions(block: NavOptionsDsl.() -> Unit): NavigationOptions {
            val dsl = NavOptionsDsl()
            dsl.block()
            val launchSingleTop = dsl.launchSingleTop
            val options = dsl.builder
            options.launchSingleTop = launchSingleTop
            options.restoreState = dsl.restoreState
            val popUpToId = dsl.popUpToId
            val popUpToSaveState = dsl.popUpToSaveState
            options.popUpToId = popUpToId
            options.popUpToInclusive = false
            options.popUpToSaveState = popUpToSaveState
            return NavigationOptions(
                options.launchSingleTop,
                options.restoreState,
                options.popUpToId,
                options.popUpToInclusive,
                options.popUpToSaveState,
                options.enterAnim,
                options.exitAnim,
                options.popEnterAnim,
                options.popExitAnim
            )
        }

        /**
         * Only a DslScopeImpl can open a named section; any other DslScope throws
         * IllegalStateException.
         */
        fun configureElement(scope: DslScope, name: String, block: DslScope.() -> Unit) {
            if (scope !is DslScopeImpl) throw IllegalStateException("impossible")
            scope.section(name, block)
        }

        /**
         * Returns the resolved value's data only when it is a decimal integer (TypedValue type
         * 16). A null lookup or any other type gives default.
         */
        fun getThemeInt(context: Context, attr: Int, default: Int): Int {
            val value = UiHelpers.resolveAttribute(context, attr)
            return if (value != null && value.type == 16) value.data else default
        }

        /**
         * Reads attr with references resolved. An unresolved attribute returns interpolator
         * unchanged, and a value that isn't a string throws. A string of the form
         * cubic-bezier(...) or path(...) is parsed here. Any other string is loaded as an
         * interpolator resource from typedValue.resourceId.
         */
        fun resolveMotionEasing(context: Context, attr: Int, interpolator: Interpolator): TimeInterpolator {
            val typedValue = TypedValue()
            if (!context.theme.resolveAttribute(attr, typedValue, true)) return interpolator

            if (typedValue.type != 3) {
                throw IllegalArgumentException(
                    "Motion easing theme attribute must be an @interpolator resource for " +
                    "?attr/motionEasing*Interpolator attributes" +
                    " or a string for ?attr/motionEasing* attributes."
                )
            }

            val string = (typedValue.string as CharSequence?).toString()
            if (isFunctionCall(string, "cubic-bezier") || isFunctionCall(string, "path")) {
                val timeInterpolator: PathInterpolator
                if (isFunctionCall(string, "cubic-bezier")) {
                    // Strips the 13-character cubic-bezier( prefix and the closing parenthesis
                    // before splitting, so cubic-bezier(0.2,0,0,1) gives 0.2, 0, 0 and 1. These
                    // become x1, y1, x2 and y2 of the curve.
                    val parts = Pattern.compile(",").split(string.substring(13, string.length - 1))
                    if (parts.size != 4) {
                        throw IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: ${parts.size}")
                    }
                    val c0 = parseControlPoint(0, parts)
                    val c1 = parseControlPoint(1, parts)
                    val c2 = parseControlPoint(2, parts)
                    val c3 = parseControlPoint(3, parts)
                    timeInterpolator = PathInterpolator(c0, c1, c2, c3)
                } else if (isFunctionCall(string, "path")) {
                    // Strips the 5-character path( prefix and the closing parenthesis, then builds
                    // the interpolator from the parsed path data.
                    val pathText = string.substring(5, string.length - 1)
                    val path = PathParsing.parsePath(pathText)
                    timeInterpolator = PathInterpolator(path)
                } else {
                    throw IllegalArgumentException("Invalid motion easing type: $string")
                }
                return timeInterpolator
            } else {
                return AnimationUtils.loadInterpolator(context, typedValue.resourceId)
            }
        }

        /**
         * Every control point, x and y alike, must lie in 0 to 1 inclusive. A value such as 1.2
         * throws, and text that is not a number throws NumberFormatException from toFloat.
         */
        fun parseControlPoint(i: Int, parts: Array<String>): Float {
            val value = parts[i].toFloat()
            if (value < 0f || value > 1f) {
                throw IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: $value")
            }
            return value
        }

        /**
         * True only when str starts with prefix plus an opening parenthesis and also ends with a
         * closing one, so cubic-bezier(1,2 fails.
         */
        fun isFunctionCall(str: String, prefix: String): Boolean {
            return str.startsWith("$prefix(") && str.endsWith(")")
        }

        /**
         * Copies rect1 into rect and insets every side by (1 - f1) / 2 of its size, so f1 is the
         * fraction kept. A 100 by 200 rectangle with f1 = 0.5 is inset by 25 and 50 and keeps a
         * centred 50 by 100.
         */
        fun shrinkRectAround(rect: Rect, rect1: Rect, f1: Float) {
            rect.set(rect1)
            val f2 = 0.5f - f1 / 2.0f
            rect.inset((rect.width() * f2).toInt(), (rect.height() * f2).toInt())
        }

        /**
         * Without an attached activity the callback hears false at once. Otherwise the work runs
         * in the activity's lifecycle scope with no error, starts the resulting Intent only on
         * success, and then reports whether it succeeded.
         */
        fun launchWithActivity(fragment: Fragment, message: String? = null, callback: BooleanCallback? = null) {
            val activity = fragment.activity
            if (activity != null) {
                activity.lifecycleScope.launch {
                    val result = handleLoadFailure(activity, null, message)
                    result.onSuccess { CommonHelpers.startActivitySafely(activity, it) }
                    callback?.invoke(result.isSuccess)
                }
            } else {
                callback?.invoke(false)
            }
        }

        /**
         * Adds the configuration's watermark under admob_watermark in the request's extra info,
         * reusing an existing map or starting a new HashMap. Nothing changes when key or the
         * watermark is empty. key is only tested for emptiness and is not the map key.
         */
        fun addWatermarkExtra(request: PAGRequest, key: String, configuration: MediationAdConfiguration) {
            if (TextUtils.isEmpty(key)) return
            val watermark = configuration.watermark
            if (TextUtils.isEmpty(watermark)) return

            var extraInfo = request.extraInfo
            if (extraInfo == null) extraInfo = HashMap()
            extraInfo["admob_watermark"] = watermark
            request.extraInfo = extraInfo
        }

        /**
         * Builds a component spec for LibraryVersionInfo with no dependencies, whose factory is a
         * ConstantFactory holding the version made from s and s1.
         */
        fun createAnalyticsComponent(s: String, s1: String): ComponentSpec {
            val version = LibraryVersionInfo(s, s1)
            val builder: ComponentSpecBuilder = ComponentSpec.builder(LibraryVersionInfo::class.java)
            builder.type = 1
            builder.factory = ConstantFactory(5, version)
            return builder.build()
        }

        /**
         * Like createAnalyticsComponent, but the version comes from a VersionFactory given s and
         * extractor, and the spec declares a required Context dependency.
         */
        fun createVersionComponent(s: String, extractor: VersionExtractor): ComponentSpec {
            val builder: ComponentSpecBuilder = ComponentSpec.builder(LibraryVersionInfo::class.java)
            builder.type = 1
            builder.add(ComponentDependency.required(Context::class.java))
            builder.factory = VersionFactory(s, 0, extractor)
            return builder.build()
        }

        // Applies the migrations, then runs every collected clean-up; clean-up failures are rethrown together.
        suspend fun <T> runAllSuspend(migrations: List<StoreMigration<T>>, updater: StoreUpdater<T>) {
            // Migrations run in list order inside one updateData transform, each seeing the output
            // of the one before; one that declines leaves the data as it is. Clean-ups are only
            // queued here and run after updateData returns, so a migration that throws ends the
            // call before any clean-up runs.
            val cleanUps = ArrayList<suspend () -> Unit>()
            updater.updateData { startingData ->
                var data = startingData
                for (migration in migrations) {
                    if (migration.shouldMigrate(data)) {
                        cleanUps.add { migration.cleanUp() }
                        data = migration.migrate(data)
                    }
                }
                data
            }
            // Every clean-up runs even after one fails. With two failing clean-ups, the first
            // exception is thrown and the second is attached to it as suppressed.
            var cleanUpFailure: Throwable? = null
            for (cleanUp in cleanUps) {
                try {
                    cleanUp()
                } catch (e: Throwable) {
                    val current = cleanUpFailure
                    if (current == null) {
                        cleanUpFailure = e
                    } else {
                        current.addSuppressed(e)
                    }
                }
            }
            cleanUpFailure?.let { throw it }
        }

        fun configureWithBlocks(scope: DslScope, blocks: Array<DslScope.() -> Unit>, block: DslScope.() -> Unit) {
            if (scope !is DslScopeImpl) throw IllegalStateException("impossible")
            // Because of the copy, changes the caller makes to blocks afterwards don't reach
            // scope.include. A scope other than DslScopeImpl throws before anything is copied.
            val blocksCopy = blocks.copyOf()
            scope.include(blocksCopy, block)
        }

        fun getVisibilityCode(view: View): Int {
            // A visible but fully transparent view gets the same code as an invisible one. The
            // view constants map as VISIBLE (0) to 2, INVISIBLE (4) to 4 and GONE (8) to 3, and
            // any other visibility throws.
            return if (view.alpha == 0f && view.visibility == 0) {
                4
            } else {
                when (view.visibility) {
                    0 -> 2
                    4 -> 4
                    8 -> 3
                    else -> throw IllegalArgumentException("Unknown visibility ${view.visibility}")
                }
            }
        }

        /**
         * Passes c1 on as a one-character string.
         */
        fun appendChar(scope: DslScope, c1: Char) {
            scope.text(c1.toString())
        }

        /**
         * An empty rect is left as it is. Otherwise rect is cut to its overlap with bounds, shrunk
         * to the centred square of that overlap and moved back to its old centre, unless that move
         * would leave bounds. Example: rect 0,0,100,100 with bounds 50,0,200,200 has centre 50,50
         * and overlap 50,0,100,100. The square is 50,25,100,75, and the move of -25 would put its
         * left at 25, outside bounds, so it is undone.
         */
        fun clampSquareToBounds(rect: Rect, bounds: Rect) {
            if (rect.isEmpty) return
            val centerX = rect.centerX()
            val centerY = rect.centerY()
            // intersect changes rect to the overlap when there is one; with no overlap, rect is
            // made empty.
            if (!rect.intersect(bounds)) {
                rect.setEmpty()
                return
            }
            setToCenteredSquare(rect, rect)
            val dx = centerX - rect.centerX()
            val dy = centerY - rect.centerY()
            rect.offset(dx, dy)
            if (!bounds.contains(rect)) {
                rect.offset(-dx, -dy)
            }
        }

        /**
         * Takes the lower half of rect1 at full width. The midpoint rounds down for positive
         * coordinates, so top 0 and bottom 101 give 50 to 101, 51 pixels high.
         */
        fun setToBottomHalf(rect: Rect, rect1: Rect) {
            val left = rect1.left
            val top = rect1.top
            val bottom = rect1.bottom
            rect.set(left, (top + bottom) / 2, rect1.right, bottom)
        }

        /**
         * The side is the shorter of rect1's width and height, made even by the halving: a 101 by
         * 300 rect gives a 100-pixel square around the same centre. rect may be rect1 itself,
         * since every value is read before set runs.
         */
        fun setToCenteredSquare(rect: Rect, rect1: Rect) {
            val min = Math.min(rect1.width(), rect1.height())
            val centerX = rect1.centerX()
            val half = min / 2
            rect.set(centerX - half, rect1.centerY() - half, rect1.centerX() + half, rect1.centerY() + half)
        }

        /**
         * A rect taller than wide gives an empty rect. Otherwise the result is the square with
         * rect1's height as its side, flush with rect1's left edge, and a square rect1 gives
         * itself.
         */
        fun setToLeftSquare(rect: Rect, rect1: Rect) {
            if (rect1.width() < rect1.height()) {
                rect.setEmpty()
            } else {
                val left = rect1.left
                rect.set(left, rect1.top, rect1.height() + left, rect1.bottom)
            }
        }

        /**
         * Null when status is any other kind of Status.
         */
        fun asTypedStatus(status: Status): TypedStatus? {
            return status as? TypedStatus
        }

        /**
         * The counterpart of setToLeftSquare: a rect taller than wide is copied whole. Otherwise
         * the result is what lies right of that square, so 0,0,300,100 gives 100,0,300,100 and a
         * square gives an empty rect.
         */
        fun setToRightOfSquare(rect: Rect, rect1: Rect) {
            if (rect1.width() < rect1.height()) {
                rect.set(rect1)
            } else {
                val left = rect1.left
                rect.set(rect1.height() + left, rect1.top, rect1.right, rect1.bottom)
            }
        }

        /**
         * Upper half of rect1 at full width. The midpoint is rounded as in setToBottomHalf, so the
         * two halves meet on the same line.
         */
        fun setToTopHalf(rect: Rect, rect1: Rect) {
            val left = rect1.left
            val top = rect1.top
            rect.set(left, top, rect1.right, (rect1.bottom + top) / 2)
        }

        /**
         * False below API 24 without asking the package manager; from API 24 on, true when the
         * device reports the watch hardware feature.
         */
        fun isWearable(context: Context): Boolean {
            return Build.VERSION.SDK_INT >= 24 &&
                context.packageManager.hasSystemFeature("android.hardware.type.watch")
        }

        /**
         * True only when width is more than twice height: 201 by 100 is wide, 200 by 100 is not.
         */
        fun isWide(rect: Rect): Boolean {
            return rect.width() > rect.height() * 2.0f
        }

        // Decodes a four-byte UTF-8 sequence into a surrogate pair.
        @Throws(J_2::class)
        fun decodeUtf8FourBytes(b1: Byte, b4: Byte, b5: Byte, b6: Byte, cs: CharArray, i: Int) {
            // b1 is the lead byte and b4 to b6 are the continuation bytes. The shifted-sum test
            // rejects lead and second-byte pairs whose code point would fall below U+10000 or
            // above U+10FFFF. Any failed check ends in the J_2 exception below.
            if (!isInvalidTrailByte(b4)) {
                val i2 = b4.toInt()
                val shiftedByte1 = b1.toInt() shl 28
                if ((i2 + 112 + shiftedByte1) shr 30 == 0 && !isInvalidTrailByte(b5) && !isInvalidTrailByte(b6)) {
                    val codePoint = (b1.toInt() and 7 shl 18) or (b4.toInt() and 63 shl 12) or (b5.toInt() and 63 shl 6) or (b6.toInt() and 63)
                    // Example: F0 9F 98 80 gives code point 0x1F600, written as 0xD83D at i and
                    // 0xDE00 at i + 1. 55232 is 0xD800 minus 0x10000 shifted right by ten, so
                    // subtracting 0x10000 is folded in, and 56320 is 0xDC00.
                    cs[i]     = ((codePoint ushr 10) + 55232).toChar()
                    cs[i + 1] = ((codePoint and 1023) + 56320).toChar()
                    return
                }
            }
            throw J_2("Protocol message had invalid UTF-8.", 0)
        }

        @Throws(J_2::class)
        fun decodeUtf8ThreeBytes(b1: Byte, b4: Byte, b5: Byte, cs: CharArray, i: Int) {
            if (!isInvalidTrailByte(b4)) {
                val i2 = b1.toInt()
                // Lead E0 (-32) must be followed by A0 (-96) or above, which rejects overlong
                // forms of code points below U+0800. Lead ED (-19) must be followed by less than
                // A0, which rejects the surrogates U+D800 to U+DFFF. Example: E2 82 AC decodes to
                // 0x20AC.
                if (i2 != -32 || b4 >= -96) {
                    val i3 = b1.toInt()
                    if (i3 != -19 || b4 < -96) {
                        if (!isInvalidTrailByte(b5)) {
                            cs[i] = (b1.toInt() and 15 shl 12 or (b4.toInt() and 63 shl 6) or (b5.toInt() and 63)).toChar()
                            return
                        }
                    }
                }
            }
            throw J_2("Protocol message had invalid UTF-8.", 0)
        }

        @Throws(J_2::class)
        fun decodeUtf8TwoBytes(b1: Byte, b4: Byte, cs: CharArray, i: Int) {
            // A lead below C2 (-62 as a signed byte) would encode a code point under 0x80 in two
            // bytes, so it is rejected. Example: C3 A9 gives (3 shl 6) or 0x29 = 0xE9.
            if (b1 >= -62 && !isInvalidTrailByte(b4)) {
                cs[i] = (b1.toInt() and 31 shl 6 or (b4.toInt() and 63)).toChar()
                return
            }
            throw J_2("Protocol message had invalid UTF-8.", 0)
        }

        /**
         * Signed bytes 0 to 127 are the one-byte ASCII range, while every byte of a multi-byte
         * UTF-8 sequence is negative here.
         */
        fun isAsciiByte(b1: Byte): Boolean {
            return b1 >= 0
        }

        /**
         * True when b1 is not a continuation byte. Continuation bytes are 0x80 to 0xBF, which read
         * as signed bytes are -128 to -65, so anything above -65 fails.
         */
        fun isInvalidTrailByte(b1: Byte): Boolean {
            return b1 > -65
        }

        // Builds a support intent, falling back to a server-down report when no issue id is available.
        suspend fun handleLoadFailure(activity: FragmentActivity, error: Throwable?, message: String?): Result<Intent> {
            // a_2.y at the start and a_2.g before each return share the UserDataLoader tag. The
            // issue id is recorded with the exception in its string form, which is the text null
            // when createIssue gave no id.
            a_2.y(activity, "UserDataLoader", activity.getString(R.string.loading) + "...")
            val issueResult = IssueReporter.instance.createIssue(error)
            val issueId = issueResult.getOrNull()
            if (error != null) {
                IssueReporter.instance.recordException(error, mapOf("IssueId" to issueId.toString()))
            }
            // With an issue id, the support Intent carries that id and message, and no network
            // check is made.
            if (issueId != null) {
                a_2.g(activity, "UserDataLoader")
                return Result.success(IssueReporter.instance.createSupportIntent(issueId, message))
            }
            // Without an id, a reachability check of a public URL with a five-second limit decides
            // the outcome, and its failure is returned as it is. On success the Intent is tagged
            // SERVER_DOWN. It carries message, a blank line, then the stack trace of the failed
            // issue creation, with every fileapi changed to api and every upload to data.
            val result = Connectivity.checkReachable(URL("https://www.google.com/"), 5.seconds).map {
                val builder = StringBuilder()
                if (message != null) {
                    builder.append(message)
                    builder.append("\n\n")
                }
                val text = builder.append(
                    issueResult.exceptionOrNull()?.stackTraceToString().toString()
                        .replace("fileapi", "api")
                        .replace("upload", "data")
                ).toString()
                IssueReporter.instance.createSupportIntent("SERVER_DOWN", text)
            }
            a_2.g(activity, "UserDataLoader")
            return result
        }
    }
}
