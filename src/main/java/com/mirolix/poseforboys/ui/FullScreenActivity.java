/*
 * Shows one image full screen: Picasso loads the URL from the walls_url extra into iv_full_screen.
 */
package com.mirolix.poseforboys.ui;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirolix.poseforboys.R;
import com.mirolix.poseforboys.utils.Constants;
import com.squareup.picasso.Picasso;

/**
 * The image of the "walls_url" extra, alone and filling the screen.
 */
public class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        ImageView imageView = findViewById(R.id.iv_full_screen);
        // Picasso loads in the background, so the ImageView stays empty until the download ends;
        // DetailsTest waits for its drawable.
        Picasso.with(this).load(getIntent().getStringExtra(Constants.WALLS_URL)).into(imageView);
    }
}
