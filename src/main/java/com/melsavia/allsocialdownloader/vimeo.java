package com.melsavia.allsocialdownloader;

import android.os.Bundle;

/**
 * Vimeo downloader: works as instaapi does, with its own title, colour, example link and app.
 */
public class vimeo extends instaapi {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setService(R.string.mn_vimeo, R.color.vim, "https://vimeo.com/XXXXXXXX", "com.vimeo.android.videoapp");
    }
}
