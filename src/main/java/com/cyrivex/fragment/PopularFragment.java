/*
 * Shows a paged two-column grid of popular events and opens an event's detail screen when one is
 * tapped. init sets up the list and asks for page 1. Scrolling near the end asks for the next
 * page, while a swipe refresh or a resume with Constant.isBack set asks for page 1 again. callApi
 * checks the connection and either starts getEventList or fails the page at once. Each response
 * drops events whose id is stored in the local report database before handing the rest to the
 * adapter, and the fields page, pageNo, lastPage and loading are shared by the listeners and
 * callbacks.
 */
package com.cyrivex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrivex.MyApplication;
import com.cyrivex.R;
import com.cyrivex.adapter.EventWithAdAdapter;
import com.cyrivex.dbhandler.DatabaseHandler;
import com.cyrivex.interfaces.OnEventClickListener;
import com.cyrivex.network.ApiClient;
import com.cyrivex.network.ApiService;
import com.cyrivex.responsemodel.EventListModel;
import com.cyrivex.ui.DetailOfEventActivity;
import com.cyrivex.utils.AlertMessages;
import com.cyrivex.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopularFragment extends BaseFragment implements OnEventClickListener {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    private String TAG = PopularFragment.class.getName();
    private EventWithAdAdapter adapter;

    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Stops a second page request while one is pending. It is set in the scroll listener and
     * cleared when the page is shown or has failed, together with hiding the progress bar.
     */
    private Boolean loading = false;
    /**
     * The scroll listener fills the three counters. lastPage holds last_page from the latest
     * successful response and is reset to 0 whenever page 1 is requested, so only a response
     * reporting 1 stops scroll requests.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount, lastPage;
    /**
     * pageNo is page as the string sent to the API; every path that changes page also rewrites
     * pageNo.
     */
    private String pageNo;
    private int page;

    /**
     * Replaced on each successful response with that response's events, already filtered against
     * the report database.
     */
    private ArrayList<EventListModel.Data> arrayList;
    private DatabaseHandler reportDB;
    public static PopularFragment newInstance() {
        return new PopularFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_timeline, container, false);
        ButterKnife.bind(getActivity());
        init();
        return view;
    }

    public void init() {
        reportDB = MyApplication.getAppInstance().getDatabase();
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        // These lookups on the inflated view set the fields from this fragment's layout, so view
        // must already be assigned, as onCreateView does before calling init.
        progressbar = view.findViewById(R.id.progressbar);
        recyclerview = view.findViewById(R.id.recyclerview);
        RecyclerView.ItemAnimator itemAnimator = recyclerview.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // getItemAnimator is read before setItemAnimator(null), because after that it returns
        // null.
        recyclerview.getItemAnimator().setChangeDuration(0);
        recyclerview.setItemAnimator(null);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(staggeredGridLayoutManager);

        adapter = new EventWithAdAdapter(getActivity(), this);
        recyclerview.setAdapter(adapter);
        page = 1;
        pageNo = "1";
        lastPage = 0;
        // Page 1 is requested with ischangeCat true before the scroll listener is attached.
        callApi(pageNo, true);

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger a page load.
                if (dy > 0) {
                    RecyclerView.ItemAnimator itemAnimator = recyclerview.getItemAnimator();
                    if (itemAnimator instanceof SimpleItemAnimator) {
                        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
                    }
                    visibleItemCount = staggeredGridLayoutManager.getChildCount();
                    totalItemCount = staggeredGridLayoutManager.getItemCount();
                    int[] firstVisibleItems = null;
                    // Returns one position per span, two here, and only the first span's position
                    // is used.
                    firstVisibleItems = staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItems);
                    if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                        pastVisiblesItems = firstVisibleItems[0];
                    }

                    if (!loading) {
                        // Example: 6 attached children, first visible position 14 and 20 items
                        // gives 6 + 14 = 20 >= 20, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = true;
                            // When the last response reported last_page as 1, page is not advanced
                            // and no request is made.
                            if (lastPage != 1) {
                                page++;
                                pageNo = String.valueOf(page);
                                callApi(pageNo, false);
                            }
                        }
                    }
                }
            }
        });

        // SWIPE TO REFRESH
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs once after the layout's queue processes the post and hides the refreshing
                // indicator 5000 ms later. The Handler binds to the main looper because this
                // runnable runs there.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                pageNo = "1";
                lastPage = 0;
                callApi(pageNo, true);
                // callApi only enqueues the request, so the swipe spinner is hidden at once,
                // before page 1 arrives. The progress bar shows the load instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Constant.isBack is a static flag shared across the app. It is cleared before reloading,
        // so each time it is set leads to one page-1 reload.
        if (Constant.isBack) {
            Constant.isBack = false;
            page = 1;
            pageNo = "1";
            lastPage = 0;
            callApi("1", true);
        }
    }

    /**
     * ischangeCat is true for the page-1 loads from init, refresh and resume and false for scroll
     * pages. Offline, the error is shown and the page is rolled back as if the request had failed.
     */
    public void callApi(String pageno, Boolean ischangeCat) {
        if (isOnline(getActivity())) {
            getEventList(pageno, ischangeCat);
        } else {
            AlertMessages.showErrorInConnection(getActivity());
            onPageFailed(ischangeCat);
        }
    }

    /**
     * A page that was not shown clears loading, and the next scroll asks for the same page again.
     */
    private void onPageFailed(Boolean ischangeCat) {
        loading = false;
        progressbar.setVisibility(View.GONE);
        // Page-1 loads keep page at 1. Example: if scroll page 3 fails, page returns to 2 and
        // pageNo to "2", and the next qualifying scroll asks for 3 again.
        if (!ischangeCat) {
            page--;
            pageNo = String.valueOf(page);
        }
    }

    private void getEventList(String pageno, Boolean ischangeCat) {
        progressbar.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.generateService(ApiService.class);
        // A separate Call is built only to log its URL. A Retrofit Call can run only once, so a
        // fresh one from getPopularList is enqueued below.
        Log.d(TAG, "Url==" + apiService.getPopularList(pageno).request().url());
        apiService.getPopularList(pageno).enqueue(new Callback<EventListModel>() {
            @Override
            public void onResponse(Call<EventListModel> call, Response<EventListModel> response) {

                // An error response, another status or an exception in handling the response fails
                // the page.
                try {
                    if (response.isSuccessful()) {
                        // A null body throws here, and the catch below turns that into a failed
                        // page.
                        if (response.body().status == 1) {
                            Log.d(TAG, "model sucessfully");
                            EventListModel model = response.body();
                            // Saved before the data check, so even a response without data can end
                            // scroll paging.
                            lastPage = model.last_page;
                            if (model.data != null) {
                                arrayList = new ArrayList<>(model.data);
                                // Events whose event_id equals an id returned by getAllImageId are
                                // removed before display.
                                List<String> reportIdList = reportDB.getAllImageId();
                                if (reportIdList != null && reportIdList.size() != 0) {
                                    // Remove the exist entry of report report_id from list
                                    for (int i = 0; i < reportIdList.size(); i++) {
                                        for (int j = 0; j < arrayList.size(); j++) {
                                            if (arrayList.get(j).event_id.equals(reportIdList.get(i))) {
                                                Log.e("EVENTID", "Equal Report ID:" + arrayList.get(j).event_id);
                                                Log.e("EVENTID", "Equal Report List:" + arrayList.get(j));
                                                arrayList.remove(j);
                                            }
                                        }
                                    }
                                }
                                ArrayList<EventListModel.Data> eventList = new ArrayList<>(arrayList);
                                // If filtering leaves nothing, the adapter is not called, but
                                // loading is still cleared below.
                                if (eventList.size() > 0) {
                                    // Passes ischangeCat through, true for page-1 loads and false
                                    // for scroll pages.
                                    adapter.doRefresh(eventList, ischangeCat);
                                }
                            }
                            // getEventList made the bar visible at the start. loading is cleared
                            // only together with hiding it.
                            if (progressbar.getVisibility() == View.VISIBLE) {
                                loading = false;
                                progressbar.setVisibility(View.GONE);
                            }
                            // Returning here skips the rollback below, which runs for error codes,
                            // another status or an exception.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onPageFailed(ischangeCat);
            }

            @Override
            public void onFailure(Call<EventListModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                // Network errors roll back the page in the same way as a bad response.
                onPageFailed(ischangeCat);
            }
        });
    }

    @Override
    public void onEventClickListener(EventListModel.Data model) {
        // interstitial is inherited from BaseFragment. The tapped model goes to
        // DetailOfEventActivity under "event_detail", and FLAG_ACTIVITY_SINGLE_TOP reuses that
        // activity if it is already on top.
        interstitial.showAdOnClick();
        Intent intent = new Intent(getActivity(), DetailOfEventActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("event_detail", model);
        startActivity(intent);
    }
}
