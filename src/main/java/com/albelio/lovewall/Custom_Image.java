/*
 * Lets the user pick an image through a content picker or load one from a typed URL into
 * imageView, then confirm in a dialog and set it as the system wallpaper. imageView is the shared
 * state: the dialog preview copies its drawable and background() reads its bitmap. The apply
 * button starts hidden and appears after a URL load succeeds or 2000 ms after the picker opens. An
 * interstitial shows on opening, on cancel and after a successful set, each followed by a delayed
 * reload through Ads.
 */
package com.albelio.lovewall;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.unity3d.ads.UnityAds;

import java.io.IOException;

public class Custom_Image extends AppCompatActivity {
EditText editText;
Button button;
ImageView imageView;
/**
 * urlCard starts a load from the typed URL; cardView3 opens the image picker.
 */
CardView urlCard,cardView3;
/**
 * Tags the picker request so onActivityResult handles only its own result.
 */
private static final int REQUEST_CODE = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_image);

        editText = findViewById(R.id.editTextText);
        button = findViewById(R.id.apply2);
        imageView = findViewById(R.id.fullImage2);
        urlCard = findViewById(R.id.linearLayout2);
        cardView3 = findViewById(R.id.cardView3);
        // The interstitial loaded earlier is shown on entry, and the next one is queued 1500 ms
        // later so the cancel and set paths have one to show.
        UnityAds.show(this, AllData.InterID);
        Ads.UNITY_INTERSTITIAL_ADSLOAD_DELAYED();
        // Hidden until there is something to apply; it is shown again by the picker timer or
        // onResourceReady.
        button.setVisibility(View.GONE);

        cardView3.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

            startActivityForResult(intent, REQUEST_CODE);
            // The button appears 2000 ms after the picker opens whether or not an image is chosen,
            // which is why background() checks for a BitmapDrawable itself.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    button.setVisibility(View.VISIBLE);
                }
            },2000);
        });

        urlCard.setOnClickListener(view -> {

            String url = editText.getText().toString();
            // An empty field gets both a toast and an inline error, and no load is attempted.
            if (url.isEmpty()){
                Toast.makeText(this, "Please Enter Image Url", Toast.LENGTH_SHORT).show();
                editText.setError("Required");
            }
            else {
                // isValidUrl only checks the form of the string; a well-formed URL that does not
                // give an image ends in onLoadFailed instead.
                if (URLUtil.isValidUrl(url)){
                    loadImage();
                }else{
                    Toast.makeText(this, "Image Url Is Invalided", Toast.LENGTH_SHORT).show();
                }
            }});
        //Click apply Button;
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(Custom_Image.this);
                dialog.setContentView(R.layout.alert_dialog);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.show();

                Button setButton = dialog.findViewById(R.id.set);
                Button cancel = dialog.findViewById(R.id.cancel);
                ImageView image = dialog.findViewById(R.id.dilog_image);
                // The preview copies imageView's current drawable 1000 ms after the dialog shows;
                // the isDestroyed check keeps Glide from starting on a finished activity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) Glide.with(Custom_Image.this).load(imageView.getDrawable()).into(image);
                    }
                },1000);
                setButton.setOnClickListener(view1 -> {
                    background();
                    dialog.dismiss();
                });
                // Cancelling closes the dialog, then shows an interstitial and queues the next
                // load.
                cancel.setOnClickListener(view1 ->{
                    dialog.dismiss();
                           UnityAds.show(Custom_Image.this, AllData.InterID);
                           Ads.UNITY_INTERSTITIAL_ADSLOAD_DELAYED();

                });
            }
        });
    }

    /**
     * Waits 1000 ms, then glideImageLoad reads editText afresh, so the text present when the timer
     * fires is what loads, not the text that passed validation.
     */
    private void loadImage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) glideImageLoad();
            }
        },1000);
    }
    /**
     * Only a shown BitmapDrawable is set; without one a toast says so. A failed write shows only
     * the error toast, so the ad shows only on success.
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
            UnityAds.show(this, AllData.InterID);
            Ads.UNITY_INTERSTITIAL_ADSLOAD_DELAYED();
        } catch (IOException e) {
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void glideImageLoad() {
        Glide.with(Custom_Image.this)
                .load(editText.getText().toString())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Toast.makeText(Custom_Image.this, "Image Url Is Invalided", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A successful URL load is what makes the apply button visible on this
                        // path.
                        button.setVisibility(View.VISIBLE);
                        return false;
                    }

                }).into(imageView);}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker usually returns null data, which this check skips, so imageView keeps
        // its earlier image.
        if (requestCode == REQUEST_CODE && data != null && data.getData() != null) {
            // Get the image URI
            Uri imageUri = data.getData();

            try {
                // The picked URI is shown as a toast before setImageURI displays it.
                Toast.makeText(this, imageUri.toString(), Toast.LENGTH_SHORT).show();
                // Display the image in the ImageView
                imageView.setImageURI(imageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
