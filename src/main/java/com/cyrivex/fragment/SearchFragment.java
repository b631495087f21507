/*
 * Provides a search screen that first fills a three-column grid with random events from
 * RandomSearchAdapter. A search action from the keyboard replaces the grid's layout manager and
 * adapter with a new SearchWithAdAdapter showing the matches, or shows a no-data text when nothing
 * matches. A tapped search result opens CelebrityEventsActivity and a tapped event opens
 * DetailOfEventActivity. Scrolling near the end fetches another random batch only while
 * eventArrayList has entries, and a successful search clears that list, so random loading stops
 * after a search. Reported event ids from the local database are filtered out of random batches,
 * and loading guards against overlapping scroll fetches.
 */
package com.cyrivex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivex.MyApplication;
import com.cyrivex.R;
import com.cyrivex.adapter.RandomSearchAdapter;
import com.cyrivex.adapter.SearchWithAdAdapter;
import com.cyrivex.dbhandler.DatabaseHandler;
import com.cyrivex.fonts.Brandon_medTextview;
import com.cyrivex.interfaces.OnCelebClickListener;
import com.cyrivex.interfaces.OnEventClickListener;
import com.cyrivex.network.ApiClient;
import com.cyrivex.network.ApiService;
import com.cyrivex.responsemodel.EventListModel;
import com.cyrivex.responsemodel.SearchModel;
import com.cyrivex.ui.CelebrityEventsActivity;
import com.cyrivex.ui.DetailOfEventActivity;
import com.cyrivex.utils.AlertMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends BaseFragment implements OnCelebClickListener, OnEventClickListener {
    /**
     * Holds the field's text as read at the latest editor action.
     */
    String searchstring;
    private View view;
    /**
     * Serves the random-event grid. adapter below serves search results, is null until the first
     * search and is created anew on each search.
     */
    private RandomSearchAdapter eventAdapter;
    @BindView(R.id.et_serchcontent)
    EditText etSerchcontent;
    @BindView(R.id.ll_close)
    LinearLayout llClose;
    @BindView(R.id.rl_serch)
    RelativeLayout rlSerch;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.tv_nodata)
    Brandon_medTextview tvNodata;
    private String TAG = SearchFragment.class.getName();
    private SearchWithAdAdapter adapter;
    /**
     * Results of the latest search. It is cleared at each search action and replaced on a
     * non-empty response.
     */
    private ArrayList<SearchModel.Data> arrayList = new ArrayList<>();
    /**
     * Latest random batch after filtering. Its size decides whether scrolling fetches more random
     * events.
     */
    private ArrayList<EventListModel.Data> eventArrayList = new ArrayList<>();
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private Boolean loading = false;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private DatabaseHandler reportDB;
    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_search, container, false);
        // Binds the @BindView fields and the @OnClick handler to this layout. init uses those
        // fields, so it must run after this.
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    @OnClick({R.id.ll_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_close:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Setting empty text also fires afterTextChanged, which hides llClose as well.
                etSerchcontent.setText("");
                llClose.setVisibility(View.GONE);
                break;
        }
    }

    public void init() {
        reportDB = MyApplication.getAppInstance().getDatabase();
        etSerchcontent.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request, and the system may leave the keyboard hidden.
        imgr.showSoftInput(etSerchcontent, InputMethodManager.SHOW_IMPLICIT);
        RecyclerView.ItemAnimator itemAnimator = recyclerview.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recyclerview.getItemAnimator().setChangeDuration(0);
        // Offline, only the connection error is shown. The grid gets no layout manager or adapter
        // until a search sets them.
        if (isOnline(getActivity())) {
            recyclerview.setItemAnimator(null);
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            recyclerview.setLayoutManager(staggeredGridLayoutManager);
            eventAdapter = new RandomSearchAdapter(getActivity(), this);
            recyclerview.setAdapter(eventAdapter);
            getEventList();
        } else {
            AlertMessages.showErrorInConnection(getActivity());
        }
        etSerchcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                // The close button is visible exactly while the field holds text.
                if (!str.equals("")) {
                    llClose.setVisibility(View.VISIBLE);
                } else {
                    llClose.setVisibility(View.GONE);
                }
            }
        });
        etSerchcontent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                searchstring = textView.getText().toString();
                // Only the search action is consumed here (returns true). Any other action returns
                // false and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    // An empty query only hides the keyboard, and the action is still consumed.
                    if (!TextUtils.isEmpty(searchstring)) {
                        recyclerview.setItemAnimator(null);
                        // A new layout manager is made for each search and stored in the field the
                        // scroll listener reads, so its counts follow the grid now shown.
                        staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                        recyclerview.setLayoutManager(staggeredGridLayoutManager);
                        adapter = new SearchWithAdAdapter(getActivity(), SearchFragment.this);
                        recyclerview.setAdapter(adapter);
                        // Cleared before the request. A non-empty response replaces the list.
                        arrayList.clear();
                        callApi(searchstring);
                    }
                    return true;
                }

                return false;
            }
        });


        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    RecyclerView.ItemAnimator itemAnimator = recyclerview.getItemAnimator();
                    if (itemAnimator instanceof SimpleItemAnimator) {
                        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
                    }
                    visibleItemCount = staggeredGridLayoutManager.getChildCount();
                    totalItemCount = staggeredGridLayoutManager.getItemCount();
                    int[] firstVisibleItems = null;
                    firstVisibleItems = staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItems);
                    if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                        pastVisiblesItems = firstVisibleItems[0];
                    }

                    if (!loading) {
                        // Example: 9 attached children, first visible position 21 and 30 items
                        // gives 9 + 21 = 30 >= 30, so a load is due.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = true;

                            // loading is already true here. Another random batch is fetched only
                            // while eventArrayList has entries, and a successful search empties
                            // that list.
                            if (eventArrayList.size() > 0)
                                getEventList();
                        }
                    }
                }
            }
        });
    }

    public void callApi(String searchkey) {
        if (isOnline(getActivity())) {
            getSearchList(searchkey);
        } else {
            AlertMessages.showErrorInConnection(getActivity());
        }
    }

    private void getSearchList(String searchKeyword) {
        progressbar.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.generateService(ApiService.class);
        // A separate Call is built only to log its URL, and a fresh one is enqueued below because
        // a Retrofit Call runs once.
        Log.d(TAG, "Url==" + apiService.getSearchList(searchKeyword).request().url());
        apiService.getSearchList(searchKeyword).enqueue(new Callback<SearchModel>() {
            @Override
            public void onResponse(Call<SearchModel> call, Response<SearchModel> response) {

                try {
                    if (response.isSuccessful()) {
                        if (response.body().status == 1) {
                            // eventArrayList is refilled only by getEventList, so clearing it here
                            // ends scroll loading of random events from then on.
                            eventArrayList.clear();
                            Log.d(TAG, "model sucessfully");
                            SearchModel model = response.body();
                            // Null or empty data hides the grid and shows tvNodata. The grid
                            // becomes visible again only when a later search returns results.
                            if (model.data != null && model.data.size() > 0) {
                                recyclerview.setVisibility(View.VISIBLE);
                                tvNodata.setVisibility(View.GONE);
                                arrayList = new ArrayList<>(model.data);
                                ArrayList<SearchModel.Data> searchList = new ArrayList<>(arrayList);
                                if (searchList.size() > 0) {
                                    // adapter is the one created by the search action that started
                                    // this request.
                                    adapter.doRefresh(searchList, true);
                                }
                            } else {
                                recyclerview.setVisibility(View.GONE);
                                tvNodata.setVisibility(View.VISIBLE);
                            }
                            // Clearing loading is tied to the bar being visible.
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
                // An error response, another status or no body fails the search as onFailure does.
                onFailure(call, new IOException("Search failed: " + response.code()));
            }

            @Override
            public void onFailure(Call<SearchModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                // Clears loading and hides the bar for network errors and failed responses alike.
                // The toast uses the application instance as its context.
                loading = false;
                progressbar.setVisibility(View.GONE);
                Toast.makeText(MyApplication.getAppInstance(), "Search failed. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onCelebClick(SearchModel.Data commonModel) {
        // Passes the tapped search result to CelebrityEventsActivity under "celebModel".
        Intent intent = new Intent(getActivity(), CelebrityEventsActivity.class);
        intent.putExtra("celebModel", commonModel);
        startActivity(intent);
    }

    // random event list
    private void getEventList() {
        // Each call, first load or scroll load, uses getRandomEvent with no page or offset
        // argument.
        progressbar.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.generateService(ApiService.class);
        Log.d(TAG, "Url==" + apiService.getRandomEvent().request().url());
        apiService.getRandomEvent().enqueue(new Callback<EventListModel>() {
            @Override
            public void onResponse(Call<EventListModel> call, Response<EventListModel> response) {

                try {
                    if (response.isSuccessful()) {
                        if (response.body().status == 1) {
                            Log.d(TAG, "model sucessfully");
                            EventListModel model = response.body();

                            if (model.data != null) {
                                // Replaces the previous batch, and its filtered size then decides
                                // whether later scrolls load more.
                                eventArrayList = new ArrayList<>(model.data);
                                // Events whose event_id equals an id returned by getAllImageId are
                                // removed before display.
                                List<String> reportIdList = reportDB.getAllImageId();
                                if (reportIdList != null && reportIdList.size() != 0) {
                                    // Remove the exist entry of report report_id from list
                                    for (int i = 0; i < reportIdList.size(); i++) {
                                        for (int j = 0; j < eventArrayList.size(); j++) {
                                            if (eventArrayList.get(j).event_id.equals(reportIdList.get(i))) {
                                                Log.e("EVENTID", "Equal Report ID:" + eventArrayList.get(j).event_id);
                                                Log.e("EVENTID", "Equal Report List:" + eventArrayList.get(j));
                                                eventArrayList.remove(j);
                                            }
                                        }
                                    }
                                }
                                ArrayList<EventListModel.Data> eventList = new ArrayList<>(eventArrayList);
                                if (eventList.size() > 0) {
                                    // Passes false, whereas the search adapter is refreshed with
                                    // true.
                                    eventAdapter.doRefresh(eventList, false);
                                }
                            }
                            // Cleared even when an event click has hidden the bar meanwhile.
                            loading = false;
                            if (progressbar.getVisibility() == View.VISIBLE) {
                                progressbar.setVisibility(View.GONE);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An error response, another status or no body fails the page as onFailure does.
                onFailure(call, new IOException("Page failed: " + response.code()));
            }

            @Override
            public void onFailure(Call<EventListModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                loading = false;
                // Unlike a failed search, a failed random batch shows no message to the user.
                progressbar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onEventClickListener(EventListModel.Data model) {
        interstitial.showAdOnClick();
        // Hides the bar before leaving for the detail screen. The random-events callback clears
        // loading even when the bar is already hidden.
        progressbar.setVisibility(View.GONE);
        Intent  intent = new Intent(getActivity(), DetailOfEventActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("event_detail", model);
        // Besides the tapped model under "event_detail", the detail screen gets "from" as false.
        intent.putExtra("from", false);
        startActivity(intent);
    }
}
