/*
 * Builds its screen in code: a padded TextView inside a ScrollView that shows the download guide.
 */
package com.melsavia.allsocialdownloader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Help: the steps to download a post.
 */
public class guideapp extends AppCompatActivity {

    /**
     * This is a field so that guideapp2 can replace the text after this onCreate has run.
     */
    TextView guide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guide = new TextView(this);
        // Converts 16 dp to pixels; for example, density 2 gives 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        guide.setPadding(padding, padding, padding, padding);
        guide.setText(R.string.guide_download);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(guide);
        setContentView(scroll);
    }
}
