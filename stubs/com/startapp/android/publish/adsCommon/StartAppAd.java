// Stand-in for Start.io's StartAppAd: no ad ever loads, so isReady answers false and showAd does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public enum AdMode {
        AUTOMATIC
    }

    public StartAppAd(Context context) {
    }

    public boolean loadAd(AdMode adMode) {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public boolean showAd() {
        return false;
    }

    public void onBackPressed() {
    }
}
