package app.feedback

import analytics.Tracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import app.support.CommonHelpers
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quanoria.android.apps.soundmeter.R
import feedback.FeedbackState

/**
 * Asks the user for feedback: "Send" opens the support e-mail (the tracker's feedback intent) with
 * the text typed here, after which the sheet is not offered again; "Not now" only closes it.
 */
class FeedbackSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.feedback_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.feedbackSend)!!.setOnClickListener {
            val text = view.findViewById<EditText>(R.id.feedbackInput)!!.text.toString().takeIf { it.isNotBlank() }
            val userId = runCatching { Tracker.instance.getUserId() }.getOrDefault("")
            FeedbackState.markSent(requireContext())
            CommonHelpers.startActivitySafely(requireActivity(), Tracker.instance.createFeedbackIntent(userId, text))
            dismiss()
        }
        view.findViewById<Button>(R.id.feedbackLater)!!.setOnClickListener { dismiss() }
    }
}
