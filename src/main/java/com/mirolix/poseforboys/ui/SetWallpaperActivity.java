/*
 * Both static fields of Constants must be set before this activity starts; the details screen sets
 * them when its Set button saves the image. The preview loads the Uri, and the button streams the
 * File into WallpaperManager, then toasts and finishes.
 */
package com.mirolix.poseforboys.ui;

import android.app.WallpaperManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirolix.poseforboys.R;
import com.mirolix.poseforboys.utils.Constants;
import com.mirolix.poseforboys.utils.Utility;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the downloaded wallpaper (Constants.uri_setwall) and sets Constants.file as the device
 * wallpaper.
 */
public class SetWallpaperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        ImageView imageView = findViewById(R.id.iv_set_wallpaper);
        Picasso.with(this).load(Constants.uri_setwall).into(imageView);

        findViewById(R.id.btnSetWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // try-with-resources closes the stream on success and on error. A missing file
                // throws FileNotFoundException, an IOException, so it gets the retry toast.
                try (InputStream stream = new FileInputStream(Constants.file)) {
                    WallpaperManager.getInstance(SetWallpaperActivity.this).setStream(stream);
                    Utility.toast(SetWallpaperActivity.this, getString(R.string.wallpaper_set));
                    // Closes only after success; on failure the screen stays open for another try.
                    finish();
                } catch (IOException e) {
                    Utility.toast(SetWallpaperActivity.this, getString(R.string.please_try_again));
                }
            }
        });
    }
}
