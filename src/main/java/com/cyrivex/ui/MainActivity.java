/*
 * Switches the screen between six fragments as tabs are selected. Each selection builds a fresh
 * fragment that replaces the one in fl_container. The first tab is shown only on first creation,
 * since a restored activity gets its fragment back from the fragment manager. When online, the
 * advertised apps are fetched once per creation and saved as JSON in user defaults for the
 * Timeline; a failed fetch is ignored.
 */
package com.cyrivex.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cyrivex.R;
import com.cyrivex.fragment.AtoZFragment;
import com.cyrivex.fragment.FavouriteFragment;
import com.cyrivex.fragment.MoreFragment;
import com.cyrivex.fragment.PopularFragment;
import com.cyrivex.fragment.SearchFragment;
import com.cyrivex.fragment.TimelineFragment;
import com.cyrivex.network.ApiClient;
import com.cyrivex.network.ApiService;
import com.cyrivex.responsemodel.AdvertiseModel;
import com.cyrivex.utils.Constant;
import com.cyrivex.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: six tabs, each showing its fragment. The advertised apps are fetched once here and
 * stored for the Timeline's banner.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a change of selection switches screens; tapping the current tab again does
                // nothing because onTabReselected is empty.
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (savedInstanceState == null) {
            showTab(0);
        }
        if (isOnline(this)) {
            getAdvertise();
        }
    }

    /**
     * Positions 1 to 5 map to their own fragments, while 0 and any other value fall through to the
     * Timeline; for example, showTab(0) at start shows the Timeline.
     */
    private void showTab(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = PopularFragment.newInstance();
                break;
            case 2:
                fragment = AtoZFragment.newInstance();
                break;
            case 3:
                fragment = SearchFragment.newInstance();
                break;
            case 4:
                fragment = FavouriteFragment.newInstance();
                break;
            case 5:
                fragment = MoreFragment.newInstance();
                break;
            default:
                fragment = TimelineFragment.newInstance();
        }
        // replace removes whatever fragment was in the container, so only one tab's fragment lives
        // there at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    private void getAdvertise() {
        ApiClient.generateService(ApiService.class).getAdvertise().enqueue(new Callback<AdvertiseModel>() {
            @Override
            public void onResponse(Call<AdvertiseModel> call, Response<AdvertiseModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The whole response is stored as JSON, so readers must parse it back into
                    // AdvertiseModel.
                    Utils.saveToUserDefaults(MainActivity.this, Constant.AD_DATA, new Gson().toJson(response.body()));
                }
            }

            @Override
            public void onFailure(Call<AdvertiseModel> call, Throwable t) {
            }
        });
    }
}
