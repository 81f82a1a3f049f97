package com.melsavia.allsocialdownloader;

import android.os.Bundle;

/**
 * Dailymotion downloader: works as instaapi does, with its own title, colour, example link and app.
 */
public class dailymotion extends instaapi {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setService(R.string.mn_dailymotion, R.color.daily, "https://www.dailymotion.com/video/XXXXXXXX", "com.dailymotion.dailymotion");
    }
}
