/*
 * Shows a paginated two-column list of events fetched over the network, above a panel that
 * promotes an app. onCreateView runs init, which loads any stored ad data, sets up the list and
 * requests page 1. After that, scrolling to the end asks for the next page, and both
 * swipe-to-refresh and a static flag checked in onResume restart from page 1. All of these paths
 * and the response callback share page, pageNo, lastPage, eventId and loading. The callback
 * records lastPage, drops events whose ids are in the local report database and passes the rest to
 * the adapter. Failed or offline requests go through onPageFailed, which undoes the page step.
 */
package com.cyrivex.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cyrivex.MyApplication;
import com.cyrivex.R;
import com.cyrivex.adapter.EventWithAdAdapter;
import com.cyrivex.dbhandler.DatabaseHandler;
import com.cyrivex.interfaces.OnEventClickListener;
import com.cyrivex.network.ApiClient;
import com.cyrivex.network.ApiService;
import com.cyrivex.responsemodel.AdvertiseModel;
import com.cyrivex.responsemodel.EventListModel;
import com.cyrivex.ui.DetailOfEventActivity;
import com.cyrivex.utils.AlertMessages;
import com.cyrivex.utils.Constant;
import com.cyrivex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimelineFragment extends BaseFragment implements OnEventClickListener {
    private String TAG = TimelineFragment.class.getName();
    RecyclerView recyclerview;
    private ArrayList<String> category = new ArrayList<>();
    private EventWithAdAdapter adapter;
    private ArrayList<EventListModel.Data> arrayList;
    /**
     * True while a page request is in flight, so the scroll listener does not start a second
     * request for the same page.
     */
    private boolean loading;
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * page is the number of the last page asked for, counting from 1; lastPage stays 0 until a
     * successful response sets it from last_page.
     */
    private int page, lastPage;
    /**
     * eventId is sent with every request: "0" on a fresh load, and afterwards the first event id
     * of the latest non-empty page. celebId stays null unless the fragment's arguments supply it.
     */
    private String pageNo, eventId, type, timezone, celebId, action;
    private View view;
    ProgressBar progressbar;
    private DatabaseHandler reportDB;

    TextView appDesc, appName;
    LinearLayout appInstall;
    ImageView appImage;
    RelativeLayout llCoupleAd;
    /**
     * Stays null when no ad data is stored or its status is not 1; onResume checks for that before
     * using it.
     */
    private ArrayList<AdvertiseModel.Data> adarrayList;
    private AdvertiseModel adModel;


    public static TimelineFragment newInstance() {
        return new TimelineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_timeline, container, false);
        // view must be assigned before init runs, because init looks up every widget through
        // view.findViewById.
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    public void init() {
        reportDB = MyApplication.getAppInstance().getDatabase();
        // Set when CelebrityEventsActivity hosts this list for one celebrity.
        if (getArguments() != null) {
            celebId = getArguments().getString("celebId");
        }
        appDesc = view.findViewById(R.id.app_desc);
        appInstall = view.findViewById(R.id.app_install);
        appImage = view.findViewById(R.id.app_image);
        appName = view.findViewById(R.id.app_name);
        llCoupleAd = view.findViewById(R.id.ll_couple_ad);


        // Ads are used only when stored data exists and its status is 1; the data list is copied
        // into a new ArrayList at that point.
        if (Utils.getAdData(getActivity()) != null) {
            adModel = Utils.getAdData(getActivity());
            if (adModel.status == 1) {
                adarrayList = new ArrayList<>(adModel.data);
            }
        }


        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark));
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        progressbar = view.findViewById(R.id.progressbar);
        recyclerview = view.findViewById(R.id.recyclerview);
        // Change animations are turned off and the change duration set to 0, and then the animator
        // is removed, so adapter refreshes redraw items without animating.
        RecyclerView.ItemAnimator itemAnimator = recyclerview.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        itemAnimator = recyclerview.getItemAnimator();
        assert itemAnimator != null;
        itemAnimator.setChangeDuration(0);
        recyclerview.setItemAnimator(null);
        // Two vertical columns of uneven height; the scroll listener reads child count, item count
        // and first visible positions from this manager.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(staggeredGridLayoutManager);
        adapter = new EventWithAdAdapter(getActivity(), this);
        recyclerview.setAdapter(adapter);
        // A fresh load starts at page 1 with eventId "0" and passes true as ischangecategory, so a
        // failure here does not roll page back.
        pageNo = "1";
        page = 1;
        lastPage = 0;
        eventId = "0";
        callApi(pageNo, eventId, true);

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) //check for scroll down
                {
                    RecyclerView.ItemAnimator itemAnimator = recyclerview.getItemAnimator();
                    if (itemAnimator instanceof SimpleItemAnimator) {
                        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
                    }
                    visibleItemCount = staggeredGridLayoutManager.getChildCount();
                    totalItemCount = staggeredGridLayoutManager.getItemCount();
                    // One position is returned per column, and only the first column's is used.
                    // For example, 10 visible children, a first visible position of 30 and 40
                    // items give 10 + 30 >= 40, which requests the next page.
                    int[] firstVisibleItems = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                    if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                        pastVisiblesItems = firstVisibleItems[0];
                    }

                    if (!loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // loading is set before the request and cleared when the page is shown
                            // or has failed. It stays true when lastPage is 1, so scrolling then
                            // requests nothing more.
                            loading = true;
                            if (lastPage != 1) {
                                page++;
                                pageNo = String.valueOf(page);
                                callApi(pageNo, eventId, false);
                            }

                        }
                    }

                }
            }
        });
        // Once the layout has run, a 5-second delay forces the refresh spinner off, whatever the
        // first request is still doing.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }
        });
        // A pull resets paging to page 1 and reloads. The spinner is hidden at once, and the
        // progress bar then shows the request instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = "1";
                page = 1;
                lastPage = 0;
                eventId = "0";
                callApi(pageNo, eventId, true);
                swipeRefreshLayout.setRefreshing(false);
            }
        });


        // After interstitial.showAdOnClick, this opens the store page for the first ad whose
        // package is not installed and then stops. If every advertised app is installed, nothing
        // opens. If no app can handle the market URI, a toast is shown instead.
        appInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitial.showAdOnClick();
                for (int i = 0; i < adarrayList.size(); i++) {
                    if (!appInstalledOrNot(adarrayList.get(i).packagename)) {
                        Uri uri = Uri.parse("market://details?id=" + adarrayList.get(i).packagename);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "unable to find this app on playstore", Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                }

            }
        });

    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception gives false here.
     */
    private boolean appInstalledOrNot(String packagename) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packagename, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * When offline only an error is shown, and the page fails as a failed request does.
     */
    public void callApi(String pageNo, String eventId, Boolean ischangecategory) {
        if (isOnline(requireContext())) {
            getEventList(pageNo, eventId, ischangecategory);
        } else {
            AlertMessages.showErrorInConnection(getActivity());
            onPageFailed(ischangecategory);
        }
    }

    /**
     * A page that was not shown clears loading, and a page number already incremented by the
     * scroll listener is rolled back, so the next scroll asks for the same page again.
     */
    private void onPageFailed(Boolean ischangecategory) {
        // For example, if a scroll raised page from 2 to 3 and that request fails, page returns to
        // 2, and the next scroll raises it to 3 again.
        loading = false;
        progressbar.setVisibility(View.GONE);
        if (!ischangecategory) {
            page--;
            pageNo = String.valueOf(page);
        }
    }

    private void getEventList(String pageNo, String eventId, Boolean ischangecategory) {
        // The progress bar shown here is what the success path checks before it clears loading.
        progressbar.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.generateService(ApiService.class);
        // celebId is sent with the page and eventId, so a celebrity's host screen gets only that
        // celebrity's events.
        Call<EventListModel> call = apiService.getEventList(pageNo, eventId, celebId);
        Log.d(TAG, "Url==" + call.request().url());
        call.enqueue(new Callback<EventListModel>() {
            @Override
            public void onResponse(Call<EventListModel> call, Response<EventListModel> response) {
                try {
                    // Any exception thrown while reading the response, such as from a null body,
                    // is caught and ends in onPageFailed below.
                    if (response.isSuccessful()) {
                        // Any other status, like an error response, fails the page below.
                        if (response.body().status == 1) {
                            swipeRefreshLayout.setRefreshing(false);
                            Log.d(TAG, "model sucessfully");
                            EventListModel model = response.body();

                            // lastPage is stored before filtering, so it is updated even when
                            // every event on the page gets filtered out.
                            lastPage = model.last_page;
                            if (model.data != null) {
                                arrayList = new ArrayList<>(model.data);
                                // Events whose event_id matches an id stored in the report
                                // database are taken out of the page before it is shown.
                                List<String> reportId = reportDB.getAllImageId();
                                if (reportId != null && reportId.size() != 0) {
                                    for (int i = 0; i < reportId.size(); i++) {
                                        for (int j = 0; j < arrayList.size(); j++) {
                                            if (arrayList.get(j).event_id.equals(reportId.get(i))) {
                                                Log.e("EVENTID", "Equal Report ID:" + arrayList.get(j).event_id);
                                                Log.e("EVENTID", "Equal Report List:" + arrayList.get(j));
                                                arrayList.remove(j);
                                            }
                                        }
                                    }
                                }

                                // If filtering leaves nothing, the adapter is not called and
                                // eventId keeps its previous value.
                                ArrayList<EventListModel.Data> list = new ArrayList<>(arrayList);

                                if (list.size() > 0) {
                                    adapter.doRefresh(list, ischangecategory);
                                    for (int i = 0; i < model.data.size(); i++) {
                                        // eventId becomes the id of the first event in the
                                        // unfiltered page, and it is sent with the next page
                                        // request.
                                        TimelineFragment.this.eventId = model.data.get(0).event_id;
                                    }
                                }
                            }

                            // loading is cleared only while the progress bar is still visible; the
                            // return skips onPageFailed on this successful path.
                            if (progressbar.getVisibility() == View.VISIBLE) {
                                loading = false;
                                progressbar.setVisibility(View.GONE);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onPageFailed(ischangecategory);
            }

            @Override
            public void onFailure(Call<EventListModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                onPageFailed(ischangecategory);
            }
        });
    }


    @Override
    public void onEventClickListener(EventListModel.Data eventModel) {
        interstitial.showAdOnClick();
        Intent intent;
        intent = new Intent(getActivity(), DetailOfEventActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses the detail activity when it is already at the top of the
        // task, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("event_detail", eventModel);
        // Opened from the celebrity's own events, the detail screen hides the celebrity row.
        intent.putExtra("from", celebId != null);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Constant.isBack is a static flag. It is reset before reloading, so each time it is set
        // causes one reload from page 1.
        if (Constant.isBack) {
            Constant.isBack = false;
            pageNo = "1";
            page = 1;
            lastPage = 0;
            eventId = "0";
            callApi("1", "0", true);
        }

        // Runs on every resume, so an app installed from the store page stops being promoted after
        // the user returns. The panel shows the first ad that is not installed and the loop stops
        // there; each installed ad before it hides the panel, so if all are installed the panel
        // ends hidden. An empty list leaves the visibility unchanged.
        if (adarrayList != null) {
            for (int i = 0; i < adarrayList.size(); i++) {
                if (!appInstalledOrNot(adarrayList.get(i).packagename)) {
                    llCoupleAd.setVisibility(View.VISIBLE);
                    Glide.with(requireContext()).load(adarrayList.get(i).url).into(appImage);
                    appName.setText(adarrayList.get(i).name);
                    appDesc.setText(adarrayList.get(i).description);
                    break;
                } else {
                    llCoupleAd.setVisibility(View.GONE);
                }
            }
        }


    }
}
