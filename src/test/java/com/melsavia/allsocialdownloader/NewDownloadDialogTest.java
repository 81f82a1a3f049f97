/*
 * Tests newDownloadDialog as instaapi shows it. The open helper fills the activity's image, video
 * and stream lists and caption, calls showDownloadDialog and returns the dialog's view; rows with
 * suffix 1 stand for the first item of each list. Row clicks enqueue a DownloadManager request,
 * wait for the storage permission, join stream segments into one file, copy text or open the
 * viewers. Storage permission is granted in setUp, and the one test that needs it missing denies
 * it itself.
 */
package com.melsavia.allsocialdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NewDownloadDialogTest {

    private instaapi activity;

    @Before
    public void setUp() {
        Robolectric.setupActivity(MainActivity.class);
        // Granted so that row clicks download at once unless a test denies it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.setupActivity(instaapi.class);
    }

    /** Opens the dialog as instaapi does once a page is fetched. */
    private View open(String image, String video, String m3u8, String desc) {
        activity.imagelist = new ArrayList<>(Collections.singletonList(image));
        activity.videolist = new ArrayList<>(Collections.singletonList(video));
        // A null m3u8 gives an empty stream list rather than a list holding null.
        activity.m3u8list = m3u8 == null ? new ArrayList<String>() : new ArrayList<>(Collections.singletonList(m3u8));
        activity.desc = desc;
        activity.showDownloadDialog();
        // Runs the pending fragment transaction so the dialog's view exists.
        shadowOf(Looper.getMainLooper()).idle();
        return ((newDownloadDialog) activity.getSupportFragmentManager().findFragmentByTag("fragment_info")).getView();
    }

    @Test
    public void rowIsDownloadedUnderTheTypedNameWithTheLinksExtension() {
        View dialog = open("http://i.example/media/pic.JPG?size=large", "http://v.example/clip.mp4", null, "");
        ((EditText) dialog.findViewById(R.id.editimage1)).setText("mypic");
        // The name typed into the row replaces the link's own file name.
        dialog.findViewById(R.id.image1).performClick();

        long id = MainActivity.downloadid.get(MainActivity.downloadid.size() - 1);
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = manager.getRequest(id);
        assertEquals("http://i.example/media/pic.JPG?size=large", shadowOf(request).getUri().toString());
        // The name is mypic plus the .JPG extension from the link, with its case kept and the
        // ?size=large query dropped.
        assertEquals(MainActivity.sharedPref.getString("pref_dir", "") + "/mypic.JPG", shadowOf(request).getDestination().getPath());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shadowOf(request).getNotificationVisibility());
        // A row whose download has started is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.linearimage1).getVisibility());
    }

    @Test
    public void downloadWaitsForTheStoragePermissionAndRunsOnceGranted() {
        // Denied again, so the click must ask for the permission rather than download.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View dialog = open("http://i.example/a.jpg", "http://v.example/clip.mp4", null, "");
        int before = MainActivity.downloadid.size();
        dialog.findViewById(R.id.video1).performClick();
        // This is the request just made; its code and permissions are fed back below.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Nothing was enqueued while the permission was missing.
        assertEquals(before, MainActivity.downloadid.size());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivers a grant for the same request code, as the system does once the user allows it.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs main-looper work that falls due within the next second before the ids are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly one download is enqueued once the permission is granted.
        assertEquals(before + 1, MainActivity.downloadid.size());
        assertEquals(View.GONE, dialog.findViewById(R.id.linearvideo1).getVisibility());
    }

    @Test
    public void streamSegmentsAreWrittenToOneFileAndTheRowShowsDone() throws Exception {
        try (TestServer server = new TestServer()) {
            server.serve("/s/1.ts", "first-");
            server.serve("/s/2.ts", "second");
            // The first segment is a full URL and is followed by a blank line. The second, 2.ts,
            // resolves against the playlist URL to /s/2.ts, and lines starting with # are not
            // segments.
            String playlist = server.serve("/s/index.m3u8", "#EXTM3U\n#EXTINF:2.0,\n" + server.url("/s/1.ts")
                    + "\n\n#EXTINF:2.0,\n2.ts\n#EXT-X-ENDLIST\n");
            final View dialog = open("http://i.example/a.jpg", "http://v.example/b.mp4", playlist, "");
            dialog.findViewById(R.id.m3u81).performClick();
            // The stream is fetched after the click returns, so the test waits for the done view.
            TestServer.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return dialog.findViewById(R.id.finalleanerm3u81).getVisibility() == View.VISIBLE;
                }
            });
            assertEquals(View.GONE, dialog.findViewById(R.id.progressleanerm3u81).getVisibility());
            newDownloadDialog fragment = (newDownloadDialog) activity.getSupportFragmentManager().findFragmentByTag("fragment_info");
            // Segments are appended in playlist order, first- then second, giving first-second in
            // the file at pathm3u81.
            assertArrayEquals("first-second".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(fragment.pathm3u81).toPath()));
        }
    }

    @Test
    public void playlistWithoutSegmentsFails() throws Exception {
        // The playlist has only tags and no segment lines.
        streamFails("#EXTM3U\n#EXT-X-ENDLIST\n");
    }

    @Test
    public void missingSegmentFailsTheStream() throws Exception {
        // gone.ts is not served by the test server, so fetching it fails.
        streamFails("#EXTM3U\n#EXTINF:2.0,\ngone.ts\n#EXT-X-ENDLIST\n");
    }

    private void streamFails(String playlist) throws Exception {
        try (TestServer server = new TestServer()) {
            final View dialog = open("http://i.example/a.jpg", "http://v.example/b.mp4",
                    server.serve("/s/index.m3u8", playlist), "");
            dialog.findViewById(R.id.m3u81).performClick();
            TestServer.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Both failure cases end with the failed download toast.
                    return "failed download.".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // On failure the progress view stays up and the done view never appears.
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.progressleanerm3u81).getVisibility());
            assertEquals(View.GONE, dialog.findViewById(R.id.finalleanerm3u81).getVisibility());
        }
    }

    @Test
    public void textIsCopiedAndViewAndWatchOpenTheViewers() {
        View dialog = open("http://i.example/a.jpg", "http://v.example/b.mp4", null, "copy me");
        // Copy puts the desc text on the clipboard.
        dialog.findViewById(R.id.btncopytext).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        dialog.findViewById(R.id.view1).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(imageview.class.getName(), view.getComponent().getClassName());
        // view1 opens imageview with the image link in src.
        assertEquals("http://i.example/a.jpg", view.getStringExtra("src"));
        dialog.findViewById(R.id.watch1).performClick();
        Intent watch = shadowOf(activity).getNextStartedActivity();
        assertEquals(videoPlayer.class.getName(), watch.getComponent().getClassName());
        // watch1 opens videoPlayer with the video link in vid.
        assertEquals("http://v.example/b.mp4", watch.getStringExtra("vid"));
    }
}
