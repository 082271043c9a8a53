/*
 * A one-argument function whose behaviour is fixed by the integer kind given at construction. Each
 * call casts the argument to the type that kind expects, then returns either Unit after a side
 * effect, a formatted string, a Boolean or stored value read from preferences, a parsed value, or
 * a pair. The HostActivity constructor fixes kind 10. A caller must pass the matching argument
 * type, as every cast is unchecked.
 */
package app.ixlerio

import android.content.Context
import android.content.Intent
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.R
import app.ads.RewardedAdDialog
import app.config.AppConfig
import app.core.AppState
import app.info.InfoCard
import app.info.InfoCards
import app.location.Location
import app.main.HostActivity
import app.prefs.adsBlocked
import app.prefs.fOOALlowed
import app.prefs.flagKey
import app.prefs.isToggled
import app.prefs.shouldTriggerProResurrection
import app.prefs.storedDuration
import app.prefs.toggledKey
import app.requests.NavigationRequest
import app.screens.openScreen
import app.settings.SettingsKeys
import app.start.StartFragment
import app.state.DoneState
import app.state.State
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonArraySerializer
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonLiteralSerializer
import kotlinx.serialization.json.JsonNullSerializer
import kotlinx.serialization.json.JsonObjectSerializer
import kotlinx.serialization.json.JsonPrimitiveSerializer
import kotlinx.serialization.json.defer
import kotlinx.serialization.json.internal.printQuoted
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** The kinds of LambdaCallback whose callers are not in the build, moved out of it. */
internal class LambdaCallbackUnused(val kind: Int) : (Any?) -> Any? {
    /**
     * Each branch starts by casting p1, so an argument of the wrong type throws ClassCastException
     * before anything else runs.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // Kinds 0, 8 and 9 only check that the argument is an OnBackPressedCallback and have
            // no other effect.
            0 -> {
                p1 as OnBackPressedCallback
                Unit
            }
            1 -> {
                // Renders a pair as "(first=second)", for example Pair("a", 1) gives "(a=1)".
                val it = p1 as Pair<*, *>
                "(${it.first}=${it.second})"
            }
            // Shows the rewarded-ad dialog under one tag. A dialog already registered under that
            // tag is shown again instead of adding a second copy, and only a new dialog gets the
            // configured duration, passed as a string argument.
            2 -> {
                val activity = p1 as FragmentActivity
                val duration = AppConfig.get().features.rewardedAdDuration.toString()
                val bundle = bundleOf("duration" to duration)
                val manager = activity.supportFragmentManager
                val existing = manager.findFragmentByTag("RewardedAdDialog") as RewardedAdDialog?
                if (existing != null) {
                    existing.show(manager, activity, "RewardedAdDialog")
                } else {
                    // The dialog is built through its no-argument constructor, so it must keep
                    // one.
                    RewardedAdDialog::class.java.getDeclaredConstructor().newInstance().apply {
                        arguments = bundle
                        show(manager, activity, "RewardedAdDialog")
                    }
                }
                Unit
            }
            3 -> {
                // The context is not used, and the result is always an empty list.
                p1 as Context
                emptyList<Any>()
            }
            4 -> {
                val edit = p1 as MutablePreferences
                // Runs inside a preferences edit and turns the enabled setting on.
                edit[SettingsKeys.enabled] = true
                Unit
            }
            5 -> {
                // Pair(x, true) gives "(x=OK)" and Pair(x, false) gives "(x=NOT_READY)". A second
                // value that is not a Boolean throws.
                val it = p1 as Pair<*, *>
                "(${it.first}=${if (it.second as Boolean) "OK" else "NOT_READY"})"
            }
            6 -> {
                val builder = p1 as JsonBuilder
                builder.b = true
                Unit
            }
            7 -> {
                val builder = p1 as JsonBuilder
                builder.b = true
                builder.c = true
                Unit
            }
            8 -> {
                p1 as OnBackPressedCallback
                Unit
            }
            9 -> {
                p1 as OnBackPressedCallback
                Unit
            }
            10 -> {
                val activity = p1 as FragmentActivity
                // Throws before launching anything if AppState.instance is null. The launched work
                // belongs to the activity's lifecycle scope and is cancelled when that scope ends.
                requireNotNull(AppState.instance)
                activity.lifecycleScope.launch { openScreen(activity, "AdsBlocked", activity, true) }
                Unit
            }
            11 -> {
                val builder = p1 as JsonBuilder
                builder.b = true
                builder.c = true
                builder.a = false
                Unit
            }
            12 -> {
                p1 as Intent
                Unit
            }
            13 -> {
                p1 as Intent
                Unit
            }
            14 -> {
                val text = p1 as String
                // Format: "value;hours:minutes:seconds.nanoseconds"
                runCatching {
                    // Anything before the first ';' is the value. The last part is the time, for
                    // example "12,5;1:02:03.500" gives 12.5 and 1 h 2 min 3 s 500 ns.
                    val parts = text.split(";")
                    val time = parts.last().split(":")
                    // The digits after the dot are read as a whole number of nanoseconds, so ".5"
                    // means 5 ns. A missing part or a non-number makes the whole parse return
                    // null.
                    val seconds = time[2].split(".")
                    val elapsed = listOf(
                        time[0].toInt().toDuration(DurationUnit.HOURS),
                        time[1].toInt().toDuration(DurationUnit.MINUTES),
                        seconds[0].toInt().toDuration(DurationUnit.SECONDS),
                        seconds[1].toInt().toDuration(DurationUnit.NANOSECONDS)
                    ).reduce { total, part -> total + part }
                    // The comma becomes a dot so that decimal commas parse. The location is
                    // stamped with the current time.
                    Location(parts[0].replace(",", ".").toDouble(), Clock.System.now(), elapsed)
                }.getOrNull()
            }
            15 -> {
                val pref = p1 as Preferences
                pref.storedDuration()
            }
            16 -> {
                val builder = p1 as ClassSerialDescriptorBuilder
                // defer reads each descriptor only when it is first used, so these serializers,
                // which refer to one another, can be declared without forcing each other's
                // descriptors early.
                builder.element("JsonPrimitive", defer { JsonPrimitiveSerializer.descriptor })
                builder.element("JsonNull", defer { JsonNullSerializer.descriptor })
                builder.element("JsonLiteral", defer { JsonLiteralSerializer.descriptor })
                builder.element("JsonObject", defer { JsonObjectSerializer.descriptor })
                builder.element("JsonArray", defer { JsonArraySerializer.descriptor })
                Unit
            }
            17 -> {
                @Suppress("UNCHECKED_CAST")
                val entry = p1 as Map.Entry<String, JsonElement>
                // The key is written quoted and escaped, and the value through its own string
                // form. The entry "a" to JsonPrimitive(1) gives "\"a\":1".
                val encodedKey = buildString { entry.key.printQuoted(this) }
                "$encodedKey:${entry.value}"
            }
            19 -> {
                p1 as NavigationRequest
                // The request is ignored, and the result is always StartFragment with an empty
                // bundle.
                StartFragment::class to bundleOf()
            }
            20 -> {
                val pref = p1 as Preferences
                // A flag that was never stored reads as false.
                pref[flagKey] ?: false
            }
            22 -> {
                val builder = p1 as JsonBuilder
                builder.b = true
                Unit
            }
            23 -> {
                val pref = p1 as Preferences
                pref.shouldTriggerProResurrection()
            }
            24 -> {
                val edit = p1 as MutablePreferences
                // Stores the opposite of the current toggle, so a stored true becomes false.
                edit[toggledKey] = !edit.isToggled()
                Unit
            }
            25 -> {
                val pref = p1 as Preferences
                pref.adsBlocked
            }
            26 -> {
                val pref = p1 as Preferences
                pref.fOOALlowed()
            }
            27 -> {
                val state = p1 as State
                // True only when the state is a DoneState.
                state is DoneState
            }
            28 -> {
                val pref = p1 as Preferences
                pref.shouldTriggerProResurrection()
            }
            else -> {
                val pref = p1 as Preferences
                pref.isToggled()
            }
        }
    }

    /**
     * The activity is not used. This constructor only selects kind 10.
     */
    constructor(activity: HostActivity) : this(10)
}
