/*
 * Drives the custom-image screen under Robolectric against a local HTTP server that serves a
 * solid-colour PNG at /wall.png and 404 elsewhere. Tests advance the main looper's clock to pin
 * each delay to the millisecond, wait in real time for Glide's background loads, and read the ad
 * log's last entry to see which placement was shown or reloaded. The server and Glide are torn
 * down after every test.
 */
package com.albelio.lovewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CustomImageTest {
    /**
     * Holds the file that pickPng writes; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private ActivityController<Custom_Image> controller;
    private Custom_Image activity;
    private EditText field;
    private ImageView image;
    private View apply;

    /**
     * setup() runs create, start and resume before visible(), so the screen's launch interstitial
     * has already been shown when a test body begins.
     */
    @Before
    public void open() throws Exception {
        server = TestSupport.serve();
        controller = Robolectric.buildActivity(Custom_Image.class).setup().visible();
        activity = controller.get();
        field = activity.findViewById(R.id.editTextText);
        image = activity.findViewById(R.id.fullImage2);
        apply = activity.findViewById(R.id.apply2);
    }

    /**
     * Glide.tearDown clears Glide's singleton so a bitmap loaded in one test cannot satisfy a wait
     * in the next.
     */
    @After
    public void close() {
        server.stop(0);
        Glide.tearDown();
    }

    @Test
    public void loadsTheImageAtATypedUrl() throws Exception {
        assertEquals("show Interstitial_Android: shown", TestSupport.lastAd());
        field.setText(TestSupport.url(server, "/wall.png"));
        activity.findViewById(R.id.linearLayout2).performClick();

        // The load waits 1000 ms: at 999 ms nothing is drawn, one more millisecond starts it, and
        // shown then polls until Glide delivers the 40x30 PNG, any pixel of which, such as (5, 5),
        // is COLOUR.
        TestSupport.idleFor(999);
        assertNull(image.getDrawable());
        TestSupport.idleFor(1);
        assertEquals(TestSupport.COLOUR, TestSupport.shown(image).getPixel(5, 5));
        assertEquals(View.VISIBLE, apply.getVisibility());
        TestSupport.idleFor(500);
        assertEquals("load Interstitial_Android", TestSupport.lastAd());
    }

    @Test
    public void rejectsAnEmptyMalformedOrImagelessUrl() throws Exception {
        // An empty field raises both a toast and a field error, and text that is not a URL is
        // rejected at once, with no looper time passing.
        activity.findViewById(R.id.linearLayout2).performClick();
        assertEquals("Please Enter Image Url", ShadowToast.getTextOfLatestToast());
        assertEquals("Required", field.getError().toString());

        field.setText("not a url");
        activity.findViewById(R.id.linearLayout2).performClick();
        assertEquals("Image Url Is Invalided", ShadowToast.getTextOfLatestToast());

        // Reset so the wait below can end only on a toast raised by the failed load, not on the
        // earlier one.
        ShadowToast.reset();
        field.setText(TestSupport.url(server, "/missing.png"));
        activity.findViewById(R.id.linearLayout2).performClick();
        // The 404 surfaces on Glide's threads after the 1000 ms delay, so the toast is polled for
        // in real time; apply stays hidden because no image arrived.
        TestSupport.idleFor(1000);
        TestSupport.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Image Url Is Invalided", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, apply.getVisibility());
    }

    @Test
    public void picksAnImageFromTheDevice() throws Exception {
        // The card click sends a content request for any image type with request code 1000, and it
        // reveals apply exactly 2000 ms later, whether or not a file is picked.
        activity.findViewById(R.id.cardView3).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, sent.intent.getAction());
        assertEquals("image/*", sent.intent.getType());
        assertEquals(1000, sent.requestCode);
        TestSupport.idleFor(1999);
        assertEquals(View.GONE, apply.getVisibility());
        TestSupport.idleFor(1);
        assertEquals(View.VISIBLE, apply.getVisibility());

        Uri uri = pickPng(sent.intent);
        assertEquals(uri.toString(), ShadowToast.getTextOfLatestToast());
        assertEquals(TestSupport.COLOUR, TestSupport.shown(image).getPixel(5, 5));

        // A cancelled result and an OK result without data both leave the very same drawable
        // object in place.
        Object before = image.getDrawable();
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        assertSame(before, image.getDrawable());
    }

    @Test
    public void setsTheCustomImageAsWallpaperOrCancels() throws Exception {
        activity.findViewById(R.id.cardView3).performClick();
        pickPng(shadowOf(activity).getNextStartedActivityForResult().intent);
        TestSupport.idleFor(2000);

        Dialog dialog = TestSupport.openDialog(apply, 1000);
        TestSupport.setWallpaper(dialog, image, "Interstitial_Android");
        TestSupport.cancelDialog(apply);
    }

    @Test
    @Config(shadows = TestSupport.FailingWallpaper.class)
    public void reportsNoImageOrAFailedWriteAndOutlivesItsDelays() throws Exception {
        // FailingWallpaper makes every setBitmap throw; with nothing picked, set reports the
        // missing image, and after a pick it reports the IOException message after an "Error: "
        // prefix.
        activity.findViewById(R.id.cardView3).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        TestSupport.idleFor(2000);
        TestSupport.failToSet(apply, "No Image To Set");

        pickPng(sent);
        TestSupport.failToSet(apply, "Error: disk full");

        // A URL load is started and the activity destroyed before its 1000 ms delay ends; idling
        // afterwards passes only if the late callbacks do not throw.
        field.setText(TestSupport.url(server, "/wall.png"));
        activity.findViewById(R.id.linearLayout2).performClick();
        controller.pause().stop().destroy();
        TestSupport.idleFor(1000);
    }

    /**
     * Writes the PNG to a temporary file and hands its file URI back as the OK result for the sent
     * request, the way a picker returns data.
     */
    private Uri pickPng(Intent sent) throws Exception {
        File file = folder.newFile("picked.png");
        Files.write(file.toPath(), TestSupport.png());
        Uri uri = Uri.fromFile(file);
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent().setData(uri));
        return uri;
    }
}
