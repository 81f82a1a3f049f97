package util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import org.apache.commons.lang3.StringEscapeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers of the screens: units, the clipboard, regular expressions, file names, and
 * handing files, text and notifications to other apps.
 */
public class AppUtils {

    /**
     * Entries are lower-case and have no dot, matching what extensionOf returns.
     */
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "m4v", "avi");

    /**
     * Converts pixels to density-independent pixels, for example 720 px at density 2 gives 360.
     */
    public static float pxToDp(int px, Context context) {
        // The division is in float, so 5 px at density 1.5 gives about 3.33, not 3.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * The text of the clipboard's first item, or "" when the clipboard holds none.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // These checks guard the getPrimaryClip calls below: a missing service, no clip, or a clip
        // with no items each give "".
        if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns a URI or intent item into text, so a copied link that is not
        // plain text is still returned.
        CharSequence text = clipboard.getPrimaryClip().getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    /**
     * Does nothing when the clipboard service is unavailable.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Group 1 of the first match of regex in text, or "" when nothing matches.
     */
    public static String extractMatch(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // regex needs at least one capturing group, or group(1) throws IndexOutOfBoundsException;
        // only the first match is used.
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Group 1 of every match of regex in text, in order.
     */
    public static ArrayList<String> allMatches(String text, String regex) {
        ArrayList<String> matches = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // Each find resumes after the previous match, so overlapping matches are not returned, and
        // no match gives an empty list.
        while (matcher.find()) {
            matches.add(matcher.group(1));
        }
        return matches;
    }

    /**
     * Undoes the HTML escaping of a meta tag's content, for example "&amp;" back to "&".
     */
    public static String cleanUrl(String url) {
        // Handles both named and numeric entities; for example, "&#47;" becomes "/".
        return StringEscapeUtils.unescapeHtml4(url);
    }

    /**
     * A file-name prefix from the current time, for example "20240131_235959_".
     */
    public static String timestampPrefix() {
        // A new SimpleDateFormat is made per call because that class is not thread-safe; Locale.US
        // keeps the digits ASCII whatever the device locale.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_", Locale.US).format(new Date());
    }

    /**
     * A random name of letters and digits, safe in a file name.
     */
    public static String randomName() {
        // Takes the 32 hex characters of a random UUID without its dashes and keeps the first 16.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    public static boolean isImageFile(String path) {
        return IMAGE_EXTENSIONS.contains(extensionOf(path));
    }

    public static boolean isVideoFile(String path) {
        return VIDEO_EXTENSIONS.contains(extensionOf(path));
    }

    private static String extensionOf(String path) {
        return MediaUtils.extensionOf(path).replace(".", "").toLowerCase(Locale.US);
    }

    /**
     * Starts the installed app of that package, else opens its store page.
     */
    public static void openApp(String packageName, Context context) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void shareText(String text, Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // The flag goes on the chooser because the chooser is the intent that is actually started.
        context.startActivity(Intent.createChooser(send, "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openFile(String path, Context context) {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(contentUri(path, context), mimeType(path));
        // The read grant lets the viewing app open the content URI, which it could not read
        // otherwise.
        context.startActivity(view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void shareFile(String path, Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType(mimeType(path))
                .putExtra(Intent.EXTRA_STREAM, contentUri(path, context))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static Uri contentUri(String path, Context context) {
        // getUriForFile throws IllegalArgumentException when the path lies outside the folders
        // configured for that provider authority.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    private static String mimeType(String path) {
        return isVideoFile(path) ? "video/*" : isImageFile(path) ? "image/*" : "*/*";
    }

    /**
     * Has the media scanner index the file, so galleries and players list it.
     */
    public static void registerDownloadedFile(File file, Context context) {
        // A null mime type lets the scanner infer the type from the file, and the null callback
        // means completion is not observed.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Posts a notification that opens activityClass when tapped.
     */
    public static void showNotification(String title, String text, int icon, Context context, Class<? extends Activity> activityClass) {
        // A single fixed channel is used; creating a channel that already exists only updates it,
        // and its visible name is the title of the latest call.
        String channelId = "downloader";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; on older versions NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // For the same activityClass, request code 0 with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent and updates it in place.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, activityClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(open)
                .setAutoCancel(true);
        // The fixed id 1 makes each new notification replace the previous one rather than stack
        // beside it.
        manager.notify(1, builder.build());
    }
}
