/*
 * A single function object that runs one of many small callbacks, picked by the caseId given at
 * construction. The receiver is fixed when the object is made and p1 arrives on each call, and
 * every case casts both to the types it expects, so a mismatched pair throws ClassCastException.
 * Most cases change state and return Unit. Cases 13, 18, 19, 21 and 26 return a computed value
 * instead. Ids with no case, such as 12, 16, 24 or 25, throw IllegalArgumentException.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ads.preload

import ads.AdError
import ads.AdEvent
import ads.AdRequestBuilder
import ads.request.AdType
import ads.BannerType
import android.content.Context
import androidx.core.os.bundleOf
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import banner.BannerPresenter
import billing.ProductInfo
import com.android.billingclient.api.Purchase
import com.quanoria.android.apps.auth.lib.android.ui.register.RegisterFragment
import com.quanoria.android.apps.soundmeter.ui.front.FrontViewModelImpl
import com.quanoria.android.apps.soundmeter.ui.history.HistoryFragment
import com.quanoria.android.apps.soundmeter.ui.history.HistoryViewModelImpl
import com.ironsource.ih
import com.ironsource.sdk.controller.v_2
import items.ItemBatch
import keys.KeyRegistry
import kotlin.math.roundToInt
import kotlinx.datetime.Instant
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.TripleSerializer
import lambdas.IndexedLambda
import lifecycle.AppLifecycle
import lifecycle.LaunchTracker
import lifecycle.SessionTracker
import logging.Logger
import measurements.HistoryEntry
import measurements.Measurement
import paywall.PremiumViewModel
import plans.PlanViewModel
import app.premium.Feature
import premium.FeatureIcon
import premium.FeatureList
import premium.PlanPair
import premium.SubscriptionOffer
import register.CredentialsMode
import register.RegisterMode
import reporting.ErrorReporter
import rewarded.RewardedPrompt
import rows.FeatureRow
import rows.HeaderRow
import rows.PlanTexts
import settings.SettingsRepository
import source.FeatureData
import startup.StartController
import store.ItemStore
import updates.UpdateChecker
import usage.UsageStore

/** The cases of SwitchLambda whose callers are not in the build, moved out of it. */
class SwitchLambdaUnused(
    val caseId: Int,
    val receiver: Any?,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (caseId) {
        0 -> {
            val preloader = receiver as AdPreloader
            // p1 is ignored here; the only effect is clearing the preloader's job.
            preloader.preloadJob = null
            Unit
        }
        1 -> {
            val batch = p1 as ItemBatch
            val store = receiver as ItemStore
            // Items are added one at a time in the batch's order; an empty batch leaves the store
            // unchanged.
            for (item in batch) {
                store.add(item)
            }
            Unit
        }
        2 -> {
            val prefs = p1 as MutablePreferences
            val repository = receiver as SettingsRepository
            // This throws IllegalStateException when no AppLifecycle instance exists yet, before
            // prefs is touched.
            val lifecycle = requireNotNull(AppLifecycle.instance)
            // The version code is stored as text, so a version code of 42 is written as "42".
            prefs[repository.versionKey] = lifecycle.versionCode().toString()
            Unit
        }
        3 -> {
            val prefs = p1 as MutablePreferences
            val registry = receiver as KeyRegistry
            // An empty names list leaves prefs as it was.
            for (name in registry.names) {
                prefs[registry.keyFor(name)] = null
            }
            Unit
        }
        4 -> {
            val accepted = p1 as Boolean
            val prompt = receiver as RewardedPrompt
            val listener = prompt.listener
            // A refusal goes to onFailed as a rewarded-ad error, not through a separate callback,
            // so a listener handles declining as a failure.
            if (accepted) {
                listener.onAccepted()
            } else {
                listener.onFailed(AdError(AdType.RewardedAd, "User chose not to show rewarded"))
            }
            Unit
        }
        5 -> {
            val event = p1 as AdEvent
            val action = receiver as PreloadAction
            // The event is reported before the action runs, so the report still happens if the
            // action throws.
            ErrorReporter.report(event)
            action.invoke()
            Unit
        }
        6 -> {
            val prefs = p1 as MutablePreferences
            val tracker = receiver as LaunchTracker
            prefs[tracker.firstLaunchKey] = false
            Unit
        }
        7 -> {
            val prefs = p1 as MutablePreferences
            val key = receiver as Preferences.Key<Long>
            // The value is the current time in epoch milliseconds and goes under whatever Long key
            // was captured as the receiver.
            prefs[key] = Instant.now().toEpochMilliseconds()
            Unit
        }
        8 -> {
            val lifecycle = receiver as AppLifecycle
            Logger.instance.debug("halo_lifecycle_lib", "Finished app start")
            // The log line is written before startJob is cleared.
            lifecycle.startJob = null
            Unit
        }
        9 -> {
            val tracker = receiver as SessionTracker
            tracker.job = null
            Unit
        }
        10 -> {
            val granted = p1 as Boolean
            val controller = receiver as StartController
            if (granted) {
                // This runs only when granted is true; a denial does nothing. IndexedLambda(4) is
                // posted before start(), and runCatching discards any exception thrown by start().
                controller.router.actions.post(IndexedLambda(4))
                runCatching { controller.start() }
            }
            Unit
        }
        11 -> {
            val prefs = p1 as MutablePreferences
            val value = receiver as Instant
            // The saved time comes from the receiver, not from p1.
            prefs[UsageStore.savedTimeKey] = value.toEpochMilliseconds()
            Unit
        }
        13 -> v_2.a(receiver as v_2, p1 as ih)
        14 -> {
            val visible = p1 as Boolean
            val presenter = receiver as BannerPresenter
            // The banner shows only when visible is true and the host activity has reached at
            // least CREATED. In every other case it is hidden. A host that is not a
            // FragmentActivity throws here.
            if (visible && (presenter.host as FragmentActivity).lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                presenter.showInActivity()
            } else {
                presenter.hideInActivity()
            }
            Unit
        }
        15 -> {
            val visible = p1 as Boolean
            val presenter = receiver as BannerPresenter
            // This is the fragment twin of case 14: the host must be a Fragment, and the same
            // CREATED check decides between show and hide.
            if (visible && (presenter.host as Fragment).lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                presenter.showInFragment()
            } else {
                presenter.hideInFragment()
            }
            Unit
        }
        17 -> {
            val builder = p1 as ClassSerialDescriptorBuilder
            val serializer = receiver as PolymorphicSerializer<*>
            builder.element("type", String.serializer().descriptor)
            // The value element is named from the base class. A base class Shape gives
            // "kotlinx.serialization.Polymorphic<Shape>", with contextual kind.
            builder.element(
                "value",
                buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">",
                    SerialKind.CONTEXTUAL,
                ),
            )
            Unit
        }
        18 -> {
            val productDetails = p1 as ProductInfo
            val purchases = receiver as List<Purchase>
            // Each offer is paired with the same purchase, namely the first one whose first
            // product id matches. That purchase is null when none matches, and null offers give an
            // empty list. A purchase with an empty products list makes first() throw.
            productDetails.offers?.map { offer ->
                val purchase = purchases.firstOrNull { it.products.first() == productDetails.productId }
                SubscriptionOffer(productDetails, offer, purchase)
            } ?: emptyList<SubscriptionOffer>()
        }
        19 -> {
            val index = p1 as Int
            val descriptor = receiver as SerialDescriptor
            // The result has the form "name: serialName". For example, element 0 named "id" with
            // an Int descriptor gives "id: kotlin.Int".
            descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
        }
        // This case reads neither p1 nor the receiver.
        20 -> Unit
        21 -> {
            val index = p1 as Int
            val descriptor = receiver as SerialDescriptor
            descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
        }
        22 -> {
            val builder = p1 as ClassSerialDescriptorBuilder
            val serializer = receiver as TripleSerializer<*, *, *>
            // Elements are added in first, second, third order, each using the matching component
            // serializer's descriptor.
            builder.element("first", serializer.aSerializer.descriptor)
            builder.element("second", serializer.bSerializer.descriptor)
            builder.element("third", serializer.cSerializer.descriptor)
            Unit
        }
        23 -> {
            val checker = receiver as UpdateChecker
            checker.checkJob = null
            Unit
        }
        26 -> {
            val measurement = p1 as Measurement
            val viewModel = receiver as FrontViewModelImpl
            // This case returns the mapped value rather than Unit.
            viewModel.mapper.map(measurement)
        }
        27 -> {
            val builder = p1 as AdRequestBuilder
            val bannerType = receiver as BannerType
            // Only collapsible banners get the "collapsible" to "top" extra; for other types the
            // builder is left unchanged.
            if (bannerType == BannerType.Collapsible) {
                builder.addExtras(bundleOf("collapsible" to "top"))
            }
            Unit
        }
        else -> throw IllegalArgumentException("caseId")
    }
}
