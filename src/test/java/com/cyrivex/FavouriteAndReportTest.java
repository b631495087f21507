/*
 * Covers local favourites and reports. Hearts on the timeline fill the Favourite tab, and a report
 * goes through the sheet to both the server and the database. Reported events drop out of the
 * favourites and the timeline when the activity resumes. DatabaseHandler keeps one row per id. The
 * lists are reloaded by pausing and resuming the activity.
 */
package com.cyrivex;

import static com.cyrivex.TimelineTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrivex.dbhandler.DatabaseHandler;
import com.cyrivex.responsemodel.EventListModel;
import com.cyrivex.ui.DetailOfEventActivity;
import com.cyrivex.ui.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

public class FavouriteAndReportTest extends AppTesting {

    @Test
    public void theHeartKeepsFavouritesWhichTheFavouriteTabLists() {
        ActivityController<MainActivity> controller = launch(4);
        MainActivity activity = controller.get();
        // Tab 4 is Favourite; with nothing stored, it shows the empty view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_fav_images).getVisibility());

        selectTab(activity, 0);
        RecyclerView timeline = list(activity);
        waitForItems(timeline, 8);
        for (int i = 0; i < 3; i++) {
            // Hearting the first three timeline events selects their hearts, while the fourth
            // heart stays unselected.
            click(child(timeline, i, R.id.iv_fav));
        }
        assertTrue(child(timeline, 0, R.id.iv_fav).isSelected());
        assertFalse(child(timeline, 3, R.id.iv_fav).isSelected());

        selectTab(activity, 4);
        RecyclerView favourites = list(activity);
        waitForItems(favourites, 3);
        assertTrue(favourites.getHeight() > 0); // the ad stand-in leaves the grid room
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_fav_images).getVisibility());
        // The favourites are listed in the order they were hearted, which matches their timeline
        // order.
        assertEquals(Arrays.asList("Winter Gala Night", "Harbor Film Premiere", "Spring Fashion Week"), names(favourites));

        click(child(favourites, 0, R.id.iv_fav)); // no longer a favourite
        MyApplication.getAppInstance().getDatabase().addReportId("216"); // reported: left out
        // Pausing and resuming reloads the list, which now leaves out both the unhearted event and
        // the reported 216.
        controller.pause().resume();
        idle();
        assertEquals(Arrays.asList("Harbor Film Premiere"), names(favourites));
        clickItem(favourites, 0);
        // Clicking the remaining favourite opens its detail with event 217 in the event_detail
        // extra.
        assertEquals("217", ((EventListModel.Data) next(activity, DetailOfEventActivity.class)
                .getIntent().getSerializableExtra("event_detail")).event_id);

        MyApplication.getAppInstance().getDatabase().addReportId("217"); // every favourite reported
        controller.pause().resume();
        // Once every favourite is reported, the empty view returns and the grid is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_fav_images).getVisibility());
        assertEquals(View.GONE, favourites.getVisibility());
    }

    @Test
    public void aReportIsKeptSentAndTheEventLeavesTheList() {
        ActivityController<MainActivity> controller = launch(0);
        RecyclerView timeline = list(controller.get());
        waitForItems(timeline, 8);
        clickItem(timeline, 0);
        DetailOfEventActivity detail = next(controller.get(), DetailOfEventActivity.class);
        waitForItems(list(detail), 6);

        click(detail.findViewById(R.id.ll_report));
        // The report entry of the dialog opens the sheet with reasons, a message field and a send
        // button.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_report));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.rd_nudity));
        click(sheet.findViewById(R.id.tv_send));
        // Picking a reason with no message is refused with a toast and sends nothing.
        assertEquals("Please fill detail", ShadowToast.getTextOfLatestToast());
        assertTrue(server.reports.isEmpty());

        ((EditText) sheet.findViewById(R.id.et_content)).setText("Not this event");
        click(sheet.findViewById(R.id.tv_send));
        // With a message, sending finishes the detail after the server takes one report carrying
        // the reason's label and the text.
        waitUntil(detail::isFinishing);
        assertEquals(Arrays.asList(Map.of("event_id", "218", "type", "Nudity", "message", "Not this event")), server.reports);
        assertEquals("Thank you. The event has been reported.", ShadowToast.getTextOfLatestToast());
        // The reported id is also kept in the local database.
        assertTrue(MyApplication.getAppInstance().getDatabase().isIdExist("218"));

        // On return, the timeline reloads without the reported event, leaving 7 of the 8.
        controller.pause().resume();
        waitForItems(timeline, 7);
        assertFalse(names(timeline).contains("Winter Gala Night"));
    }

    @Test
    public void databaseKeepsOneRowPerEventId() {
        DatabaseHandler db = MyApplication.getAppInstance().getDatabase();
        EventListModel.Data event = new EventListModel.Data();
        event.event_id = "AB";
        event.event_name = "first";
        // Adding the same event id twice keeps only the first row, so the stored name stays first.
        db.addImages(event);
        event.event_name = "second";
        db.addImages(event);
        assertEquals(1, db.getAllFavImages().size());
        assertEquals("first", db.getAllFavImages().get(0).event_name);
        // Favourite ids match case-sensitively: ab neither exists nor deletes AB.
        assertFalse(db.isFavImageExists("ab"));
        db.deleteFavImage("ab");
        assertTrue(db.isFavImageExists("AB"));
        db.deleteFavImage("AB");
        assertTrue(db.getAllFavImages().isEmpty());

        db.addReportId("AB");
        db.addReportId("AB");
        // Report ids are stored once and match regardless of case, but only as whole ids: ab is
        // found and A is not.
        assertEquals(Arrays.asList("AB"), db.getAllImageId());
        assertTrue(db.isIdExist("ab"));
        assertFalse(db.isIdExist("A"));
        db.closeDB();
        // Closing and reopening the database keeps the stored report ids.
        db.openDatabase();
        assertEquals(Arrays.asList("AB"), db.getAllImageId());
    }
}
