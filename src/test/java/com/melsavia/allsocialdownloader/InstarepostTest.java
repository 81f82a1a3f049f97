/*
 * Covers instarepost_1, which reads a link from the clipboard, fetches the page from a local
 * TestServer and shows its media and caption. When pref_usernamesaved is on, it also shows the
 * owner's username strip. Tests check the save, copy-caption and repost buttons and a second fetch
 * started from the link box. The fetch helper serves the page, puts the link on the clipboard,
 * starts the screen and waits until its frame layout is visible.
 */
package com.melsavia.allsocialdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InstarepostTest {

    private static final String PAGE = "<meta property=\"og:video\" content=\"http://v.example/media/clip.mp4?dl=1\" />\n"
            + "<meta property=\"og:image\" content=\"http://i.example/media/preview.jpg\" />\n"
            + "<meta property=\"og:description\" content=\"12 Likes - Jane (@jane) on Instagram: sunny\" />\n"
            + "{\"profile_pic_url\": \"http://i.example/jane.jpg\", \"username\": \"jane\"}\n"
            + "{\"text\": \"Sunny day \\u2600\"}\n";

    private ClipboardManager clipboard;

    @Before
    public void setUp() throws Exception {
        TestServer.forgetFileProviderRoots();
        Robolectric.setupActivity(MainActivity.class);
        // Granted up front so the save button downloads at once instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private instarepost_1 fetch(TestServer server, String page) throws Exception {
        // The link sits inside other text, so the screen has to pick it out of the clip.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "look " + server.serve("/instagram.com/p/1", page)));
        final instarepost_1 activity = Robolectric.setupActivity(instarepost_1.class);
        // Loading may finish after setup returns; a visible frame layout marks the fetched post as
        // shown.
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.framelayout).getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    @Test
    public void clipboardPostIsShownSavedAndItsCaptionCopied() throws Exception {
        try (TestServer server = new TestServer()) {
            instarepost_1 activity = fetch(server, PAGE);
            assertEquals("Sunny day \u2600", ((TextView) activity.findViewById(R.id.textview)).getText().toString());
            // The player icon shows because the page has a video, and the username strip stays
            // hidden while the setting is off.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.playericon).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.screenframe).getVisibility());

            activity.findViewById(R.id.save).performClick();
            // Saving appends the new download id to MainActivity.downloadid, so the last entry
            // belongs to this save.
            long id = MainActivity.downloadid.get(MainActivity.downloadid.size() - 1);
            ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
            DownloadManager.Request request = manager.getRequest(id);
            assertEquals("http://v.example/media/clip.mp4?dl=1", shadowOf(request).getUri().toString());
            String saved = shadowOf(request).getDestination().getPath();
            // The file goes into pref_dir, and its name ends with an underscore and the link's
            // last path segment, without the dl=1 query.
            assertTrue(saved, saved.startsWith(MainActivity.sharedPref.getString("pref_dir", "") + "/")
                    && saved.endsWith("_clip.mp4"));

            activity.findViewById(R.id.copycaption).performClick();
            // Copy caption puts the decoded caption, not the escaped form, on the clipboard.
            assertEquals("Sunny day \u2600", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    @Test
    public void usernameSettingShowsTheOwnersStrip() throws Exception {
        // Turning on the switch in SettingsActivity stores the preference that the screen reads
        // when it fetches.
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ((SwitchPreference) settings.findPreference("pref_usernamesaved")).setChecked(true);
        try (TestServer server = new TestServer()) {
            instarepost_1 activity = fetch(server, PAGE);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.screenframe).getVisibility());
            // The strip shows the username from the profile JSON with an @ in front.
            assertEquals("@jane", ((TextView) activity.findViewById(R.id.userprofilen)).getText().toString());
        }
    }

    @Test
    public void imageIsRepostedAndTheStripShownAfterTheUsernameSettingIsTurnedOn() throws Exception {
        try (TestServer server = new TestServer()) {
            String picture = server.serve("/media/pic.jpg", "jpeg");
            // This page has only an image, served from the same server so the repost can fetch it.
            final instarepost_1 activity = fetch(server, "<meta property=\"og:image\" content=\"" + picture + "\" />\n");
            assertEquals(View.GONE, activity.findViewById(R.id.screenframe).getVisibility());
            // The setting is turned on only after this fetch, so the strip stays hidden until the
            // next one.
            MainActivity.sharedPref.edit().putBoolean("pref_usernamesaved", true).commit();

            activity.findViewById(R.id.repost).performClick();
            TestServer.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(activity).peekNextStartedActivity() != null;
                }
            });
            assertEquals("image/*", shadowOf(activity).getNextStartedActivity().getType());

            EditText link = activity.findViewById(R.id.edittext);
            link.setText(server.serve("/instagram.com/p/2", PAGE));
            // IME_ACTION_GO on the link box fetches the typed link the same way the clipboard path
            // does, now with the setting on.
            link.onEditorAction(EditorInfo.IME_ACTION_GO);
            TestServer.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "@jane".equals(((TextView) activity.findViewById(R.id.userprofilen)).getText().toString());
                }
            });
            assertEquals(View.VISIBLE, activity.findViewById(R.id.screenframe).getVisibility());
        }
    }
}
