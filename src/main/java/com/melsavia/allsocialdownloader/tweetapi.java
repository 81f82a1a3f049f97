package com.melsavia.allsocialdownloader;

import android.os.Bundle;

/**
 * Twitter downloader: works as instaapi does, with its own title, colour, example link and app.
 */
public class tweetapi extends instaapi {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setService(R.string.mn_tweetapi, R.color.tweet, "https://twitter.com/XXXXXXXX/status/XXXXXXXX", "com.twitter.android");
    }
}
