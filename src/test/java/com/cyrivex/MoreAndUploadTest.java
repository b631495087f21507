/*
 * Exercises the More tab and UploadActivity. It checks the disclaimer and privacy texts, the share
 * chooser, opening the upload screen and rating the app in the store. It then checks that an
 * upload is refused without a photo or with a blank name, and accepted once both are given. Each
 * started intent is read from the activity's shadow and built into its activity where needed.
 */
package com.cyrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivex.ui.MainActivity;
import com.cyrivex.ui.PrivacyPolicyActivity;
import com.cyrivex.ui.UploadActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class MoreAndUploadTest extends AppTesting {

    @Test
    public void moreOpensTheTextsSharesRatesAndUploads() {
        MainActivity activity = launch(5).get();
        click(activity.findViewById(R.id.tv_disclaimer));
        // Disclaimer and privacy policy both open PrivacyPolicyActivity, each with its own text.
        PrivacyPolicyActivity disclaimer = next(activity, PrivacyPolicyActivity.class);
        assertEquals(activity.getString(R.string.disclaimer_text), ((TextView) disclaimer.findViewById(R.id.tv_content)).getText().toString());
        click(activity.findViewById(R.id.tv_privacy_policy));
        PrivacyPolicyActivity policy = next(activity, PrivacyPolicyActivity.class);
        assertEquals(activity.getString(R.string.privacy_policy_text), ((TextView) policy.findViewById(R.id.tv_content)).getText().toString());

        click(activity.findViewById(R.id.tv_share));
        // Share starts a chooser that wraps the plain-text share intent in EXTRA_INTENT, and the
        // shared text ends with the store link.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.cyrivex"));

        click(activity.findViewById(R.id.tv_upload));
        next(activity, UploadActivity.class);

        click(activity.findViewById(R.id.tv_rateus));
        // Rate us opens the market URI for the app's id.
        assertEquals("market://details?id=com.cyrivex", shadowOf(activity).getNextStartedActivity().getDataString());
        // checkActivities(true) makes starting an intent that no activity handles throw, so the
        // second click shows the failure toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(activity.findViewById(R.id.tv_rateus));
        assertEquals(" unable to find this app on playstore", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadSendsTheChosenPhotoWithTheNames() throws Exception {
        MainActivity main = launch(5).get();
        click(main.findViewById(R.id.tv_upload));
        UploadActivity activity = next(main, UploadActivity.class);
        ((EditText) activity.findViewById(R.id.et_event_name)).setText("Charity Ball");
        ((EditText) activity.findViewById(R.id.et_celebrity_name)).setText("Ava Stone");
        click(activity.findViewById(R.id.tv_send)); // no photo yet
        assertEquals("Please choose a photo and fill both names", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.tv_choose));
        // Choosing a photo asks for any image through GET_CONTENT.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), getClass().getResourceAsStream("/placeholder.png").readAllBytes());
        // The result hands back a file URI for a temporary PNG copied from the test resources.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ((EditText) activity.findViewById(R.id.et_event_name)).setText(" ");
        // A name made of one space counts as empty, so the form is refused and no upload request
        // is sent.
        click(activity.findViewById(R.id.tv_send));
        assertEquals("Please choose a photo and fill both names", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.contains("/apps/celebrity/api/upload"));

        ((EditText) activity.findViewById(R.id.et_event_name)).setText("Charity Ball");
        // performClick without idling lets the test see the progress dialog before the upload
        // finishes.
        activity.findViewById(R.id.tv_send).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> !server.uploads.isEmpty());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The server receives both names and the whole photo, since its byte count equals the
        // file's length.
        assertEquals("Charity Ball", server.uploads.get(0).get("event_name"));
        assertEquals("Ava Stone", server.uploads.get(0).get("celebrity_name"));
        assertEquals(String.valueOf(photo.length()), server.uploads.get(0).get("image_bytes"));
        assertEquals("Thank you. Your photo has been uploaded for review.", ShadowToast.getTextOfLatestToast());
    }
}
