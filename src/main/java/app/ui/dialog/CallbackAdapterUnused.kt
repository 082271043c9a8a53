// The cases of app.ui.dialog.CallbackAdapter whose owners the build leaves out (recommendations,
// history, the ads' element rows and switches): they join CallbackAdapter's when as those areas
// come in. They take the imports of CallbackAdapter.kt.
package app.ui.dialog

private fun CallbackAdapter.invokeOther(r: Any?, extras: Any?) {
        when (callbackId) {
            0 -> {
                val result = r as Action
                val bundle = extras as Bundle

                val callback = callbackOwner as Callback
                callback()
            }

            1 -> {
                val result = r as Action
                val bundle = extras as Bundle

                val callback = callbackOwner as SwitchLambda
                callback(result == Confirm)
            }

            3 -> {
                val view = r as View
                val element = extras as Element

                (callbackOwner as CallbackAdapter).invoke(
                    view, (element as BaseElement).data
                )
            }

            4 -> {
                val view = r as View
                val item = extras as AppInfo

                val fragment = callbackOwner as RecommendationFragment

                val appLink = "market://details?id=" + item.domain
                val intent = Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(appLink)
                }

                RemoteConfig.instance.logEvent(
                    "OpenRecommendedApp",
                    mapOf("AppLink" to appLink)
                )

                CommonHelpers.startActivityFromFragment(fragment, intent)
            }

            11 -> {
                val result = r as Action
                val bundle = extras as Bundle

                val callback = callbackOwner as SwitchLambda
                callback(result == Confirm)
            }

            12 -> {
                val result = r as Action
                val bundle = extras as Bundle

                val callback = callbackOwner as SwitchLambda
                callback(result == Confirm)
            }

            14 -> {
                val result = r as Action
                val bundle = extras as Bundle

                val callback = callbackOwner as SwitchLambda
                if (result == Confirm) {
                    callback(
                        bundle["data"] as? SavedSoundData
                            ?: throw IllegalArgumentException("Bundle.getValue(data) returned null")
                    )
                }
            }

            else -> {

                // Every callbackId outside 0..15 lands here. The view lifecycle scope cancels the
                // click action when the fragment's view is destroyed.
                val view = r as View
                val soundData = extras as SoundDataView

                val fragment = callbackOwner as HistoryFragment
                fragment.viewLifecycleOwner.lifecycleScope.launch(
                    block = HistoryItemClickAction(soundData, fragment, view, null)
                )
            }
        }
}
