package com.melsavia.allsocialdownloader;

import android.os.Bundle;

/**
 * Keek downloader: works as instaapi does, with its own title, colour, example link and app.
 */
public class keek extends instaapi {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setService(R.string.mn_keek, R.color.k, "https://www.keek.com/keek/XXXXXXXX", "com.keek");
    }
}
