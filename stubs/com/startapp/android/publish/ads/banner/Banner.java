// Stand-in for Start.io's Banner, which no registry here serves: an empty view; no ad ever loads.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
    }
}
