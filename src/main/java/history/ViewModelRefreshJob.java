/*
 * When run, it hands a new ViewModelUpdateJob for the same HistoryViewModelImpl to that view
 * model's launch method. create ignores its value and returns a fresh instance bound to the same
 * view model. invoke creates one that way and runs it immediately, returning z_2.a.
 */
package history;

import com.quanoria.android.apps.soundmeter.ui.history.HistoryViewModelImpl;

public final class ViewModelRefreshJob extends z8.i_2 implements G8.p_2 {
    public final HistoryViewModelImpl viewModel;

    public ViewModelRefreshJob(HistoryViewModelImpl viewModel, x8.f_2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final x8.f_2 create(Object value, x8.f_2 continuation) {
        // The incoming value is dropped; only the view model carries over to the new instance.
        return new ViewModelRefreshJob(viewModel, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ViewModelRefreshJob job = (ViewModelRefreshJob) create(scope, (x8.f_2) continuation);
        t8.z_2 unit = t8.z_2.a;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        P6.b.S(result);
        HistoryViewModelImpl viewModel = this.viewModel;
        // The update job receives null as its second argument; this job's own work ends once it is
        // handed to launch.
        viewModel.launch(new ViewModelUpdateJob(viewModel, null));
        return t8.z_2.a;
    }
}
