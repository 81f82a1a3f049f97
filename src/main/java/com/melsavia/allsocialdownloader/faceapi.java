package com.melsavia.allsocialdownloader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import app.media.MediaScripts;

/**
 * Facebook downloader: browses the Facebook mobile site in a WebView, below instaapi's banner and
 * with its ad counting. Each loaded page gets MediaScripts' video script, which reports a video
 * that starts playing to the "set" interface; its links then open the download dialog.
 */
public class faceapi extends instaapi {

    WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setService(R.string.mn_faceapi, R.color.face, getResources().getString(R.string.facebook_url), "com.facebook.katana");

        // The link field and its buttons give way to the WebView; the banner stays above it.
        example.setVisibility(View.GONE);
        textField.setVisibility(View.GONE);
        paste.setVisibility(View.GONE);
        btnshow.setVisibility(View.GONE);
        webView = new WebView(this);
        ((ViewGroup) findViewById(R.id.unitads).getParent()).addView(webView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new VideoSource(), "set");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.loadUrl(MediaScripts.getVideoScript());
            }
        });
        webView.loadUrl(getResources().getString(R.string.facebook_url));
    }

    /**
     * Opens the download dialog with the page's video links and its title as the text.
     */
    void showVideos(final ArrayList<String> links, final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videolist = links;
                imagelist = new ArrayList<String>();
                m3u8list = new ArrayList<String>();
                desc = title == null ? "" : title;
                showDownloadDialog();
            }
        });
    }

    /**
     * The "set" interface that the video script calls.
     */
    class VideoSource {

        @JavascriptInterface
        public void onVSI(String url, String title, String pageUrl) {
            ArrayList<String> links = new ArrayList<String>();
            links.add(url);
            showVideos(links, title);
        }

        @JavascriptInterface
        public void onVSSI(String urls, String title, String pageUrl) {
            ArrayList<String> links = new ArrayList<String>();
            try {
                JSONArray array = new JSONArray(urls);
                for (int i = 0; i < array.length(); i++) {
                    links.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.getStackTrace();
            }
            showVideos(links, title);
        }
    }
}
