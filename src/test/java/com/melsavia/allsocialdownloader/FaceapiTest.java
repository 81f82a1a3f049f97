/*
 * Checks that faceapi loads the mobile start page and injects the shared video script after each
 * finished page. It also checks that the script's report through the set bridge becomes the
 * download dialog's arguments.
 */
package com.melsavia.allsocialdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

import app.media.MediaScripts;

@RunWith(RobolectricTestRunner.class)
public class FaceapiTest {

    @Test
    public void scriptRunsAfterEachPageAndItsReportOpensTheDialog() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        faceapi activity = Robolectric.setupActivity(faceapi.class);
        assertEquals("Facebook Downloader", activity.getSupportActionBar().getTitle());
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("https://m.facebook.com/", web.getLastLoadedUrl());

        // Calling the client's onPageFinished by hand stands for a page load; the script then goes
        // through loadUrl as a javascript: link.
        web.getWebViewClient().onPageFinished(activity.webView, "https://m.facebook.com/story");
        assertEquals(MediaScripts.getVideoScript(), web.getLastLoadedUrl());

        // the script calls set.onVSSI(json, document.title, location.href) through the bridge
        Object set = web.getJavascriptInterface("set");
        // Reflection reaches the bridge method whatever the bridge class is, and the
        // JavascriptInterface annotation is what lets page script call it.
        Method onVSSI = set.getClass().getMethod("onVSSI", String.class, String.class, String.class);
        assertTrue(onVSSI.isAnnotationPresent(JavascriptInterface.class));
        onVSSI.invoke(set, "[\"https://video.example/a.mp4\",\"https://video.example/b.mp4\"]", "A title", "https://m.facebook.com/story");

        // faceapi is passed to the instaapi helper, so it opens the same dialog tagged
        // fragment_info.
        Bundle args = InstaapiTest.dialogArguments(activity);
        // the dialog drops duplicates through a set, which loses the order
        assertEquals(new HashSet<>(Arrays.asList("https://video.example/a.mp4", "https://video.example/b.mp4")),
                new HashSet<>(args.getStringArrayList("videolist")));
        // The page title handed to the bridge becomes the desc argument.
        assertEquals("A title", args.getString("desc"));
    }
}
