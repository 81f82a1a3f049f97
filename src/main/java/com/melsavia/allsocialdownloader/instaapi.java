/*
 * Takes a post link that is typed, pasted from the clipboard or shared in through a "sharedurl"
 * intent extra, fetches that page's HTML in the background, and pulls out video, image and .m3u8
 * stream links plus a caption for a download dialog. Every entry path sets url, shows the progress
 * dialog and calls startFetch, which clears old results, keeps the first http(s) link and starts
 * FetchPageTask. The task's onPostExecute fills the lists and calls showDownloadDialog, which
 * filters them, dismisses the progress dialog and shows the fragment tagged "fragment_info". The
 * static active and resultPending flags hold that dialog back while the activity is stopped, until
 * onResume. onCreate also places a banner ad and steps the interstitial counter kept in
 * MainActivity, picking the ad network from the ads string resource.
 */
package com.melsavia.allsocialdownloader;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import util.AppUtils;
import util.MediaUtils;

import ads.BannerAds;
import ads.FacebookAdConfig;
import ads.StartAppConfig;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdSize;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class instaapi extends AppCompatActivity {
    TextView example;
    EditText textField;
    Button paste, btnshow;
    /**
     * html holds the last fetched page body and desc the extracted caption. url is set by each
     * entry path and then narrowed by startFetch to just the extracted link.
     */
    String html = "", desc = "", url = "";
    /**
     * startFetch clears these lists, onPostExecute replaces them with new lists, and
     * showDownloadDialog replaces them again with filtered copies. A reference taken to an earlier
     * list therefore does not see later results.
     */
    ArrayList<String> videolist = new ArrayList<String>(), imagelist = new ArrayList<String>(), m3u8list = new ArrayList<String>();
    ProgressDialog prgDialog;
    /**
     * Both buttons share this timestamp, so a click on either within 2000 ms of the last accepted
     * click on either is ignored.
     */
    private long mLastClickTime = 0;
    static boolean active = false;
    static int counter = 5;
    /**
     * Set when a fetch finishes while the activity is stopped, so that onResume can show the
     * waiting result. Being static, it is shared by every instance of this class.
     */
    static boolean resultPending = false;
    /**
     * The app that the menu's go item opens.
     */
    String appPackage = "com.instagram.android";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insta);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setTitle(getResources().getString(R.string.mn_instaapi));
            this.getSupportActionBar().setHomeButtonEnabled(true);
            this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.insta)));
        }

        // The banner depends on the lowercased ads resource: "1" uses BannerAds, "2" a StartApp
        // banner and "3" a Facebook banner. Any other value leaves the unitads container empty.
        switch (getResources().getString(R.string.ads).toLowerCase()) {

            case "1":
                Random random = new Random();
                try {
                    // nextInt(2) gives 0 or 1 with equal chance. Case 0 always loads the default
                    // banner, while case 1 may try the larger 280x150 size.
                    switch (random.nextInt(2)) {
                        case 0:
                            BannerAds.loadBanner(this, findViewById(R.id.unitads));

                            break;
                        case 1:

                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


                            int width = displayMetrics.widthPixels;

                            if (getResources().getString(R.string.admobNative).toLowerCase().equals("on")) {
                                // The larger size needs admobNative set to "on" and a screen width
                                // in dp, minus 70, of at least 280. A 360 dp screen gives 290 and
                                // gets 280x150; a 320 dp screen gives 250 and falls back to the
                                // default banner.
                                if (AppUtils.pxToDp(width, this) - 70 >= 280) {

                                    BannerAds.loadBanner(this, findViewById(R.id.unitads), new AdSize(280, 150));
                                } else {
                                    BannerAds.loadBanner(this, findViewById(R.id.unitads));
                                }
                            } else {
                                BannerAds.loadBanner(this, findViewById(R.id.unitads));
                            }

                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    // If anything in the random branch throws, the default banner is tried once
                    // more. A second failure is swallowed, so the screen still opens without an
                    // ad.
                    try {
                        BannerAds.loadBanner(this, findViewById(R.id.unitads));
                    } catch (Exception ww) {
                        ww.getStackTrace();
                    }
                }

                break;
            case "2":
                try {
                    // The SDK is initialised before the Banner is built and added. The unitads
                    // container is cast to LinearLayout here, and a cast failure lands in the
                    // catch.
                    StartAppSDK.init(instaapi.this, StartAppConfig.appId, true);
                    Banner startAppBanner = new Banner(this);
                    ((LinearLayout) findViewById(R.id.unitads)).addView(startAppBanner);
                } catch (Exception e) {
                    e.getStackTrace();
                }

                break;
            case "3":
                try {
                    LinearLayout adContainer = findViewById(R.id.unitads);
                    AdView adView = new AdView(this, FacebookAdConfig.bannerId, com.facebook.ads.AdSize.BANNER_320_50);
                    adContainer.addView(adView);
                    adView.loadAd();
                } catch (Exception e) {
                    e.getStackTrace();
                }
                break;
            default:
                break;
        }

        example = findViewById(R.id.example);
        String example_string;

        // The two-argument Html.fromHtml exists only from API 24 (N), so older devices use the
        // one-argument form. Both branches build the same string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            example_string = "<b><font>Example:</font></b>" + " https://www.instagram.com/p/XXXXXXXX";
            example.setText(Html.fromHtml(example_string, Html.FROM_HTML_MODE_LEGACY));

        } else {
            example_string = "<b><font>Example:</font></b>" + " https://www.instagram.com/p/XXXXXXXX";
            example.setText(Html.fromHtml(example_string));

        }

        textField = findViewById(R.id.webobo);
        paste = findViewById(R.id.btndl);
        btnshow = findViewById(R.id.btnshow);

        prgDialog = new ProgressDialog(this);
        prgDialog.setCancelable(false);


        // Any editor action on non-empty text starts a fetch. Unlike the buttons, this path has no
        // 2000 ms guard. Returning false lets the default handling of the action go on.
        textField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (!v.getText().toString().isEmpty()) {
                    url = MediaUtils.decodeUrl(v.getText().toString());

                    prgDialog.setMessage("Loading...");
                    prgDialog.show();
                    startFetch();
                }
                return false;
            }
        });

        paste.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // The clipboard text is decoded into the field and fetched without an empty check
                // here. startFetch rejects text that holds no link.
                textField.setText(MediaUtils.decodeUrl(AppUtils.getClipboardText(instaapi.this)));
                url = textField.getText().toString();
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                startFetch();
            }
        });
        btnshow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Fetches whatever is typed in the field, decoded the same way as the other paths.
                url = MediaUtils.decodeUrl(textField.getText().toString());
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                startFetch();
            }
        });

        // Show an interstitial every adsInterDisplay screens, otherwise count up
        switch (getResources().getString(R.string.ads).toLowerCase()) {

            case "1":
                // MainActivity.counter is shared across screens and is reset to 0 only when an
                // interstitial is actually shown. If none is ready, a new one is requested and the
                // counter stays at adsInterDisplay, so the next screen that runs this check tries
                // again.
                if (MainActivity.counter == MainActivity.adsInterDisplay) {

                    if (MainActivity.mInterstitialAd.isLoaded()) {
                        MainActivity.counter = 0;
                        MainActivity.mInterstitialAd.show();
                    } else {
                        MainActivity.requestNewInterstitial();

                    }


                } else {
                    MainActivity.counter++;


                }
                break;
            case "2":
                if (MainActivity.counter == MainActivity.adsInterDisplay) {

                    if (MainActivity.startAppAd.isReady()) {
                        MainActivity.counter = 0;
                        MainActivity.startAppAd.showAd();
                    } else {
                        MainActivity.startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                    }


                } else {
                    MainActivity.counter++;

                }
                break;
            case "3":
                if (MainActivity.counter == MainActivity.adsInterDisplay) {

                    if (MainActivity.interstitialAdFB.isAdLoaded()) {
                        MainActivity.counter = 0;
                        MainActivity.interstitialAdFB.show();
                    } else {
                        MainActivity.interstitialAdFB.loadAd();

                    }


                } else {
                    MainActivity.counter++;
                }
                break;
            default:
                break;
        }


        // A link shared in with the intent is fetched at once. Removing the extra afterwards stops
        // the same check in onResume, which runs after onCreate, from fetching it a second time.
        if (getIntent().hasExtra("sharedurl")) {

            textField.setText(MediaUtils.decodeUrl(getIntent().getStringExtra("sharedurl")));
            url = textField.getText().toString();

            prgDialog.setMessage("Loading...");
            prgDialog.show();
            startFetch();


            getIntent().removeExtra("sharedurl");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.instagram_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                // Hides the soft keyboard, if any view has focus, before the activity finishes.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                finish();
                return true;

            case R.id.go:
                // Opens the package held in appPackage, which setService can replace.
                AppUtils.openApp(appPackage, getApplicationContext());
                return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives a service screen that works as this one does its own action bar title and colour,
     * example link and the app that the go item opens. Subclasses call it after super.onCreate.
     */
    void setService(int title, int colour, String exampleLink, String appPackage) {
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(getResources().getString(title));
            this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, colour)));
        }
        // Unlike onCreate, this uses the one-argument fromHtml on every API level and puts a space
        // between the label and the link.
        example.setText(Html.fromHtml("<b><font>Example:</font></b> " + exampleLink));
        this.appPackage = appPackage;
    }

    void startFetch() {

        // Results are cleared before the link is checked, so a rejected link leaves no stale lists
        // or caption behind.
        videolist.clear();
        imagelist.clear();
        m3u8list.clear();
        desc = "";

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        if (!AppUtils.extractMatch(url, "(http(s)?:\\/\\/[^\\s\"']+)").isEmpty()) {

            url = AppUtils.extractMatch(url, "(http(s)?:\\/\\/[^\\s\"']+)");
            // The task reads its arguments as params[0..2]: the link, the method "get" and an
            // empty request body.
            new FetchPageTask().execute(url, "get", "");

        } else {
            if (prgDialog != null)
                if (prgDialog.isShowing())
                    prgDialog.dismiss();

            Toast.makeText(getApplicationContext(), "Please Check Url. if correct!", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // While active is false, a finished fetch sets resultPending instead of showing a dialog.
        active = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Repeats the shared-link handling from onCreate inside a try, so a failure here is
            // swallowed and the resume still goes on.
            if (getIntent().hasExtra("sharedurl")) {

                textField.setText(MediaUtils.decodeUrl(getIntent().getStringExtra("sharedurl")));
                url = textField.getText().toString();

                prgDialog.setMessage("Loading...");
                prgDialog.show();
                startFetch();


                getIntent().removeExtra("sharedurl");
            }
        } catch (Exception e) {
            e.getStackTrace();

        }
        // resultPending is cleared before the call so a pending result is shown only once. With
        // boolean operands, & gives the same result as &&.
        if (active & resultPending) {

            resultPending = false;
            showDownloadDialog();
        }

    }

    @Override
    public void onPause() {
        super.onPause();


    }

    /**
     * The download dialog asks for storage through this activity, so the answer is handed on to
     * the dialog, which then runs or explains its pending action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tag must match the one showDownloadDialog uses to show the dialog. If no such dialog
        // is open, the result goes no further.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("fragment_info");
        if (dialog != null) {
            dialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * doInBackground runs off the main thread and returns the page body, or an empty string on
     * failure. onPostExecute then parses that body on the main thread.
     */
    private class FetchPageTask extends AsyncTask<String, String, String> {


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty body yields empty lists and an empty caption, so showDownloadDialog ends
            // with the no-result toast.
            html = result;

            // The patterns capture the content attribute of og:video and og:image meta tags
            // written with property before content.
            videolist = AppUtils.allMatches(html, "property=\"og:video\" content=\"([^\"]+)\"");

            imagelist = AppUtils.allMatches(html, "property=\"og:image\" content=\"([^\"]+)\"");

            // The lazy +? stops at the first ".m3u8" in a link, and the rest of the pattern then
            // keeps any query part up to whitespace, a quote or an angle bracket.
            m3u8list = AppUtils.allMatches(html, "(https?://[^\\s\"'<>]+?\\.m3u8[^\\s\"'<>]*)");

            // The pattern needs exactly one space after the colon and captures up to the next
            // double quote.
            desc = AppUtils.extractMatch(html, "\"caption\": \"([^\"]+)\"");


            // active is true between onStart and onStop. While stopped, the dialog is not shown;
            // resultPending records the pending result so onResume can show it once.
            if (active) {
                if (counter != 5) {
                    counter++;
                }
                showDownloadDialog();
            } else {
                resultPending = true;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The permit-all policy is set on the thread running this task, before any network
            // call.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder builder = new StringBuilder("");

            try {

                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // The method comes from params[1] and is uppercased, so "get" becomes GET.
                connection.setRequestMethod(params[1].toUpperCase());
                connection.setReadTimeout(5500);
                connection.setConnectTimeout(5500);

                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                connection.setUseCaches(false);
                // HttpURLConnection does not follow a redirect that changes protocol, such as http
                // to https. The manual handling below covers a 301, 302 or 303 that still comes
                // back.
                connection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                // getResponseCode sends the request and reads the status line.
                int status = connection.getResponseCode();
                boolean redirect = false;


                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }

                // Only one redirect is handled by hand. The new connection gets the same method,
                // user agent, timeouts and cache settings.
                if (redirect) {

                    // get redirect url from "location" header field
                    String newUrl = connection.getHeaderField("Location");
                    connection.disconnect();

                    // If the Location header is absent, new URL(null) throws
                    // MalformedURLException, an IOException. It is caught below, and the task
                    // returns the still-empty builder.
                    connection = (HttpURLConnection) new URL(newUrl).openConnection();
                    connection.setRequestMethod(params[1].toUpperCase());
                    // The redirected connection gets the same 5.5-second read and connect
                    // timeouts as the first.
                    connection.setReadTimeout(5500);
                    connection.setConnectTimeout(5500);
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    connection.setUseCaches(false);
                    connection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }


                // For POST, params[2] is written as the body, and response lines are joined with
                // no separators. The GET branch keeps line breaks by appending "\n".
                if (params[1].toLowerCase().equals("post")) {

                    try {
                        connection.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                        wr.writeBytes(params[2]);
                        wr.flush();
                        wr.close();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                        String line = null;
                        while ((line = reader.readLine()) != null)
                            builder.append(line);

                        reader.close();

                    } catch (Exception e) {
                        // Any failure while writing or reading returns an empty string. The
                        // finally block disconnects in either case.
                        return "";
                    } finally {
                        connection.disconnect();
                    }
                } else {

                    try {

                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                        String line = null;
                        while ((line = reader.readLine()) != null)
                            builder.append(line).append("\n");

                        reader.close();
                    } catch (Exception e) {
                        return "";
                    } finally {
                        connection.disconnect();
                    }
                }
            } catch (IOException e1) {
                // Failures while opening or configuring the connection are only printed, and the
                // builder's content so far is returned.
                e1.printStackTrace();
            }

            return builder.toString();
        }
    }

    void showDownloadDialog() {
        // removeAll with this list drops every empty string and every null entry from each list.
        imagelist.removeAll(Arrays.asList("", null));
        videolist.removeAll(Arrays.asList("", null));
        m3u8list.removeAll(Arrays.asList("", null));


        ArrayList<String> filtered = new ArrayList<String>();
        // Only entries that start with "http", in any letter case, are kept. Image links are also
        // passed through AppUtils.cleanUrl, while video and stream links are kept as they are.
        if (imagelist.size() > 0) {
            for (int i = 0; i < imagelist.size(); i++) {
                if (imagelist.get(i).toLowerCase().startsWith("http"))
                    filtered.add(AppUtils.cleanUrl(imagelist.get(i)));
            }
        }
        imagelist = filtered;


        filtered = new ArrayList<String>();

        for (int i = 0; i < videolist.size(); i++) {
            if (videolist.get(i).toLowerCase().startsWith("http"))
                filtered.add(videolist.get(i));
        }

        videolist = filtered;

        filtered = new ArrayList<String>();

        for (int i = 0; i < m3u8list.size(); i++) {
            if (m3u8list.get(i).toLowerCase().startsWith("http"))
                filtered.add(m3u8list.get(i));
        }

        m3u8list = filtered;

        // The progress dialog is dismissed before either the result dialog or the toast appears.
        if (prgDialog != null)
            if (prgDialog.isShowing())
                prgDialog.dismiss();

        // The dialog opens if any one of the three lists has an entry.
        if (videolist.size() > 0 || imagelist.size() > 0 || m3u8list.size() > 0) {
            FragmentManager fm = getSupportFragmentManager();
            newDownloadDialog alertDFragment = new newDownloadDialog();
            Bundle args = new Bundle();
            // The dialog receives the three filtered lists and the caption under these keys.
            args.putStringArrayList("imagelist", imagelist);
            args.putStringArrayList("videolist", videolist);
            args.putStringArrayList("m3u8list", m3u8list);


            // Long captions are cut to their first 200 characters: a 250-character caption keeps
            // characters 0 to 199.
            if (desc.length() > 200) {
                desc = desc.substring(0, 200);

            }
            args.putString("desc", desc);
            alertDFragment.setArguments(args);


            try {
                // The "fragment_info" tag is the one onRequestPermissionsResult looks up to
                // forward permission answers.
                alertDFragment.show(fm, "fragment_info");
            } catch (Exception e) {

                try {
                    // If the first show throws, an empty transaction is committed with state loss
                    // allowed and show is tried once more. A second failure shows a toast instead.
                    fm.beginTransaction().commitAllowingStateLoss();
                    alertDFragment.show(fm, "fragment_info");
                } catch (Exception ex) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();

                }

            }
        } else {
            Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
        }
    }
}
