package util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Hands downloads to the system's DownloadManager.
 */
public class DownloadHelper {

    /**
     * Saves url to the file at path, with the system notification shown or hidden, and returns
     * the download id.
     */
    public static long enqueue(Context context, String url, String path, boolean showNotification) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(new File(path).getName())
                .setDestinationUri(Uri.fromFile(new File(path)))
                .setNotificationVisibility(showNotification
                        ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        : DownloadManager.Request.VISIBILITY_HIDDEN);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
