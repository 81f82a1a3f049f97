package com.melsavia.allsocialdownloader;

import android.os.Bundle;

/**
 * Help: the steps to repost a post and to save WhatsApp statuses.
 */
public class guideapp2 extends guideapp {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guide.setText(R.string.guide_repost);
    }
}
