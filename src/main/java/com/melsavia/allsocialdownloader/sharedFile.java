package com.melsavia.allsocialdownloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of text shared to the app. It keeps the shared text in url and opens MainActivity, which
 * forwards it to the matching service screen and clears it.
 */
public class sharedFile extends Activity {

    static String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if (text != null) {
            url = text;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
