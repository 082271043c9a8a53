package com.quanoria.android.apps.recommendation.lib.android.view;

import adapter.AppsAdapter;
import adapter.CloseClickListener;

import analytics.Analytics;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.m_2;

import com.quanoria.android.apps.soundmeter.R;

import java.util.ArrayList;

import k.h_2;

import p0.b0_2;
import p0.e0_2;

public final class MainActivity extends h_2 {
    /**
     * Always 0.
     */
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        int marker = Analytics.marker;
        Analytics.Holder.tracker.logScreenView("RecommendationView");
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Hide the system bars of type 1 while the screen is started
        {
            // A null controller leaves the bars unchanged.
            e0_2 controller = b0_2.a(getWindow(), findViewById(R.id.mainContainer));
            if (controller != null) {
                controller.a.a(1);
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Show the system bars of type 1 again
        {
            Window window = getWindow();
            View rootView = findViewById(R.id.mainContainer);

            e0_2 controller = b0_2.a(window, rootView);
            if (controller != null) {
                // Paired with onStart, so every start that hides the bars is matched by a stop
                // that shows them.
                controller.a.b(1);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.recommendation_main_activity);

        // The "appsInfo" extra is required. Without it the activity fails during creation.
        ArrayList apps = getIntent().getParcelableArrayListExtra("appsInfo");
        if (apps == null) {
            throw new IllegalArgumentException("Required value was null.".toString());
        }

        findViewById(R.id.closeButton).setOnClickListener(new CloseClickListener(this));

        RecyclerView linearLayout = (RecyclerView) this.findViewById(R.id.recyclerView);
        // The list size does not depend on adapter contents.
        linearLayout.setHasFixedSize(true);
        Context context = linearLayout.getContext();
        linearLayout.g(new m_2(context, 1));
        Context context2 = linearLayout.getContext();
        linearLayout.setLayoutManager(new LinearLayoutManager(1, false));
        // Clicks on an app go to AppSelectedHandler bound to this activity.
        AppSelectedHandler onAppSelected = new AppSelectedHandler(this);
        linearLayout.setAdapter(new AppsAdapter(apps, onAppSelected));
    }
}
