package adapter

import android.app.Activity
import android.view.View

/** Closes [activity] when its close button is clicked. */
class CloseClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.finish()
    }
}
