/*
 * Continuation state for FrontViewModelImpl.saveRecording: label, result and savedViewModel hold
 * its progress across suspensions. Resuming hands this same object back to saveRecording.
 */
package app.ui.front;

import com.quanoria.android.apps.soundmeter.ui.front.FrontViewModelImpl;

import util2.ContinuationImpl;

public final class FrontViewModelContinuation extends ContinuationImpl {

    public int label;
    public Object result;
    public FrontViewModelImpl savedViewModel;

    public final FrontViewModelImpl viewModel;

    public FrontViewModelContinuation(final FrontViewModelImpl viewModel, final ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The top bit of label is set while the lower bits stay as they were, and the resumed
        // result is stored before saveRecording is re-entered with this continuation.
        this.label |= Integer.MIN_VALUE;
        return FrontViewModelImpl.saveRecording(viewModel, this);
    }
}
