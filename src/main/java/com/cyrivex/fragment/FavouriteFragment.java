/*
 * Shows saved favourite events in a two-column staggered grid, with a banner ad and an
 * interstitial ad shown before opening an event. onCreateView binds the views and calls init,
 * which sets up the grid and adapter and then loads the data. Loading reads every favourite row
 * from DatabaseHandler and removes those whose id is in the report table; the rest go to the
 * adapter, and if none are left the empty-state layout is shown instead. onResume repeats the
 * load, and a click opens DetailOfEventActivity with the chosen event.
 */
package com.cyrivex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrivex.MyApplication;
import com.cyrivex.R;
import com.cyrivex.adapter.EventWithAdAdapter;
import com.cyrivex.interfaces.OnEventClickListener;
import com.cyrivex.responsemodel.EventListModel;
import com.cyrivex.ui.DetailOfEventActivity;
import com.cyrivex.utils.Interstitial;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FavouriteFragment extends BaseFragment implements OnEventClickListener {

    View view;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ll_no_fav_images)
    LinearLayout llNoFavImages;

    private EventWithAdAdapter adapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private EventListModel.Data model;
    ArrayList<EventListModel.Data> favouriteModelList = new ArrayList<>();

    public Interstitial interstitial;
    private AdView mAdView;

    public FavouriteFragment() { }

    public static FavouriteFragment newInstance() {
        return new FavouriteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favourite, container, false);
        // Binding must come before init, because init and getSetFavImages use recyclerview and
        // llNoFavImages.
        ButterKnife.bind(this, view);

        interstitial = new Interstitial(MyApplication.getAppInstance());

        init();

        return view;
    }


    public void init() {

        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        RecyclerView.ItemAnimator animator = recyclerview.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // The default animator is still attached at this point, so requireNonNull passes; the next
        // line then removes item animation altogether.
        Objects.requireNonNull(recyclerview.getItemAnimator()).setChangeDuration(0);
        recyclerview.setItemAnimator(null);
        // Two columns laid out vertically, so items fill the grid row by row and the list scrolls
        // vertically.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.scrollToPosition(0);
        recyclerview.setLayoutManager(staggeredGridLayoutManager);

        // The adapter starts without data; getSetFavImages fills it through doRefresh.
        adapter = new EventWithAdAdapter(MyApplication.getAppInstance(), this);
        recyclerview.setAdapter(adapter);

        getSetFavImages();
    }

    /**
     * Toggles between the grid and the empty-state layout depending on how many favourites remain
     * after filtering.
     */
    public void getSetFavImages() {
        //Get All Data from to Database//

        favouriteModelList = MyApplication.getAppInstance().getDatabase().getAllFavImages();
        if (favouriteModelList.size() > 0) {
            llNoFavImages.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            // Report ids are read only when at least one favourite exists.
            List<String> reportIdList = MyApplication.getAppInstance().getDatabase().getAllImageId();
            if (reportIdList != null && reportIdList.size() != 0) {
                for (int i = 0; i < reportIdList.size(); i++) {
                    for (int j = 0; j < favouriteModelList.size(); j++) {
                        // The comparison is exact and case-sensitive. For example, with report ids
                        // ["a"] and favourite ids [a, b], this pass leaves [b].
                        if (favouriteModelList.get(j).event_id.equals(reportIdList.get(i))) {
                            Log.e("EVENTID", "Equal Report ID:" + favouriteModelList.get(j).event_id);
                            Log.e("EVENTID", "Equal Report List:" + favouriteModelList.get(j));
                            favouriteModelList.remove(j);
                        }
                    }
                }
            }
            // The adapter gets its own copy of the filtered list. The adapter is refreshed only
            // when something is left after filtering; else the empty-state layout is shown.
            ArrayList<EventListModel.Data> favouriteModelListNew = new ArrayList<>(favouriteModelList);
            if (favouriteModelListNew.size() > 0) {
                adapter.doRefresh(favouriteModelListNew, true);
            } else {
                llNoFavImages.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
            }
        } else {
            llNoFavImages.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this runs after the load in init, so the tables are read twice; on
        // later returns it picks up rows added or removed in the meantime.
        getSetFavImages();
    }

    @Override
    public void onEventClickListener(EventListModel.Data data) {
        // The interstitial is shown first, and the detail screen is started right after it.
        interstitial.showAdOnClick();
        Intent intent = new Intent(getActivity(), DetailOfEventActivity.class);
        // With SINGLE_TOP, if DetailOfEventActivity is already at the top of the task, it is
        // reused instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("event_detail", data);
        startActivity(intent);
    }
}
