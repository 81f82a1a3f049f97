package util;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Helpers for links: decoding, picking a link out of text, file names and m3u8 playlists.
 */
public class MediaUtils {

    /**
     * Percent-decodes the text, for example "a%2Fb" gives "a/b".
     */
    public static String decodeUrl(String text) {
        return Uri.decode(text);
    }

    /**
     * Returns the first http(s) link in the text, or "" when there is none.
     */
    public static String extractUrl(String text) {
        return AppUtils.extractMatch(text, "(https?://[^\\s\"']+)");
    }

    /**
     * The last path segment without the query, for example "https://h/a/b.jpg?x=1" gives "b.jpg".
     */
    public static String fileNameFromUrl(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The file name's extension with its dot, for example ".mp4", or "" when it has none.
     */
    public static String extensionOf(String url) {
        String name = fileNameFromUrl(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * The playlist's segment entries: every non-blank line that is not a '#' tag.
     */
    public static ArrayList<String> parseM3u8Links(String playlist) {
        ArrayList<String> links = new ArrayList<>();
        for (String line : playlist.split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                links.add(line);
            }
        }
        return links;
    }
}
