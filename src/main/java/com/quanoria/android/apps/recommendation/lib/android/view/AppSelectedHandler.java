/*
 * Wraps MainActivity's onAppSelected as a one-argument function. For the chosen AppInfo it opens a
 * market link built from getDomain() and logs it. Any failure is logged, reported to analytics and
 * shown as a short toast, so nothing is thrown.
 */
package com.quanoria.android.apps.recommendation.lib.android.view;

import analytics.Analytics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import app.recommendation.AppInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class AppSelectedHandler extends FunctionReferenceImpl implements Function1 {
    @Override
    public Object invoke(Object p1) {
        AppInfo app = (AppInfo) p1;

        // The receiver given to the constructor must be a MainActivity; it also serves as the
        // context for the toast.
        Activity activity = (MainActivity) this.receiver;

        Throwable exception = null;
        // Throwable is caught so that a link no installed app can open, among other failures, ends
        // in the toast below.
        try {
            // The market link is built from the package name.
            String url = "market://details?id=" + app.getDomain();

            if (url == null) {
                throw new java.lang.IllegalArgumentException("Required value was null.".toString());
            }

            Intent intent = new Intent();
            {
                intent.setAction("android.intent.action.VIEW");

                Uri uri = Uri.parse(url);
                intent.setData(uri);
            }

            activity.startActivity(intent);

            // Last 30 characters of the link
            String appInfoURLBrief = url.substring(Math.max(url.length() - 30, 0));

            Analytics.Holder.tracker.logLinkOpened(appInfoURLBrief);
        } catch (Throwable th) {
            exception = th;
        }
        if (exception != null) {
            String message = exception.toString();
            Log.d("halo_recommendation", message, exception);

            Analytics.Holder.tracker.logError(exception);

            Toast.makeText(activity, activity.getString(com.quanoria.android.apps.soundmeter.R.string.noApplicationToOpenWith), Toast.LENGTH_SHORT)
                    .show();
        }

        return Unit.INSTANCE;
    }

    public AppSelectedHandler(Object o) {
        super(1, o, MainActivity.class, "onAppSelected", "onAppSelected(Lapp/recommendation/AppInfo;)V", 0);
    }
}
