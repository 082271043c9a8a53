// Not in ActivityLaunchAction: its other kind, which nothing constructs; it needs
// app.helper.ActivityLaunchJob, a suspend block that no file defines.
//
//         else -> {
//            activity.lifecycleScope.launch(block = ActivityLaunchJob(activity, null))
//         }
