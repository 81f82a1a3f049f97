package com.melsavia.allsocialdownloader;

import android.os.Bundle;

/**
 * Instagram story downloader: works as instaapi does, with its own title, colour, example link and app.
 */
public class getaway extends instaapi {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setService(R.string.mn_getaway, R.color.insta, "https://www.instagram.com/stories/XXXXXXXX/XXXXXXXX", "com.instagram.android");
    }
}
