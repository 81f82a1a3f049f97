/*
 * Robolectric tests of the whatsappapi activity, which lists the files in the
 * WhatsApp/Media/.Statuses folder of external storage. setUp launches MainActivity, grants write
 * permission to storage, mounts the storage and creates that folder, so each test starts from an
 * empty status folder. The tests cover three paths: listing files newest first and saving one,
 * asking for the permission when it is denied, and showing a toast when the folder is empty.
 */
package com.melsavia.allsocialdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WhatsappapiTest {

    /**
     * Folder that whatsappapi is expected to read; it stays empty unless a test writes files into
     * it.
     */
    private File statuses;

    @Before
    public void setUp() {
        // MainActivity is set up first; the save test later reads the target folder from
        // MainActivity.sharedPref under "pref_dir".
        Robolectric.setupActivity(MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission and the mounted storage set here are the default; the denial test takes
        // the permission back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
    }

    @Test
    public void statusesAreListedNewestFirstAndOneIsSaved() throws Exception {
        File older = new File(statuses, "older.jpg");
        Files.write(older.toPath(), "jpg".getBytes(StandardCharsets.UTF_8));
        // older.jpg gets 1,000,000 ms and newer.mp4 gets 2,000,000 ms, so newest first puts
        // newer.mp4 at position 0 and older.jpg at position 1, whatever order the files were
        // written in.
        older.setLastModified(1_000_000L);
        File newer = new File(statuses, "newer.mp4");
        Files.write(newer.toPath(), "mp4".getBytes(StandardCharsets.UTF_8));
        newer.setLastModified(2_000_000L);

        whatsappapi activity = Robolectric.setupActivity(whatsappapi.class);
        // Running the queued main-looper work lets the list bind its rows before the view holders
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The .mp4 row shows the video marker, and the .jpg row hides it with GONE rather than
        // INVISIBLE.
        assertEquals(View.VISIBLE, first.findViewById(R.id.videomarker).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.videomarker).getVisibility());

        first.findViewById(R.id.savestatus).performClick();
        File saved = new File(MainActivity.sharedPref.getString("pref_dir", ""), "newer.mp4");
        assertArrayEquals("mp4".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved.toPath()));
        // The toast names the folder the file went to, not the file itself.
        assertEquals("Saved to " + saved.getParent(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedStoragePermissionIsAskedForAndExplained() {
        // This takes back the grant from setUp, so the activity must ask for the permission when
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<whatsappapi> controller = Robolectric.buildActivity(whatsappapi.class).setup();
        whatsappapi activity = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The same code, 123, is passed back to onRequestPermissionsResult as the reply to this
        // request.
        assertEquals(123, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        activity.onRequestPermissionsResult(123, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Moving the main looper on by one second runs the work queued in that time, including a
        // delayed toast, before the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Permission is needed to go on. Please allow it.", ShadowToast.getTextOfLatestToast());
        // After a denial the list is never filled, so it has no adapter.
        assertNull(((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getAdapter());

        // The closed permission dialog resumes the screen, which must not ask again.
        controller.pause().resume();
        // assertSame checks that the last request is still the same object as before, so resuming
        // made no new request.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void emptyStatusFolderShowsItsToast() {
        // setUp made the folder but wrote no files, so there is nothing to list.
        whatsappapi activity = Robolectric.setupActivity(whatsappapi.class);
        assertEquals("No items to display", ShadowToast.getTextOfLatestToast());
        // An empty folder leaves the adapter unset rather than giving the list an empty one.
        assertNull(((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getAdapter());
    }
}
