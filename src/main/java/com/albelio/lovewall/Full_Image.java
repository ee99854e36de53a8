/*
 * Shows the image named by the "image" intent extra and lets the user set it as the system
 * wallpaper after confirming in a dialog. Glide loads the extra into imageView 1000 ms after an
 * interstitial is shown, and background() reads the bitmap from imageView, so setting succeeds
 * only once that load has finished. Cancel shows another interstitial; a successful set shows the
 * rewarded placement, and each show is followed by a delayed reload through Ads.
 */
package com.albelio.lovewall;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.unity3d.ads.UnityAds;

import java.io.IOException;

public class Full_Image extends AppCompatActivity {
    private ImageView imageView;
    private Button button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        // The interstitial is shown on entry, and the next one is queued 1500 ms later for the
        // cancel path.
        UnityAds.show(this, AllData.InterID);
        Ads.UNITY_INTERSTITIAL_ADSLOAD_DELAYED();
        imageView = findViewById(R.id.fullImage);
        button = findViewById(R.id.apply);
        // The load starts 1000 ms after the interstitial is shown, unless the screen is gone by
        // then. Until then imageView holds only what the layout gives it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) Glide.with(Full_Image.this).load(getIntent().getStringExtra("image")).into(imageView);

            }
        },1000);

        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(Full_Image.this);
                dialog.setContentView(R.layout.alert_dialog);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.show();

                Button setButton = dialog.findViewById(R.id.set);
                Button cancel = dialog.findViewById(R.id.cancel);
                ImageView image = dialog.findViewById(R.id.dilog_image);
                 // The dialog preview loads the same extra again rather than copying imageView,
                 // 500 ms after the dialog opens.
                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         if (!isDestroyed()) Glide.with(Full_Image.this).load(getIntent().getStringExtra("image")).into(image);
                     }
                 },500);
                // background() runs before dismiss, so its check and toasts act on the image
                // already in imageView.
                setButton.setOnClickListener(view1 -> {
                    background();
                    dialog.dismiss();
                });
                // Cancelling closes the dialog, shows an interstitial, queues the next load and
                // toasts the extra's text.
                cancel.setOnClickListener(view1 ->{
                      dialog.dismiss();
                      UnityAds.show(Full_Image.this, AllData.InterID);
                      Ads.UNITY_INTERSTITIAL_ADSLOAD_DELAYED();
                    Toast.makeText(Full_Image.this, getIntent().getStringExtra("image"), Toast.LENGTH_SHORT).show();

                });
            }
        });
    }
    /**
     * Only a shown BitmapDrawable is set; without one a toast says so. Unlike Custom_Image, success
     * shows the rewarded placement and queues its reload. A failed write shows only the error toast.
     */
    private void background() {
        if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
            Toast.makeText(this, "No Image To Set", Toast.LENGTH_SHORT).show();
            return;
        }
        // Add the image to the WallpaperManager
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        try {
            wallpaperManager.setBitmap(bitmap);
            Toast.makeText(this, "Wallpaper Added Successfully", Toast.LENGTH_SHORT).show();
            UnityAds.show(this, AllData.RewardID);
            Ads.UNITY_REWARDED_ADSLOAD_DELAYED();
        } catch (IOException e) {
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
