/*
 * Coroutine body that builds a share intent for a file stored in the view model's saved state and
 * emits it as a navigation event. invoke creates a fresh instance through create and runs
 * invokeSuspend once. invokeSuspend reads the required "file" entry and the optional
 * "cloudFileName" entry, builds a URL when a name is present, and hands both to shareHelper.
 */
package app.details;

import G8.p_2;

import R8.z_2;

import cloud.CloudStorage;

import com.quanoria.android.apps.soundmeter.ui.details.DetailsViewModelImpl;

import java.io.File;

import app.sound.ReportHelper;

public final class ShareFileCoroutine extends z8.i_2 implements p_2 {
    public final DetailsViewModelImpl viewModel;

    public ShareFileCoroutine(DetailsViewModelImpl canvasPdfGenerator, x8.f_2 continuation2) {
        super(2, continuation2);
        this.viewModel = canvasPdfGenerator;
    }

    @Override
    public final x8.f_2 create(Object obj, x8.f_2 continuation) {
        return new ShareFileCoroutine(this.viewModel,  continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ShareFileCoroutine shareFileCoroutine = (ShareFileCoroutine) create((z_2) obj, (x8.f_2) obj2);
        t8.z_2 unit = t8.z_2.a;
        // The result of invokeSuspend is discarded and Unit is returned.
        shareFileCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        y8.a_2 suspended = y8.a_2.COROUTINE_SUSPENDED;
        P6.b.S(obj);
        Object fileValue = this.viewModel.stateHandle.b("file");
        // With no stored file, sharing stops with IllegalArgumentException.
        if (fileValue == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        File file = (File) fileValue;
        String cloudFileName = (String) this.viewModel.stateHandle.b("cloudFileName");
        CloudStorage preferences = this.viewModel.preferences;
        String fileUrl = null;
        // Without a cloud name fileUrl stays null; for example, the name "a.wav" gives the base
        // URL followed by "a.wav".
        if (cloudFileName != null) {
            preferences.getClass();
            ((ReportHelper) preferences.reportHelper).getClass();
            fileUrl = "https://fileapi.example/media/".concat(cloudFileName);
        }
        this.viewModel.emit(this.viewModel.navigationEvents, this.viewModel.shareHelper.createShareIntent(file, fileUrl));
       return t8.z_2.a;
    }
}
