package com.melsavia.allsocialdownloader;

import android.os.Bundle;

/**
 * Vine downloader: works as instaapi does, with its own title, colour, example link and app.
 */
public class vine extends instaapi {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setService(R.string.mn_vine, R.color.vin, "https://vine.co/v/XXXXXXXX", "co.vine.android");
    }
}
