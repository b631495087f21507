/*
 * Drives the browse tabs of MainActivity against the test server. It covers the Popular, A–Z and
 * Search lists with their paging and failures, and the screens that a celebrity's name or a tag
 * opens from an event's detail. It also checks how every list and the report sheet behave when the
 * device has no network. Scrolling a grid to its end triggers the next page, and each opened
 * activity is built from the intent its parent started.
 */
package com.cyrivex;

import static com.cyrivex.TimelineTest.names;
import static com.cyrivex.TimelineTest.scrollDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrivex.responsemodel.EventListModel;
import com.cyrivex.ui.CelebrityEventsActivity;
import com.cyrivex.ui.DetailOfEventActivity;
import com.cyrivex.ui.MainActivity;
import com.cyrivex.ui.TagDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class BrowseTest extends AppTesting {

    @Test
    public void popularListsTheMostViewedFirstAndPages() throws Exception {
        // Tab 1 is Popular, and its first page holds 8 events.
        MainActivity activity = launch(1).get();
        RecyclerView list = list(activity);
        waitForItems(list, 8);
        assertEquals(Arrays.asList("Winter Gala Night", "City Lights Concert"), names(list).subList(0, 2));
        scrollFailing(activity, true); // page 2 is asked for again: a skipped page would leave 10
        // The pages hold 8, 8 and 2 events, so two more scrolls bring the count to 16 and then 18.
        scrollDown(list);
        waitForItems(list, 16);
        scrollDown(list);
        waitForItems(list, 18);
        assertEquals("Gallery Opening", names(list).get(17));
    }

    @Test
    public void aToZListsTheLettersCelebritiesAndOpensTheirEvents() throws Exception {
        // Tab 2 is A–Z, with one grid of letters and another of celebrities; the first page of
        // celebrities holds 6.
        MainActivity activity = launch(2).get();
        RecyclerView letters = activity.findViewById(R.id.a_z_recyclerview);
        RecyclerView list = list(activity);
        waitForItems(list, 6);
        assertEquals("Ada Lark", names(list).get(0));
        scrollFailing(activity, true);
        // The second page adds just one celebrity, so the list ends at 7.
        scrollDown(list);
        waitForItems(list, 7);
        assertEquals("Ava Stone", names(list).get(6));

        clickItem(letters, 16); // Q: nobody
        // A letter without celebrities shows the no-data text and hides the grid, rather than
        // leaving an empty grid.
        waitUntil(() -> activity.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        clickItem(letters, 1); // B
        // The grid comes back once a letter has results, and B has exactly one celebrity.
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        waitForItems(list, 1);
        clickItem(list, 0);
        // Clicking a celebrity opens CelebrityEventsActivity, which lists only that celebrity's
        // events.
        RecyclerView events = list(next(activity, CelebrityEventsActivity.class));
        waitForItems(events, 2);
        assertEquals(Arrays.asList("Harbor Film Premiere", "Book Launch"), names(events));
    }

    @Test
    public void searchShowsRandomEventsAndFindsCelebritiesByKeyword() throws Exception {
        // Tab 3 is Search; with no keyword it lists random events, 9 per page.
        MainActivity activity = launch(3).get();
        RecyclerView list = list(activity);
        EditText field = activity.findViewById(R.id.et_serchcontent);
        waitForItems(list, 9);
        scrollFailing(activity, false);
        scrollDown(list); // an event is clicked while the next page loads
        list.getChildAt(0).performClick();
        // getBooleanExtra defaults to true here, so reading false proves the list put a from extra
        // of false into the detail intent.
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("from", true));
        waitForItems(list, 18);
        // Going back to the top and down again reaches the end once more, which asks for the third
        // page and brings the count to 27.
        list.scrollToPosition(0);
        scrollDown(list);
        waitForItems(list, 27);

        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // a request would show the progress bar
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());

        // A keyword that matches nobody shows the no-data text.
        field.setText("zzz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> activity.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);

        // The close button shows while the field holds text; clicking it empties the field and
        // hides the button again.
        View close = activity.findViewById(R.id.ll_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        click(close);
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, close.getVisibility());

        field.setText("AVA");
        // While the server answers 500, the search hides its progress bar and shows a failure
        // toast instead of a result.
        try (AutoCloseable failing = answering(500, "")) {
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitUntil(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
            assertEquals("Search failed. Please try again.", ShadowToast.getTextOfLatestToast());
        }
        // Closing the failing server brings the test server back, so the same search is repeated
        // and succeeds.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        waitForItems(list, 1);
        // The keyword in capitals still finds the one match, Ava Stone, whose events number 3.
        assertEquals("Ava Stone", names(list).get(0));
        clickItem(list, 0);
        RecyclerView events = list(next(activity, CelebrityEventsActivity.class));
        waitForItems(events, 3);
    }

    @Test
    public void celebrityEventsFromTheDetailListOnlyTheirsAndHideTheCelebrityRow() {
        // The detail of the first timeline event shows a profile row naming its celebrity, and the
        // name can be clicked.
        MainActivity activity = launch(0).get();
        waitForItems(list(activity), 8);
        clickItem(list(activity), 0);
        DetailOfEventActivity detail = next(activity, DetailOfEventActivity.class);
        waitUntil(() -> detail.findViewById(R.id.ll_profile).getVisibility() == View.VISIBLE);
        TextView name = detail.findViewById(R.id.tv_name);
        assertEquals("Ava Stone", name.getText().toString());
        click(name);

        CelebrityEventsActivity celebrity = next(detail, CelebrityEventsActivity.class);
        assertEquals("Ava Stone", ((TextView) celebrity.findViewById(R.id.tv_header)).getText().toString());
        RecyclerView events = list(celebrity);
        waitForItems(events, 3);
        assertEquals(Arrays.asList("Winter Gala Night", "Studio Premiere", "Magazine Cover Party"), names(events));
        // The celebrity's events are requested by the URL-encoded name, with event_id 0 and page
        // 1.
        assertTrue(server.requests.contains("/apps/celebrity/api/event_list?page=1&event_id=0&celeb_id=Ava%20Stone"));

        clickItem(events, 1);
        DetailOfEventActivity own = next(celebrity, DetailOfEventActivity.class);
        waitForItems(list(own), 2);
        // A detail opened from a celebrity's event list keeps the profile row hidden.
        assertEquals(View.GONE, own.findViewById(R.id.ll_profile).getVisibility());
    }

    @Test
    public void aTagOpensTheEventsThatCarryIt() {
        MainActivity activity = launch(0).get();
        waitForItems(list(activity), 8);
        clickItem(list(activity), 0);
        DetailOfEventActivity detail = next(activity, DetailOfEventActivity.class);
        waitForItems(list(detail), 6);
        // Tags are views inside fl_tags, and the first one shows #Gala.
        View gala = ((android.view.ViewGroup) detail.findViewById(R.id.fl_tags)).getChildAt(0);
        assertEquals("#Gala", ((TextView) gala.findViewById(R.id.tv_tag)).getText().toString());
        click(gala);

        TagDetailActivity tag = next(detail, TagDetailActivity.class);
        RecyclerView events = list(tag);
        // Three events carry the Gala tag, and clicking any of them opens a detail.
        waitForItems(events, 3);
        assertEquals(Arrays.asList("Winter Gala Night", "Magazine Cover Party", "Winter Sports Gala"), names(events));
        clickItem(events, 2);
        next(tag, DetailOfEventActivity.class);
    }

    @Test
    public void offlineEveryListShowsTheConnectionErrorAndSendsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) MyApplication.getAppInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String error = "No internet connection. Please check your connection and try again.";
        // With no active network, launching each of tabs 0 to 3 shows the connection error toast.
        for (int tab = 0; tab < 4; tab++) {
            ShadowToast.reset();
            launch(tab);
            assertEquals(error, ShadowToast.getTextOfLatestToast());
        }
        EventListModel.Data event = new EventListModel.Data();
        event.event_id = "218";
        // A detail built straight from an intent holding only an event id also shows the
        // connection error.
        DetailOfEventActivity detail = Robolectric.buildActivity(DetailOfEventActivity.class,
                new Intent().putExtra("event_detail", event)).setup().get();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The report button opens a dialog whose report entry opens the sheet with a message field
        // and a send button.
        click(detail.findViewById(R.id.ll_report));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_report));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_content)).setText("Spam");
        click(sheet.findViewById(R.id.tv_send));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // The server's request log stays empty, so no list, detail or report sent anything while
        // offline.
        assertEquals(0, server.requests.size());
    }
}
