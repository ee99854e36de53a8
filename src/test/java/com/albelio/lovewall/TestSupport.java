package com.albelio.lovewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A solid-colour PNG served on 127.0.0.1, the ad log, waits on Glide's threads, the wallpaper
 * dialog that both screens open, and a wallpaper service whose writes fail.
 */
final class TestSupport {
    static final int COLOUR = Color.rgb(200, 40, 90);

    static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(COLOUR);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Serves the PNG at /wall.png and 404 everywhere else. */
    static HttpServer serve() throws IOException {
        byte[] png = png();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/wall.png");
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                if (found) {
                    body.write(png);
                }
            }
        });
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static List<String> adLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityAds")) {
            messages.add(item.msg);
        }
        return messages;
    }

    static String lastAd() {
        List<String> messages = adLog();
        return messages.get(messages.size() - 1);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets real time pass for Glide's threads while running the main looper, until done. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static Bitmap shown(ImageView view) throws InterruptedException {
        until(() -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Clicks apply; the dialog's preview stays empty until previewDelay ends, then shows the PNG. */
    static Dialog openDialog(View apply, long previewDelay) throws InterruptedException {
        apply.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView preview = dialog.findViewById(R.id.dilog_image);
        idleFor(previewDelay - 1);
        assertNull(preview.getDrawable());
        idleFor(1);
        assertEquals(COLOUR, shown(preview).getPixel(5, 5));
        return dialog;
    }

    /** Clicks set: image's bitmap is the wallpaper, placement is shown and reloaded, dialog closed. */
    static void setWallpaper(Dialog dialog, ImageView image, String placement)
            throws InterruptedException {
        dialog.findViewById(R.id.set).performClick();
        WallpaperManager wallpaper = WallpaperManager.getInstance(image.getContext());
        assertTrue(shown(image).sameAs(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        assertEquals("Wallpaper Added Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("show " + placement + ": shown", lastAd());
        assertFalse(dialog.isShowing());
        idleFor(1500);
        assertEquals("load " + placement, lastAd());
    }

    /** Opens the dialog again and clicks cancel: it closes, the interstitial is shown and reloaded. */
    static void cancelDialog(View apply) {
        apply.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("show Interstitial_Android: shown", lastAd());
        idleFor(1500);
        assertEquals("load Interstitial_Android", lastAd());
    }

    /** Clicks apply then set: the toast tells why, no ad is shown, and the dialog closes. */
    static void failToSet(View apply, String toast) {
        List<String> ads = adLog();
        apply.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.set).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(ads, adLog());
        assertFalse(dialog.isShowing());
    }

    /** A wallpaper service whose every write fails with an I/O error. */
    @Implements(WallpaperManager.class)
    public static class FailingWallpaper {
        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which)
                throws IOException {
            throw new IOException("disk full");
        }
    }
}
