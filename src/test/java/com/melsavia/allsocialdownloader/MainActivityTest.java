/*
 * Checks what the first MainActivity start writes to its shared preferences and which folder it
 * creates. It also checks which screens its tiles, options menu and drawer open. Text shared from
 * other apps is followed through sharedFile and MainActivity to a service-specific screen, and
 * InstaapiTest reuses the forwarded helper.
 */
package com.melsavia.allsocialdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchWritesPrefsAndOpensScreensFromTilesMenuAndDrawer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The default of true makes these asserts fail unless the first start stored false.
        assertFalse(MainActivity.sharedPref.getBoolean("isFistTime", true));
        assertFalse(MainActivity.sharedPref.getBoolean("pref_notification", true));
        // pref_dir is set to an AllSocialDownloader folder on external storage, and that directory
        // is created.
        File folder = new File(Environment.getExternalStorageDirectory(), "AllSocialDownloader");
        assertEquals(folder.getPath(), MainActivity.sharedPref.getString("pref_dir", ""));
        assertTrue(folder.isDirectory());

        RecyclerView tiles = activity.findViewById(R.id.my_recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        // There are twelve tiles, and position 1 opens whatsappapi.
        assertEquals(12, tiles.getAdapter().getItemCount());
        ShadowActivity shadow = shadowOf(activity);
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(whatsappapi.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The gotwitter options item opens tweetapi.
        shadow.clickMenuItem(R.id.gotwitter);
        assertEquals(tweetapi.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // The drawer handler is called directly with the queue item rather than through a tap.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.queue));
        assertEquals(queue.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharedLinksAreForwardedToTheirScreens() {
        Robolectric.setupActivity(MainActivity.class);
        // The link may sit inside other text.
        assertEquals(tweetapi.class.getName(), forwarded("look https://twitter.com/a/status/1").getComponent().getClassName());
        assertEquals(instaapi.class.getName(), forwarded("https://www.instagram.com/p/X").getComponent().getClassName());
        // The link is passed on unchanged in the sharedurl extra.
        assertEquals("https://www.instagram.com/p/X", forwarded("https://www.instagram.com/p/X").getStringExtra("sharedurl"));
        // a link of no known service is dropped, and the text is not forwarded twice
        assertNull(forwarded("https://example.com/x"));
        // sharedFile.url is static state that MainActivity reads, and it is empty after the
        // unknown link is dropped.
        assertEquals("", sharedFile.url);
    }

    /** Shares text to the app as another app does and returns the screen MainActivity opens. */
    static Intent forwarded(String text) {
        // A plain text ACTION_SEND, the kind another app's share sheet sends.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        sharedFile share = Robolectric.buildActivity(sharedFile.class, send).setup().get();
        // sharedFile first hands over to MainActivity, as the next assert checks.
        Intent main = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // This is null when MainActivity starts nothing, as it does for an unknown link.
        return shadowOf(activity).getNextStartedActivity();
    }
}
