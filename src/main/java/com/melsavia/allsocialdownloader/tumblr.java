package com.melsavia.allsocialdownloader;

import android.os.Bundle;

/**
 * Tumblr downloader: works as instaapi does, with its own title, colour, example link and app.
 */
public class tumblr extends instaapi {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setService(R.string.mn_tumblr, R.color.tumb, "https://XXXXXXXX.tumblr.com/post/XXXXXXXX", "com.tumblr");
    }
}
