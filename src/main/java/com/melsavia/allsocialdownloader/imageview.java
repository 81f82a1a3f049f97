/*
 * Builds a full-screen ImageView in code and has Picasso load the image into it.
 */
package com.melsavia.allsocialdownloader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows the image at the "src" link.
 */
public class imageview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        // Picasso fetches the image in the background and fills the view when it arrives, so
        // onCreate returns at once.
        Picasso.with(getApplicationContext()).load(getIntent().getStringExtra("src")).into(image);
    }
}
