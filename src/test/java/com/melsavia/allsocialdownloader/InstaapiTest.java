/*
 * Exercises instaapi and the screens that share its flow. Text in the link box is fetched from a
 * local TestServer, and og meta tags and JSON fragments in the page become media lists and a
 * caption. The result opens a dialog tagged fragment_info whose arguments carry those lists and
 * the caption, while failures show toasts instead. The tests also open screens from the main tiles
 * and from shared links, and dialogArguments is offered for reuse by other tests.
 */
package com.melsavia.allsocialdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InstaapiTest {

    @Before
    public void setUp() {
        // MainActivity.sharedPref is static and is set when MainActivity starts, so each test
        // launches it first.
        Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void fetchedPageOpensTheDialogWithItsMediaAndCaption() throws Exception {
        try (TestServer server = new TestServer()) {
            // The page has one video, an absolute image whose query holds an &amp; entity, a
            // relative image and a caption JSON line.
            String link = server.serve("/p/1", "<meta property=\"og:video\" content=\"http://v.example/a.mp4\" />\n"
                    + "<meta property=\"og:image\" content=\"http://i.example/a.jpg?x=1&amp;y=2\" />\n"
                    + "<meta property=\"og:image\" content=\"/relative.jpg\" />\n"
                    + "{\"caption\": \"hello world\"}\n");
            instaapi activity = Robolectric.setupActivity(instaapi.class);
            ((EditText) activity.findViewById(R.id.webobo)).setText("see " + link);
            // Advances the main looper clock by three seconds, running any main-thread work due in
            // that time, before the button is pressed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            activity.findViewById(R.id.btnshow).performClick();

            Bundle args = dialogArguments(activity);
            assertEquals(Collections.singletonList("http://v.example/a.mp4"), args.getStringArrayList("videolist"));
            // &amp; is decoded to &, and /relative.jpg is not listed, so one image remains.
            assertEquals(Collections.singletonList("http://i.example/a.jpg?x=1&y=2"), args.getStringArrayList("imagelist"));
            // The caption value from the JSON line becomes desc.
            assertEquals("hello world", args.getString("desc"));
        }
    }

    @Test
    public void textWithoutALinkOrAPageWithoutMediaShowsItsToast() throws Exception {
        instaapi activity = Robolectric.setupActivity(instaapi.class);
        ((EditText) activity.findViewById(R.id.webobo)).setText("no link here");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.findViewById(R.id.btnshow).performClick();
        // Text with no link gets the check-URL toast as soon as the button is clicked.
        assertEquals("Please Check Url. if correct!", ShadowToast.getTextOfLatestToast());

        try (TestServer server = new TestServer()) {
            // an unknown page answers 404, whose body the fetch reads as empty
            ((EditText) activity.findViewById(R.id.webobo)).setText(server.url("/missing"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            activity.findViewById(R.id.btnshow).performClick();
            // The fetch may finish after the click returns, so the test waits for the no-result
            // toast.
            TestServer.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "There is No result to show. please try Other Link!".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        }
        // Neither failure opens the dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_info"));
    }

    @Test
    public void sharedTwitterLinkIsFetchedByTweetapiWithItsStreams() throws Exception {
        try (TestServer server = new TestServer()) {
            // The server path contains twitter.com/a/status/1, so the shared link is routed to
            // tweetapi.
            String link = server.serve("/twitter.com/a/status/1",
                    "<meta property=\"og:video\" content=\"http://v.example/t.mp4\" />\n"
                    + "<meta property=\"og:image\" content=\"http://i.example/t.jpg\" />\n"
                    + "<script>var s = \"http://s.example/live/index.m3u8?token=1\";</script>\n");
            // forwarded shares the link through sharedFile and MainActivity and returns the intent
            // that starts tweetapi.
            tweetapi activity = Robolectric.buildActivity(tweetapi.class, MainActivityTest.forwarded(link)).setup().get();
            assertEquals("Twitter Downloader", activity.getSupportActionBar().getTitle());

            Bundle args = dialogArguments(activity);
            assertEquals(Arrays.asList("http://v.example/t.mp4"), args.getStringArrayList("videolist"));
            assertEquals(Arrays.asList("http://i.example/t.jpg"), args.getStringArrayList("imagelist"));
            // The m3u8 link found inside the script text, with its query kept, goes to a third
            // list.
            assertEquals(Arrays.asList("http://s.example/live/index.m3u8?token=1"), args.getStringArrayList("m3u8list"));
        }
    }

    @Test
    public void tilesOpenSubclassesWithTheirOwnTitleAndApp() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView tiles = main.findViewById(R.id.my_recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        // The tile at position 3 opens getaway, which shows its own title.
        tiles.findViewHolderForAdapterPosition(3).itemView.performClick();
        getaway story = Robolectric.buildActivity(getaway.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Instagram Story Downloader", story.getSupportActionBar().getTitle());

        // Position 9 must be scrolled into view and laid out before it has a view holder to click.
        tiles.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        tiles.findViewHolderForAdapterPosition(9).itemView.performClick();
        vimeo vimeo = Robolectric.buildActivity(vimeo.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Vimeo Downloader", vimeo.getSupportActionBar().getTitle());
        // The go menu item starts a market: link that names the matching app's package.
        shadowOf(vimeo).clickMenuItem(R.id.go);
        assertEquals("market://details?id=com.vimeo.android.videoapp",
                shadowOf(vimeo.getApplication()).getNextStartedActivity().getDataString());
    }

    /**
     * Waits until the fragment tagged fragment_info is added, then returns the arguments the
     * activity gave it. It is static and package-visible so FaceapiTest can reuse it, and callers
     * also pass tweetapi and faceapi.
     */
    static Bundle dialogArguments(final instaapi activity) throws Exception {
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("fragment_info") != null;
            }
        });
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("fragment_info");
        return dialog.getArguments();
    }
}
