/*
 * Shows a list of recommended apps passed in the launching intent. It hides the status bars while
 * started, shows them again when stopped and logs a screen view on every resume.
 */
package com.quanoria.android.apps.recommendation.lib.android.view;

import adapter.AppsAdapter;
import adapter.CloseClickListener;

import analytics.Analytics;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanoria.android.apps.soundmeter.R;

import java.util.ArrayList;

public final class MainActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.Holder.tracker.logScreenView("RecommendationView");
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Hide the status bars while the screen is started
        {
            // The controller is looked up from the window and mainContainer on each start; when
            // none is returned, the bars are left as they are.
            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), findViewById(R.id.mainContainer));
            if (controller != null) {
                controller.hide(WindowInsetsCompat.Type.statusBars());
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Show the status bars again
        {
            Window window = getWindow();
            View rootView = findViewById(R.id.mainContainer);

            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, rootView);
            if (controller != null) {
                controller.show(WindowInsetsCompat.Type.statusBars());
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.recommendation_main_activity);

        // The launching intent must carry a parcelable list under "appsInfo". Without it, onCreate
        // throws IllegalArgumentException before any view is wired.
        ArrayList apps = getIntent().getParcelableArrayListExtra("appsInfo");
        if (apps == null) {
            throw new IllegalArgumentException("Required value was null.".toString());
        }

        findViewById(R.id.closeButton).setOnClickListener(new CloseClickListener(this));

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        Context context = recyclerView.getContext();
        // Rows are separated by dividers and laid out top to bottom in a vertical list that is not
        // reversed.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The adapter gets the app list and a handler bound to this activity, which opens the
        // market link for the chosen app.
        AppSelectedHandler onAppSelected = new AppSelectedHandler(this);
        recyclerView.setAdapter(new AppsAdapter(apps, onAppSelected));
    }
}
