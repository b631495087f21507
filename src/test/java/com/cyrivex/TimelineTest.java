/*
 * Checks the Timeline on MainActivity: paging as the list is scrolled, leaving out events stored
 * as reported, pull-to-refresh, and the banner for advertised apps. names reads every row's title
 * and scrollDown drives the list past its end. The counts awaited follow from the stub server's
 * pages of eight events, newest first.
 */
package com.cyrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivex.dbhandler.DatabaseHandler;
import com.cyrivex.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class TimelineTest extends AppTesting {

    /**
     * Reads the title at each adapter position through child, then scrolls back to the top so that
     * callers start again from position 0.
     */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) child(list, i, R.id.tv_title)).getText().toString());
        }
        list.scrollToPosition(0);
        return names;
    }

    /**
     * Settles pending work, scrolls far past any content so the end is reached, then settles again
     * so that the load the scroll triggers can run.
     */
    static void scrollDown(RecyclerView list) {
        idle();
        list.scrollBy(0, 100000);
        idle();
    }

    @Test
    public void pagesOnScrollLeavesReportedEventsOutAndRefreshes() throws Exception {
        // Ids stored as reported before launch are left out, so the first page of 8 events shows
        // as 7.
        DatabaseHandler db = MyApplication.getAppInstance().getDatabase();
        db.addReportId("217"); // on page 1
        db.addReportId("205"); // on page 2
        MainActivity activity = launch(0).get();
        RecyclerView list = list(activity);
        waitForItems(list, 7);
        assertEquals("Winter Gala Night", names(list).get(0));
        assertFalse(names(list).contains("Harbor Film Premiere"));
        scrollFailing(activity, true);

        // Each scroll adds a page: page 2 adds 8 less the reported 205 for 14 rows, and page 3
        // adds the last 2 events for 16, so index 15 is the oldest event shown.
        scrollDown(list);
        waitForItems(list, 14);
        scrollDown(list);
        waitForItems(list, 16);
        assertFalse(names(list).contains("Autumn Tour Opening"));
        assertEquals("Winter Sports Gala", names(list).get(15));
        // page 2 followed page 1's first event, page 3 page 2's; last_page 1 ends the paging
        assertTrue(server.requests.contains("/apps/celebrity/api/event_list?page=2&event_id=218"));
        assertTrue(server.requests.contains("/apps/celebrity/api/event_list?page=3&event_id=210"));
        View progress = activity.findViewById(R.id.progressbar);
        idle();
        while (list.canScrollVertically(1)) { // a request for a page 4 would show the progress at once
            list.scrollBy(0, 100);
            assertEquals(View.GONE, progress.getVisibility());
            idle();
        }

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh);
        // The listener has no getter, so the private field is read and onRefresh is called
        // directly; afterwards only page 1 is shown again, as 7 rows.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitForItems(list, 7);
    }

    @Test
    public void bannerShowsTheFirstAdvertisedAppAndOpensItsStorePage() {
        // A first launch runs until its advertise request has reached the server and the looper
        // has settled; the banner is checked on a second launch.
        launch(0); // fetches and stores the advertised apps
        waitUntil(() -> server.requests.contains("/apps/celebrity/api/advertise"));
        idle();
        MainActivity activity = launch(0).get();
        View banner = activity.findViewById(R.id.ll_couple_ad);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("SnapFrame", ((TextView) activity.findViewById(R.id.app_name)).getText().toString());

        click(activity.findViewById(R.id.app_install));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.snapframe", store.getDataString());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, so the same click now ends in the app's fallback toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(activity.findViewById(R.id.app_install));
        assertEquals("unable to find this app on playstore", ShadowToast.getTextOfLatestToast());
    }
}
