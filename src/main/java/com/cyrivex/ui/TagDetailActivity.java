/*
 * Lists the events that carry one tag in a staggered grid of two columns. The tag comes from the
 * "tagname" extra, is shown with a leading # in the header, and is fetched once when the device is
 * online. The progress bar shows from the request until either callback runs. Tapping an event
 * shows an interstitial and opens the event detail screen with the event as an extra.
 */
package com.cyrivex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cyrivex.R;
import com.cyrivex.adapter.EventWithAdAdapter;
import com.cyrivex.interfaces.OnEventClickListener;
import com.cyrivex.network.ApiClient;
import com.cyrivex.network.ApiService;
import com.cyrivex.responsemodel.EventListModel;
import com.cyrivex.utils.AlertMessages;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The events that carry the tag given in the extra "tagname".
 */
public class TagDetailActivity extends BaseActivity implements OnEventClickListener {
    private String TAG = TagDetailActivity.class.getName();
    private EventWithAdAdapter adapter;
    private ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_detail);
        String tagName = getIntent().getStringExtra("tagname");
        setHeader("#" + tagName);
        progressbar = findViewById(R.id.progressbar);
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        // Two vertical columns whose items may differ in height.
        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new EventWithAdAdapter(this, this);
        recyclerview.setAdapter(adapter);
        if (isOnline(this)) {
            getTagEvents(tagName);
        } else {
            AlertMessages.showErrorInConnection(this);
        }
    }

    private void getTagEvents(String tagName) {
        progressbar.setVisibility(View.VISIBLE);
        ApiClient.generateService(ApiService.class).getTagEvents(tagName).enqueue(new Callback<EventListModel>() {
            @Override
            public void onResponse(Call<EventListModel> call, Response<EventListModel> response) {
                progressbar.setVisibility(View.GONE);
                // A successful reply with status 1 and data replaces the grid; any other reply
                // leaves it as it was and shows no message.
                if (response.isSuccessful() && response.body().status == 1 && response.body().data != null) {
                    // The items are copied into an ArrayList because doRefresh takes that type,
                    // and the adapter then copies them again into its own list.
                    adapter.doRefresh(new ArrayList<>(response.body().data), true);
                }
            }

            @Override
            public void onFailure(Call<EventListModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                progressbar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onEventClickListener(EventListModel.Data eventModel) {
        interstitial.showAdOnClick();
        Intent intent = new Intent(this, DetailOfEventActivity.class);
        // SINGLE_TOP reuses a detail screen that is already at the top of the task instead of
        // stacking another, and delivers the intent to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("event_detail", eventModel);
        startActivity(intent);
    }
}
