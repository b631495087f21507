/*
 * Shows celebrities whose names match a chosen letter in a three-column staggered grid, loaded a
 * page at a time from a remote list request, with a horizontal letter strip above it. init wires
 * the views, requests page 1 for the current keyword ("A" at first), and installs the refresh and
 * scroll listeners. Letter clicks and pull-to-refresh reset paging to page 1 and request again,
 * while scrolling down to the end asks for the next page. The loading flag, page counter and
 * lastPage are shared between the scroll listener, the response callback and onPageFailed. Tapping
 * a grid item opens the events screen for that item.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivex.R;
import com.cyrivex.adapter.AlphabetAdapter;
import com.cyrivex.adapter.AtoZWithAdAdapter;
import com.cyrivex.interfaces.OnAlphabetClickListener;
import com.cyrivex.interfaces.OnCelebClickListener;
import com.cyrivex.network.ApiClient;
import com.cyrivex.network.ApiService;
import com.cyrivex.responsemodel.SearchModel;
import com.cyrivex.ui.CelebrityEventsActivity;
import com.cyrivex.utils.AlertMessages;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AtoZFragment extends BaseFragment implements OnCelebClickListener, OnAlphabetClickListener {
    private View view;
    private TextView tvNodata;
    private RecyclerView azRecyclerview;
    private String[] alphList;
    private AlphabetAdapter alphabetAdapter;
    private String TAG = AtoZFragment.class.getName();
    /**
     * Scroll metrics are recomputed on each downward scroll; page is the last page number
     * requested, and lastPage holds the server's last_page, reset to 0 before each request so
     * paging goes on until a response sets it.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems, page, lastPage;
    /**
     * True while a next-page request is outstanding; it stops the scroll listener from sending
     * another.
     */
    private boolean loading;
    private String pageNo;
    RecyclerView recyclerview;
    private AtoZWithAdAdapter adapter;
    ProgressBar progressbar;
    private ArrayList<SearchModel.Data> arrayList = new ArrayList<>();
    /**
     * Letter sent as the search term; it stays in effect for refresh and later pages until another
     * letter is clicked.
     */
    private String keyword = "A";
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static AtoZFragment newInstance() {
        return new AtoZFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ato_z, container, false);

        init();

        return view;
    }

    public void init() {
        tvNodata = view.findViewById(R.id.tv_nodata);
        azRecyclerview = view.findViewById(R.id.a_z_recyclerview);
        azRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        alphList = getActivity().getResources().getStringArray(R.array.alphabets);
        alphabetAdapter = new AlphabetAdapter(getActivity(), alphList, AtoZFragment.this);
        azRecyclerview.setAdapter(alphabetAdapter);

        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(getActivity(), R.color.white));
        progressbar = view.findViewById(R.id.progressbar);
        recyclerview = view.findViewById(R.id.recyclerview);

        // Change animations are turned off and then the animator is removed altogether, so adapter
        // updates redraw items in place.
        RecyclerView.ItemAnimator itemAnimator = recyclerview.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recyclerview.getItemAnimator().setChangeDuration(0);
        recyclerview.setItemAnimator(null);

        // Three columns stacked vertically; this manager also feeds the end-of-list test in the
        // scroll listener.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(staggeredGridLayoutManager);

        adapter = new AtoZWithAdAdapter(getActivity(), this);
        recyclerview.setAdapter(adapter);

        // Paging starts at page 1 with no known last page, and this first load is passed on as a
        // refresh.
        pageNo = "1";
        page = 1;
        lastPage = 0;
        callApi(pageNo, keyword, true);

        // Once the layout is attached, any refreshing indicator is cleared after 5000 ms, whether
        // or not the first load has finished.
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

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets paging to page 1 for the current letter; the spinner is hidden at
                // once and the progress bar shows the load instead.
                pageNo = "1";
                page = 1;
                lastPage = 0;
                callApi(pageNo, keyword, true);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls, where dy is greater than 0, can trigger a next page.
                if (dy > 0) {
                    RecyclerView.ItemAnimator itemAnimator = recyclerview.getItemAnimator();
                    if (itemAnimator instanceof SimpleItemAnimator) {
                        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
                    }
                    visibleItemCount = staggeredGridLayoutManager.getChildCount();
                    totalItemCount = staggeredGridLayoutManager.getItemCount();
                    int[] firstVisibleItems = null;
                    // Passing null makes the manager allocate an array with one first-visible
                    // position per column; the first column's entry stands for the list position.
                    firstVisibleItems = staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItems);
                    if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                        pastVisiblesItems = firstVisibleItems[0];
                    }
                    if (!loading) {
                        // Example: 12 children on screen, first visible position 18 and 30 items
                        // loaded give 12 + 18 = 30, which reaches 30, so the next page is
                        // requested.
                        if (((visibleItemCount + pastVisiblesItems) >= totalItemCount)) {
                            // This blocks further page requests until getAtoZList shows the page or
                            // fails it.
                            loading = true;

                            // When the last response reported last_page as 1, no request is sent
                            // and loading stays true, so scrolling asks for nothing more until a
                            // refresh or letter click loads a page and clears it.
                            if (lastPage != 1) {

                                // Example: after page 2, page becomes 3 and "3" is sent; a failure
                                // later steps it back to 2.
                                page = page + 1;
                                pageNo = String.valueOf(page);
                                lastPage = 0;

                                callApi(pageNo, keyword, false);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * When offline, only a connection alert is shown. No request is sent and the page fails.
     */
    public void callApi(String page, String searchTerm, boolean isFirstTime) {
        // Connectivity is checked before each request, and isFirstTime travels on unchanged as the
        // isRefresh flag.
        if (isOnline(getActivity())) {
            getAtoZList(page, searchTerm, isFirstTime);
        } else {
            AlertMessages.showErrorInConnection(getActivity());
            onPageFailed(isFirstTime);
        }
    }

    /**
     * A page that was not shown clears loading, and the next scroll asks for the same page again.
     */
    private void onPageFailed(boolean isRefresh) {
        loading = false;
        progressbar.setVisibility(View.GONE);
        // Refresh loads never advanced the counter, so only scroll loads are rolled back.
        if (!isRefresh) {
            page = page - 1;
            pageNo = String.valueOf(page);
        }
    }

    private void getAtoZList(String page, String searchTerm, boolean isRefresh) {
        // The progress bar stays visible until this request ends; the success path reads it to
        // decide whether to clear loading.
        progressbar.setVisibility(View.VISIBLE);
        ApiService request = ApiClient.generateService(ApiService.class);
        // The URL is logged from a separate call object that is never executed; the enqueued
        // request is built on the next line.
        Log.d(TAG, "Url==" + request.getAZList(page, searchTerm).request().url());
        Call<SearchModel> responseCall = request.getAZList(page, searchTerm);
        responseCall.enqueue(new Callback<SearchModel>() {
            @Override
            public void onResponse(Call<SearchModel> call, Response<SearchModel> response) {
                try {
                    // Any exception in this block, including one from a null body, is caught and
                    // printed below, and fails the page as an error response does.
                    if (response.isSuccessful() && response.body().status == 1) {
                        Log.d(TAG, "model sucessfully");
                        SearchModel model = response.body();
                        if (model.data != null) {
                            // lastPage is stored before the list is checked, so even an empty page
                            // can stop further scroll requests.
                            lastPage = model.last_page;
                            // The field keeps only this page's items, not the accumulated list; a
                            // local copy of it is what the adapter receives, along with isRefresh.
                            arrayList = new ArrayList<>(model.data);
                            ArrayList<SearchModel.Data> arrayList = new ArrayList<>(AtoZFragment.this.arrayList);

                            // An empty first page shows the no-data text and hides the grid. An
                            // empty later page leaves the grid as it is.
                            if (arrayList.size() > 0) {
                                tvNodata.setVisibility(View.GONE);
                                recyclerview.setVisibility(View.VISIBLE);
                                adapter.doRefresh(arrayList, isRefresh);
                            } else if (isRefresh) {
                                tvNodata.setVisibility(View.VISIBLE);
                                recyclerview.setVisibility(View.GONE);
                            }
                        }
                        // Only the response that finds the progress bar still visible clears
                        // loading; if two requests overlap, the one that ends second finds it
                        // hidden and leaves loading alone.
                        if (progressbar.getVisibility() == View.VISIBLE) {
                            loading = false;
                            progressbar.setVisibility(View.GONE);
                        }
                        // Returning here skips onPageFailed, so a status-1 response with null data
                        // still counts as shown and the page counter keeps its value.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for an unsuccessful HTTP code, a status other than 1, or a caught
                // exception.
                onPageFailed(isRefresh);
            }

            @Override
            public void onFailure(Call<SearchModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                // Network or conversion failures are handled the same way as an error response.
                onPageFailed(isRefresh);
            }
        });
    }

    @Override
    public void onCelebClick(SearchModel.Data data) {
        // The tapped item travels under the key "celebModel", so SearchModel.Data must be
        // Parcelable or Serializable for putExtra to accept it.
        Intent intent = new Intent(getActivity(), CelebrityEventsActivity.class);
        intent.putExtra("celebModel", data);
        startActivity(intent);
    }

    @Override
    public void onAlphabetClick(String letter) {
        // Clearing the list and resetting paging makes the new letter start at page 1, sent as a
        // refresh.
        arrayList.clear();
        keyword = letter;
        pageNo = "1";
        page = 1;
        lastPage = 0;
        callApi(pageNo, letter, true);
    }
}
