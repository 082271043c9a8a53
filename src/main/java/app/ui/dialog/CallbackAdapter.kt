/*
 * Routes dialog and list-item results to a stored owner object, with callbackId deciding how the
 * two arguments are cast and which kind of owner is called. Most cases receive an Action plus a
 * Bundle from a dialog and act only when the Action equals Confirm. Cases 3 and 10 unpack their
 * arguments and pass them on to another CallbackAdapter held as the owner, so adapters can be
 * chained. Arguments of the wrong type fail the cast, and a required Bundle entry that is missing
 * throws IllegalArgumentException.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ads.BaseElement
import app.ads.Element
import app.ads.preload.SwitchLambda
import app.auth.AuthParcelable
import app.auth.callback.AccountCallback
import app.auth.details.deleteAccount
import app.auth.model.Account
import app.core.Action
import app.core.Confirm
import app.sound.data.SavedSoundData
import app.talvilio.ServiceAction
import com.quanoria.android.apps.auth.lib.android.ui.details.DetailsFragment
import com.quanoria.android.apps.auth.lib.android.ui.login.LoginFragment
import com.quanoria.android.apps.soundmeter.ui.history.HistoryFragment
import dataview.SoundDataView
import history.HistoryItemClickAction
import kotlinx.coroutines.launch
import settings.SettingsCallback

// Shared two-argument callback; callbackId selects what callbackOwner is and how it is called. The
// cases whose callers are not in the build are in CallbackAdapterUnused.kt.
class CallbackAdapter(
    val callbackId: Int,
    val callbackOwner: Any
) : Function2<Any?, Any?, Any?> {

    override fun invoke(value: Any?, extras: Any?): Any? {

        // The suppression covers the unchecked casts of callbackOwner to function types such as ()
        // -> Unit and (AuthParcelable) -> Unit, which cannot be checked at runtime.
        @Suppress("UNCHECKED_CAST")
        when (callbackId) {
            1 -> {
                val result = value as Action
                val bundle = extras as Bundle

                // The switch gets true only for Confirm and false for any other Action; the bundle
                // is not read.
                val callback = callbackOwner as SwitchLambda
                callback(result == Confirm)
            }

            2 -> {

                val result = value as Action
                val bundle = extras as Bundle

                // Runs the owner whichever Action arrived, so a dismissal triggers it just as a
                // confirmation does.
                val callback = callbackOwner as () -> Unit
                callback()
            }

            3 -> {
                val view = value as View
                // The view is passed on unchanged and the element is narrowed to BaseElement to
                // forward its data; any other Element implementation throws ClassCastException.
                val element = extras as Element

                (callbackOwner as CallbackAdapter).invoke(
                    view, (element as BaseElement).data
                )
            }

            5 -> {
                val result = value as Action
                val bundle = extras as Bundle

                val fragment = callbackOwner as DetailsFragment
                // Account deletion runs through the view model's launchAction, and only after
                // Confirm.
                if (result == Confirm)
                    fragment.viewModel.launchAction { fragment.deleteAccount() }
            }

            6 -> {
                val result = value as Action
                val bundle = extras as Bundle

                val callback = callbackOwner as (AuthParcelable) -> Unit
                // "mMode" is read only after Confirm, so a Bundle without it causes no error when
                // the dialog is cancelled.
                if (result == Confirm) {
                    callback(
                        bundle["mMode"] as? AuthParcelable
                            ?: throw IllegalArgumentException("Bundle.getValue(mMode) returned null")
                    )
                }
            }

            7 -> {

                val email = value as String?
                val bundle = extras as Bundle

                val fragment = callbackOwner as LoginFragment
                // A null email becomes an empty string before resetPassword, so the view model
                // always receives a non-null value.
                fragment.viewModel.resetPassword(email ?: "")
            }

            8 -> {

                // The email is cast but not used; a null value fails this cast. The "account"
                // entry is always required here, even without a Confirm check.
                val email = value as String
                val bundle = extras as Bundle

                val callback = callbackOwner as AccountCallback
                callback(
                    bundle["account"] as? Account
                        ?: throw IllegalArgumentException("Bundle.getValue(account) returned null")
                )
            }

            9 -> {

                // Handled exactly like case 8: the email is ignored and the Bundle's Account is
                // passed to the callback.
                val email = value as String
                val bundle = extras as Bundle

                val callback = callbackOwner as AccountCallback
                callback(
                    bundle["account"] as? Account
                        ?: throw IllegalArgumentException("Bundle.getValue(account) returned null")
                )
            }

            10 -> {
                val result = value as Action
                val bundle = extras as Bundle

                if (result == Confirm) {
                    // getString gives null when "text" is absent and that null is forwarded as is,
                    // whereas "additionalArgs" must be a Bundle.
                    val text = bundle.getString("text")
                    val additionalArgs = bundle["additionalArgs"] as? Bundle
                        ?: throw IllegalArgumentException("Bundle.getValue(additionalArgs) returned null")

                    (callbackOwner as CallbackAdapter).invoke(text, additionalArgs)
                }
            }

            11 -> {
                val result = value as Action
                val bundle = extras as Bundle

                val callback = callbackOwner as SwitchLambda
                callback(result == Confirm)
            }

            12 -> {
                val result = value as Action
                val bundle = extras as Bundle

                val callback = callbackOwner as SwitchLambda
                callback(result == Confirm)
            }

            13 -> {
                val result = value as Action
                val bundle = extras as Bundle

                val callback = callbackOwner as ServiceAction
                // The service action runs only on Confirm; any other Action does nothing.
                if (result == Confirm) {
                    callback()
                }
            }

            14 -> {
                val result = value as Action
                val bundle = extras as Bundle

                val callback = callbackOwner as SwitchLambda
                // On Confirm, the "data" entry must hold SavedSoundData, which is passed to the
                // switch callback.
                if (result == Confirm) {
                    callback(
                        bundle["data"] as? SavedSoundData
                            ?: throw IllegalArgumentException("Bundle.getValue(data) returned null")
                    )
                }
            }

            15 -> {
                val result = value as Action
                val bundle = extras as Bundle

                val callback = callbackOwner as SettingsCallback

                // The -1.0 default makes a missing key skip the call, and the > 0 test also
                // rejects 0.0. For example, Confirm with soundLevel 42.5 calls callback(42.5).
                val soundLevel = bundle.getDouble("soundLevel", -1.0)
                if (result is Confirm && soundLevel > 0) callback(soundLevel)

            }

            else -> {

                // Every callbackId without a case above lands here (16 in the history list). The view
                // lifecycle scope cancels the click action when the fragment's view is destroyed.
                val view = value as View
                val soundData = extras as SoundDataView

                val fragment = callbackOwner as HistoryFragment
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    HistoryItemClickAction(soundData, fragment, view)()
                }
            }
        }

        // Every case ends here, so callers always get Unit back and never a value from the
        // callback.
        return Unit
    }
}
