package com.melsavia.allsocialdownloader;

import android.os.Bundle;

/**
 * Pinterest downloader: works as instaapi does, with its own title, colour, example link and app.
 */
public class pinterest extends instaapi {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setService(R.string.mn_pinterest, R.color.pin, "https://www.pinterest.com/pin/XXXXXXXX", "com.pinterest");
    }
}
