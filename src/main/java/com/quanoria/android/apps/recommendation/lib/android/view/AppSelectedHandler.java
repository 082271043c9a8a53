package com.quanoria.android.apps.recommendation.lib.android.view;

import a.f_2;

import a9.e_2;
import a9.j_2;

import analytics.Analytics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import j9.l_2;

import k9.h_2;
import k9.i_2;

import more.AppInfo;

import q9.g_2;

/**
 * Callback bound to a MainActivity receiver. It opens the chosen app's link and reports the
 * outcome.
 */
public final class AppSelectedHandler extends h_2 implements l_2 {
    @Override
    public Object h(Object p1) {
        AppInfo app = (AppInfo) p1;

        i_2.e(app, "p0");
        Activity activity = (MainActivity) this.o;
        AppInfo appInfo = app;
        activity.getClass();

        Object outcome;
        try {
            String url = appInfo.url;
            if (url == null) {
                // Without a URL, a market link is built from the package name.
                url = i_2.h("market://details?id=", appInfo.packageName);
            }

            if (url == null) {
                throw new java.lang.IllegalArgumentException("Required value was null.".toString());
            }

            Intent intent = new Intent();
            {
                intent.setAction("android.intent.action.VIEW");

                Uri uri = Uri.parse(url);
                i_2.d(uri, "parse(this)");
                intent.setData(uri);
            }

            activity.startActivity(intent);

            // Last 30 characters of the link
            String appInfoURLBrief = g_2.s(url, Math.max(url.length() - 30, 0));

            Analytics.Holder.tracker.logLinkOpened(appInfoURLBrief);
            outcome = j_2.a;
        } catch (Throwable th) {
            // Any Throwable is caught here, including a failed startActivity. So the click never
            // crashes the activity.
            outcome = f_2.g(th);
        }
        Throwable exception;
        // On failure: log, report, then tell the user no app can open the link. Success returns
        // the same value.
        if ((exception = e_2.a(outcome)) != null) {
            Throwable exceptionToReport = exception;

            String message = exceptionToReport.toString();
            Log.d("halo_recommendation", message, exceptionToReport);

            Analytics.Holder.tracker.logError(exceptionToReport);

            Toast.makeText(activity, activity.getString(com.quanoria.android.apps.soundmeter.R.string.noApplicationToOpenWith), Toast.LENGTH_SHORT)
                    .show();
        }

        return j_2.a;
    }

    public AppSelectedHandler(Object o) {
        super(1, o, MainActivity.class, "onAppSelected", "onAppSelected(Lcom/quanoria/android/apps/recommendation/lib/android/more/AppInfo;)V", 0);
    }
}
