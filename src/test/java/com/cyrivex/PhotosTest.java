/*
 * Checks an event's detail screen and its photo viewer end to end under Robolectric. Each test
 * begins with openFirstEvent, which walks from the Timeline to the first event's detail, so later
 * steps rely on its eight-row list and six photos. Storage permission is either granted on the
 * shadow application up front or granted and then delivered by calling onRequestPermissionsResult
 * directly. The download, share and set-as intents are read from the shadow activity's queue of
 * started activities, and background work is awaited with waitUntil on a visible effect such as a
 * dialog closing, a toast or a queued intent.
 */
package com.cyrivex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyrivex.responsemodel.EventListModel;
import com.cyrivex.ui.DetailOfEventActivity;
import com.cyrivex.ui.DetailViewActivity;
import com.cyrivex.ui.MainActivity;
import com.cyrivex.utils.CubeInRotationTransformation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class PhotosTest extends AppTesting {
    /**
     * Both storage permissions in the order the app is expected to request them; assertArrayEquals
     * checks the order as well as the content.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Bytes of the same placeholder.png resource the stub server sends for every photo-store path,
     * so a file the app saved can be compared byte for byte.
     */
    byte[] placeholder() throws Exception {
        return getClass().getResourceAsStream("/placeholder.png").readAllBytes();
    }

    /**
     * Opens the first Timeline event and waits for its photo grid: 8 is one server page of events
     * and 6 is that event's photo count, which later steps rely on (index 2 exists, five of six
     * get shared).
     */
    DetailOfEventActivity openFirstEvent() {
        MainActivity activity = launch(0).get();
        waitForItems(list(activity), 8);
        clickItem(list(activity), 0);
        DetailOfEventActivity detail = next(activity, DetailOfEventActivity.class);
        waitForItems(list(detail), 6);
        return detail;
    }

    @Test
    public void detailShowsTheEventItsPhotosCelebrityAndTags() throws Exception {
        DetailOfEventActivity detail = openFirstEvent();
        // The first Timeline row is the newest event, so its header is the gala, and its celebrity
        // block is expected to be visible.
        assertEquals("Winter Gala Night", ((TextView) detail.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_profile).getVisibility());
        ViewGroup tags = detail.findViewById(R.id.fl_tags);
        assertEquals(2, tags.getChildCount());
        assertEquals("#RedCarpet", ((TextView) tags.getChildAt(1).findViewById(R.id.tv_tag)).getText().toString());
        // the FlowLayout puts both chips on the first row
        assertEquals(0, tags.getChildAt(1).getTop());
        // The same top and a left edge at or past the first chip's right edge mean the stub
        // FlowLayout did not wrap, since it starts a new row only when x plus the child's width
        // exceeds the row width.
        assertTrue(tags.getChildAt(1).getLeft() >= tags.getChildAt(0).getRight());

        // Tapping index 2 starts the viewer with that position, the event id and the whole list of
        // six photos, so the viewer can page through all of them.
        clickItem(list(detail), 2);
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(2, photo.getIntExtra("position", 0));
        assertEquals("218", photo.getStringExtra("event_id"));
        assertEquals(6, ((ArrayList<?>) photo.getSerializableExtra("data")).size());

        // An id absent from the server data gets an event_detail answer with status 0, which the
        // screen reports with a toast once the progress bar is hidden.
        EventListModel.Data unknown = new EventListModel.Data();
        unknown.event_id = "999";
        View progress = Robolectric.buildActivity(DetailOfEventActivity.class,
                new Intent().putExtra("event_detail", unknown)).setup().get().findViewById(R.id.progressbar);
        waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals("Could not load the event. Please try again.", ShadowToast.getTextOfLatestToast());

        try (AutoCloseable noPhotos = answering(200,
                "{\"status\":1,\"event_id\":\"218\",\"celebrity_name\":\"Ava Stone\",\"tag_name\":\"Gala\",\"photos\":[]}")) {
            // Reset so that the count checked below sees only toasts from this third activity.
            ShadowToast.reset();
            // Reusing the first detail's intent loads event 218 again, now from the body given to
            // answering: status 1 and an empty photo list.
            DetailOfEventActivity empty = Robolectric.buildActivity(DetailOfEventActivity.class, detail.getIntent()).setup().get();
            waitUntil(() -> empty.findViewById(R.id.progressbar).getVisibility() == View.GONE);
            // An empty photo list still fills in the celebrity name and is not taken as a failed
            // load.
            assertEquals("Ava Stone", ((TextView) empty.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(0, ShadowToast.shownToastCount()); // no error
        }
    }

    @Test
    public void shareDownloadsThePhotosAndSharesAtMostFive() throws Exception {
        DetailOfEventActivity detail = openFirstEvent();
        // Without the storage permission, the share button asks for it before any download starts.
        click(detail.findViewById(R.id.ll_share));
        assertArrayEquals(STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions);
        shadowOf(detail).getNextStartedActivity(); // the permission request
        // No photo of event 218 has been fetched from the store yet; the synchronized list is
        // copied first, because a stream over it would not hold its lock while the server thread
        // appends.
        assertTrue(new ArrayList<>(server.requests).stream().noneMatch(r -> r.startsWith("/apps/celebrity/s/218/218_")));

        // Robolectric records the request but never answers it, so the test grants the permissions
        // on the shadow and delivers the result itself with the app's request code.
        shadowOf(detail.getApplication()).grantPermissions(STORAGE);
        detail.onRequestPermissionsResult(DetailOfEventActivity.REQUEST_WRITE, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A progress dialog stays up while the photos download in the background; the wait ends
        // when the share intent is started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);

        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Event 218 has six photos and all six are downloaded (218_6.png is checked below), yet
        // the share carries only the first five.
        assertEquals(5, uris.size());
        // Shared files go out through the provider authority under its shared path and are named
        // eventId_index, with the index starting at 1.
        assertEquals("content://com.celebrityevent.provider/shared/218_1.png", uris.get(0).toString());
        assertArrayEquals(placeholder(), Files.readAllBytes(new File(detail.getFilesDir(), "Celebrity/218_6.png").toPath()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void viewerPagesFromTheTappedPhotoDownloadsSharesAndSetsAs() throws Exception {
        DetailOfEventActivity detail = openFirstEvent();
        clickItem(list(detail), 2);
        DetailViewActivity viewer = next(detail, DetailViewActivity.class);
        // Granted before any click, so download, share and set-as run without a permission
        // request.
        shadowOf(viewer.getApplication()).grantPermissions(STORAGE);
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        assertTrue(pager.getHeight() > 0); // the ad stand-in leaves the pager room
        assertEquals(2, pager.getCurrentItem());
        assertEquals(6, pager.getAdapter().getCount());
        // ViewPager has no getter for its page transformer, so the private field is read to check
        // that the cube rotation was installed.
        java.lang.reflect.Field transformer = ViewPager.class.getDeclaredField("mPageTransformer");
        transformer.setAccessible(true);
        assertTrue(transformer.get(pager) instanceof CubeInRotationTransformation);

        View page = pager.getChildAt(0);
        // While the 500 answer is in force the download fails: the test waits for the dialog to
        // close and then checks that no completion toast appeared.
        try (AutoCloseable failing = answering(500, "")) {
            click(page.findViewById(R.id.ll_download)); // a failed download is no success
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, ShadowToast.shownToastCount());
        }
        click(page.findViewById(R.id.ll_download));
        waitUntil(() -> "Download completed".equals(ShadowToast.getTextOfLatestToast()));
        // After one failed attempt and one successful one, exactly one file is in the external
        // Celebrity folder, and it holds the placeholder bytes.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Celebrity").listFiles(File::isFile);
        assertEquals(1, saved.length);
        assertArrayEquals(placeholder(), Files.readAllBytes(saved[0].toPath()));

        click(page.findViewById(R.id.ll_share));
        waitUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        // The started intent wraps the real one in EXTRA_INTENT, and the inner ACTION_SEND streams
        // a content URI of the provider.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.celebrityevent.provider/"));

        click(page.findViewById(R.id.ll_home));
        waitUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent setAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());

        click(viewer.findViewById(R.id.ll_back));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void viewerSharesAfterThePermissionIsGrantedFromTheRequest() {
        DetailOfEventActivity detail = openFirstEvent();
        clickItem(list(detail), 0);
        DetailViewActivity viewer = next(detail, DetailViewActivity.class);
        // Nothing was granted in this test, so share first asks for the permission under the
        // viewer's own share request code.
        click(((ViewPager) viewer.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.ll_share));
        assertEquals(DetailViewActivity.REQUEST_SHARE_WRITE, shadowOf(viewer).getLastRequestedPermission().requestCode);
        shadowOf(viewer).getNextStartedActivity(); // the permission request

        shadowOf(viewer.getApplication()).grantPermissions(STORAGE);
        // Delivering the grant with that code resumes the pending share, which then starts the
        // wrapped ACTION_SEND.
        viewer.onRequestPermissionsResult(DetailViewActivity.REQUEST_SHARE_WRITE, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }
}
