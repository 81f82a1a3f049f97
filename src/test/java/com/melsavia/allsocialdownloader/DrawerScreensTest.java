/*
 * Drives the download queue, the downloaded-files list, the notification setting and the two media
 * viewers under Robolectric, and checks what each screen shows or starts. Each test first launches
 * MainActivity so its shared preferences exist, including the download folder in pref_dir. It then
 * reads that folder and empties the static download id list that the queue screen lists. Queue
 * states are faked by editing the shadow DownloadManager's requests before the queue activity is
 * created.
 */
package com.melsavia.allsocialdownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.SwitchPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import util.DownloadHelper;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    private Context app;
    private File folder;

    @Before
    public void setUp() throws Exception {
        TestServer.forgetFileProviderRoots();
        Robolectric.setupActivity(MainActivity.class);
        app = RuntimeEnvironment.getApplication();
        // The empty default applies only if MainActivity stored no folder; the tests below write
        // into this folder and list it.
        folder = new File(MainActivity.sharedPref.getString("pref_dir", ""));
        // downloadid is static, so ids left by earlier tests would otherwise show up as extra
        // queue rows.
        MainActivity.downloadid.clear();
    }

    @Test
    public void queueListsEachDownloadWithItsState() {
        // With no ids, the adapter holds one placeholder row rather than being empty.
        assertEquals("No downloads in the queue.", Robolectric.setupActivity(queue.class).list.getAdapter().getItem(0));

        long running = DownloadHelper.enqueue(app, "http://v.example/a.mp4", folder + "/a.mp4", true);
        // The two enqueues give two distinct ids, but the queue lists only ids that are added to
        // downloadid.
        long failed = DownloadHelper.enqueue(app, "http://v.example/b.jpg", folder + "/b.jpg", false);
        MainActivity.downloadid.add(running);
        MainActivity.downloadid.add(failed);
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Status and sizes are set on the shadow requests before the queue screen is created, so
        // the screen made next sees them.
        shadowOf(manager.getRequest(running)).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(manager.getRequest(running)).setTotalSize(200);
        shadowOf(manager.getRequest(running)).setBytesSoFar(50);
        shadowOf(manager.getRequest(failed)).setStatus(DownloadManager.STATUS_FAILED);

        queue screen = Robolectric.setupActivity(queue.class);
        // Each row is the destination file name, a newline and the state; 50 of 200 bytes gives
        // 25%.
        assertEquals("a.mp4\nDownloading 25%", screen.list.getAdapter().getItem(0));
        // Rows follow the order of downloadid, and a failed download shows no percentage.
        assertEquals("b.jpg\nFailed", screen.list.getAdapter().getItem(1));
    }

    @Test
    public void myVideosListsTheFolderNewestFirstAndOpensAFile() throws Exception {
        File older = new File(folder, "older.jpg");
        Files.write(older.toPath(), new byte[]{1});
        // Last-modified times are in milliseconds; 2,000,000 is later than 1,000,000, so newer.mp4
        // must come first.
        older.setLastModified(1_000_000L);
        File newer = new File(folder, "newer.mp4");
        Files.write(newer.toPath(), new byte[]{2});
        newer.setLastModified(2_000_000L);

        recyclerview screen = Robolectric.setupActivity(recyclerview.class);
        assertEquals("newer.mp4", screen.list.getAdapter().getItem(0));
        assertEquals("older.jpg", screen.list.getAdapter().getItem(1));
        shadowOf(screen.list).performItemClick(0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        // The data is a content URI under the app's provider authority, with the folder name after
        // an external segment, not a file path.
        assertEquals(Uri.parse("content://com.melsavia.allsocialdownloader.provider/external/"
                + folder.getName() + "/newer.mp4"), open.getData());
    }

    @Test
    public void emptyDownloadFolderShowsItsToast() {
        Robolectric.setupActivity(recyclerview.class);
        // With no files in the folder, the list screen reports it with a toast instead.
        assertEquals("No items to display", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationSettingMakesTheNextStartPostIt() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification exists before the setting is on, so the one read below must come from
        // the next start.
        assertEquals(0, shadowOf(notifications).size());
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ((SwitchPreference) settings.findPreference("pref_notification")).setChecked(true);

        // A second MainActivity start reads the now-true pref_notification and posts the
        // notification.
        Robolectric.setupActivity(MainActivity.class);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("All Social Media Downloader", shadowOf(posted).getContentTitle());
        // Tapping the notification must reopen MainActivity, which is checked through the intent
        // saved inside its PendingIntent.
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void viewersTakeTheirSourceFromTheExtra() throws Exception {
        videoPlayer player = Robolectric.buildActivity(videoPlayer.class,
                new Intent(app, videoPlayer.class).putExtra("vid", "http://v.example/b.mp4")).setup().get();
        // videoPlayer hands the vid extra to its VideoView unchanged.
        assertEquals("http://v.example/b.mp4", shadowOf(player.video).getVideoURIString());

        try (TestServer server = new TestServer()) {
            String src = server.serve("/a.png", "png");
            // The image may be fetched after setup returns, so the test waits until the local
            // server has logged a request for that path.
            Robolectric.buildActivity(imageview.class, new Intent(app, imageview.class).putExtra("src", src)).setup();
            TestServer.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return server.requested.contains("/a.png");
                }
            });
        }
    }
}
