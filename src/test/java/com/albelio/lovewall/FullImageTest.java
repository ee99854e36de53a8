/*
 * Drives the full-image screen, launched with the URL of the local server's PNG in the "image"
 * extra. It checks the launch interstitial, the 1000 ms delay before Glide loads the picture, the
 * wallpaper dialog with a 500 ms preview and the rewarded placement, and the error toasts shown
 * when the write fails or nothing has loaded yet.
 */
package com.albelio.lovewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FullImageTest {
    private HttpServer server;
    private String url;
    private Full_Image activity;

    @Before
    public void open() throws Exception {
        server = TestSupport.serve();
        url = TestSupport.url(server, "/wall.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Full_Image.class)
                .putExtra("image", url);
        activity = Robolectric.buildActivity(Full_Image.class, intent).setup().visible().get();
    }

    @After
    public void close() {
        server.stop(0);
        Glide.tearDown();
    }

    @Test
    public void showsTheInterstitialThenTheImageFromTheUrl() throws Exception {
        ImageView image = activity.findViewById(R.id.fullImage);
        assertEquals("show Interstitial_Android: shown", TestSupport.lastAd());

        // Nothing is drawn at 999 ms, the PNG appears once the 1000 ms delay ends, and the
        // interstitial is loaded again 500 ms after that.
        TestSupport.idleFor(999);
        assertNull(image.getDrawable());
        TestSupport.idleFor(1);
        assertEquals(TestSupport.COLOUR, TestSupport.shown(image).getPixel(5, 5));

        TestSupport.idleFor(500);
        assertEquals("load Interstitial_Android", TestSupport.lastAd());
    }

    @Test
    public void setsTheShownImageAsWallpaperOrCancels() throws Exception {
        TestSupport.idleFor(1000);
        ImageView image = activity.findViewById(R.id.fullImage);
        TestSupport.shown(image);

        View apply = activity.findViewById(R.id.apply);
        Dialog dialog = TestSupport.openDialog(apply, 500);
        // Setting here shows and reloads the rewarded placement; after the cancel path the latest
        // toast is the URL from the extra.
        TestSupport.setWallpaper(dialog, image, "Rewarded_Android");
        TestSupport.cancelDialog(apply);
        assertEquals(url, ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = TestSupport.FailingWallpaper.class)
    public void reportsNoImageOrAFailedWriteAndOutlivesItsDelays() throws Exception {
        View apply = activity.findViewById(R.id.apply);
        // Before the delayed load runs, the view holds no image, so set reports that; once the
        // image is shown, the failing write reports the IOException message.
        TestSupport.failToSet(apply, "No Image To Set");
        TestSupport.idleFor(1000);
        TestSupport.shown(activity.findViewById(R.id.fullImage));
        TestSupport.failToSet(apply, "Error: disk full");

        // A second instance built from the same intent is destroyed with an apply click made and
        // its load not yet started; idling past both delays must not throw.
        ActivityController<Full_Image> left =
                Robolectric.buildActivity(Full_Image.class, activity.getIntent()).setup();
        left.get().findViewById(R.id.apply).performClick();
        left.pause().stop().destroy();
        TestSupport.idleFor(1000);
    }
}
