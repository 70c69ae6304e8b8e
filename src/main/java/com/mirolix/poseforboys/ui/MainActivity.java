/*
 * Builds the tab pager and the More apps button, both using one APIInterface from APIClient's
 * shared Retrofit. Registration runs only while the preferences lack Constants.AID. getId sends
 * the package name, and on success the returned message is stored and the pager is told to rebuild
 * its pages. getApps and showApps fetch the app list on each button tap and show it in a dialog
 * whose rows open their links.
 */
package com.mirolix.poseforboys.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirolix.poseforboys.APIs.APIClient;
import com.mirolix.poseforboys.APIs.APIInterface;
import com.mirolix.poseforboys.APIs.GetIdInterface;
import com.mirolix.poseforboys.BuildConfig;
import com.mirolix.poseforboys.R;
import com.mirolix.poseforboys.adapters.MoreAppsAdapter;
import com.mirolix.poseforboys.adapters.SectionsPagerAdapter;
import com.mirolix.poseforboys.models.AppsModel;
import com.mirolix.poseforboys.models.DataModel;
import com.mirolix.poseforboys.utils.Constants;
import com.mirolix.poseforboys.utils.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher screen: the Popular, Latest and All Poses tabs and the More apps list. Until the
 * install has an "aid", it registers with the API and rebuilds the tabs with the id it gets.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Kept as a field so the getId callback can call notifyDataSetChanged after the id is stored.
     */
    private SectionsPagerAdapter sectionsPagerAdapter;
    private SharedPreferences sharedPreferences;
    private APIInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        // setupWithViewPager makes one tab per adapter page, titled by the adapter, and keeps tab
        // and page selection in step.
        tabs.setupWithViewPager(viewPager);

        findViewById(R.id.btnMoreApps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApps();
            }
        });

        // Must be set before getId runs below. The button can only fire after onCreate returns, so
        // getApps also sees it set.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        sharedPreferences = getSharedPreferences("Pose for Boys", MODE_PRIVATE);
        // A failed registration stores nothing, so the next onCreate tries again.
        if (!sharedPreferences.contains(Constants.AID)) {
            getId(new GetIdInterface() {
                @Override
                public void onSuccess(String message) {
                    // apply writes to disk later but updates the in-memory preferences at once, so
                    // pages rebuilt by the next line can already read the id.
                    sharedPreferences.edit().putString(Constants.AID, message).apply();
                    sectionsPagerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailed(String error) {
                    Utility.toast(MainActivity.this, error);
                }
            });
        }
    }

    /**
     * The callback runs on the main thread through APIClient's callback executor. A null body, as
     * for a non-2xx answer, and success false both reach onFailed with the same load error, as
     * does a network or parse failure.
     */
    private void getId(final GetIdInterface getIdInterface) {
        apiInterface.doGetData(BuildConfig.APPLICATION_ID).enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                DataModel dataModel = response.body();
                if (dataModel != null && dataModel.isSuccess()) {
                    getIdInterface.onSuccess(dataModel.getMessage());
                } else {
                    getIdInterface.onFailed(getString(R.string.error_fail_loading));
                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {
                getIdInterface.onFailed(getString(R.string.error_fail_loading));
            }
        });
    }

    private void getApps() {
        apiInterface.doGetApps().enqueue(new Callback<AppsModel>() {
            @Override
            public void onResponse(Call<AppsModel> call, Response<AppsModel> response) {
                AppsModel appsModel = response.body();
                if (appsModel != null && appsModel.getApps() != null) {
                    // Only a body with a non-null apps list opens the dialog; an empty list still
                    // opens it, with no rows.
                    showApps(new MoreAppsAdapter(MainActivity.this, appsModel.getApps()));
                } else {
                    Utility.toast(MainActivity.this, getString(R.string.error_fail_loading));
                }
            }

            @Override
            public void onFailure(Call<AppsModel> call, Throwable t) {
                Utility.toast(MainActivity.this, getString(R.string.error_fail_loading));
            }
        });
    }

    private void showApps(final MoreAppsAdapter adapter) {
        adapter.setOnItemClickListener(new MoreAppsAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Reads the item at tap time and opens its link with ACTION_VIEW, leaving the
                // choice of app to the system.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.getItem(position).getLink())));
            }
        });
        // The RecyclerView is built in code, with a vertical LinearLayoutManager, and becomes the
        // dialog's content view.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        new AlertDialog.Builder(this)
                .setTitle(R.string.more_apps)
                .setView(recyclerView)
                .show();
    }
}
