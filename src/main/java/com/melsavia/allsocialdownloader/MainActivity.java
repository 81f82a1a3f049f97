/*
 * Home screen of a downloader for many media sites. onCreate starts OneSignal and picks an ad
 * network from the ads string resource for both a banner and an interstitial. It also writes
 * default preferences on the first run and fills a RecyclerView with one entry for each service
 * whose resource flag is "on". The options menu hides the same disabled services, and the menu,
 * the drawer and shared links each start a per-site activity. A link waiting in sharedFile.url is
 * taken in onCreate and again in onResume, and it is cleared before use so it opens once. Static
 * fields keep the preferences, the interstitial objects and a visibility flag at class level for
 * the life of the process.
 */
package com.melsavia.allsocialdownloader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import util.AppUtils;

import ads.BannerAds;
import ads.FacebookAdConfig;
import ads.StartAppConfig;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public static ArrayList<Long> downloadid = new ArrayList<Long>();

    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Static so the preferences opened in onCreate stay available at class level; it is null until
     * onCreate has run at least once.
     */
    static SharedPreferences sharedPref;

    /**
     * Only the interstitial matching the ads resource is created in onCreate, and the other two
     * stay null, so any code touching them must check the same setting first.
     */
    static InterstitialAd interstitialAdFB;
    static com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    static StartAppAd startAppAd;
    /**
     * The service list that loadMedia fills with a fresh adapter.
     */
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OneSignal is set up before the layout. Pushes that arrive while the app is in front are
        // shown as system notifications, and the subscription is kept when notifications are
        // turned off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(false)
                .init();
        setContentView(R.layout.activity_main);
        // The toolbar has to become the action bar before the drawer toggle below attaches to it.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The ads resource picks the banner network, compared case-insensitively: 1 loads through
        // BannerAds, 2 uses Start.io and 3 uses a Facebook AdView. Any other value shows no
        // banner.
        switch (getResources().getString(R.string.ads).toLowerCase()) {
            case "1":
                try {
                    // A random 0 or 1 picks either the default banner or the size check below; the
                    // default branch can't be reached because nextInt(2) returns only 0 or 1.
                    switch (new Random().nextInt(2)) {
                        case 0:
                            BannerAds.loadBanner(this, findViewById(R.id.unitads));
                            break;
                        case 1:
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int deviceWidth = displayMetrics.widthPixels;
                            if (getResources().getString(R.string.admobNative).toLowerCase().equals("on")) {
                                // The width less a 70 dp margin must still fit 280 dp. If pxToDp
                                // gives 411, then 411 - 70 = 341 and the 280x150 banner loads. At
                                // 320, the result is 250, which falls short, so the default banner
                                // loads.
                                if ((AppUtils.pxToDp(deviceWidth, this) - 70) >= 280) {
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
                    break;
                } catch (Exception e) {
                    // If anything in the choice above throws, one more attempt is made with the
                    // default banner before giving up.
                    try {
                        BannerAds.loadBanner(this, findViewById(R.id.unitads));
                    } catch (Exception j) {
                        j.getStackTrace();
                    }
                }
                break;
            case "2":
                try {
                    // The Start.io SDK is initialised here, right before its Banner view is added
                    // to the same unitads container the other networks use.
                    StartAppSDK.init(this, StartAppConfig.appId, true);
                    LinearLayout linear_layout = findViewById(R.id.unitads);
                    Banner banner = new Banner(this);
                    linear_layout.addView(banner);
                } catch (Exception e) {
                    e.getStackTrace();
                }
                break;
            case "3":
                try {
                    LinearLayout adContainer = findViewById(R.id.unitads);
                    // The 320x50 Facebook banner is added to the container first, and loadAd is
                    // called afterwards.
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

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The preferences file name comes from a string resource, and it is opened here once for
        // the whole class.
        sharedPref = getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        // isFistTime defaults to true, so this block runs on a fresh install and never again,
        // because it stores false below.
        if (sharedPref.getBoolean("isFistTime", true)) {
            String foldername = getResources().getString(R.string.foldername);
            SharedPreferences.Editor editor = sharedPref.edit();
            // The download folder is created under external storage and stored as pref_dir only on
            // API 23 and above. The path is stored even when mkdir returns false. On older
            // versions pref_dir is not written here, and an exception in this step does not stop
            // the remaining defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    String folder_path = Environment.getExternalStorageDirectory() + File.separator + foldername;
                    if (!(new File(folder_path).exists())) {
                        new File(folder_path).mkdir();
                    }
                    editor.putString(getResources().getString(R.string.pref_dir), folder_path);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            // First-run defaults: the app notification is off, download notifications are on, the
            // login and session strings are empty, and intro and pref_usernamesaved are false.
            editor.putBoolean("isFistTime", false)
                    .putBoolean(getResources().getString(R.string.pref_notification), false)
                    .putBoolean(getResources().getString(R.string.pref_notificationdownloader), true)
                    .putString("user_id", "")
                    .putString("sessionID", "")
                    .putString("cookies", "")
                    .putString("csrf", "")
                    .putString("uname", "")
                    .putString("passwd", "")
                    .putBoolean("intro", false)
                    .putBoolean(getResources().getString(R.string.pref_usernamesaved), false);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the pref_notification check below already reads false on the first
            // run.
            editor.apply();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar icon to the drawer, and syncState makes the icon match
        // whether the drawer is open or closed right now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // The interstitial follows the same ads value as the banner, so one network serves both.
        switch (getResources().getString(R.string.ads).toLowerCase()) {
            case "1":
                //admob
                mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
                mInterstitialAd.setAdUnitId(BannerAds.interstitialId);
                // Reloading in onAdClosed requests a fresh AdMob interstitial each time one is
                // dismissed.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                    }
                });
                // This first load needs mInterstitialAd to exist with its unit id set, which is
                // why it comes after the two setters.
                requestNewInterstitial();
                break;
            case "2":
                //Start.io
                startAppAd = new StartAppAd(this);
                startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                break;
            case "3":
                //facebook
                interstitialAdFB = new InterstitialAd(getApplicationContext(), FacebookAdConfig.interstitialId);
                interstitialAdFB.loadAd();
                break;
            default:
                break;
        }

        // The "start download" notification shows only when pref_notification is true. The
        // first-run defaults store false, so a fresh install shows none.
        if (sharedPref.getBoolean(getResources().getString(R.string.pref_notification), true)) {
            try {
                int icon = R.mipmap.ic_launcher;
                AppUtils.showNotification(
                        getResources().getString(R.string.app_name),
                        "Click here to start download video!", icon, this, MainActivity.class
                );
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        // A waiting link is copied and cleared before routing, so onResume, which runs right after
        // onCreate, finds it empty and does not open it twice. A null url throws, and the
        // exception is caught here.
        try {
            if (!sharedFile.url.isEmpty()) {
                String url = sharedFile.url;
                sharedFile.url = "";
                sharedURLTransfer(url);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        mRecyclerView = findViewById(R.id.my_recycler_view);
        // setHasFixedSize tells RecyclerView that adapter changes don't alter its own size, so it
        // can skip a full relayout.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadMedia();
    }

    /**
     * Builds one subLayoutMap for each enabled service, each with a fixed index from 0 to 11, the
     * shared download icon, a label and the site color. Indices don't shift when services are off:
     * with Facebook off, the WhatsApp entry still carries 1 at position 0.
     */
    void loadMedia() {
        final ArrayList<subLayoutMap> maplist = new ArrayList<>();
        if (getResources().getString(R.string.service_facebook).toLowerCase().equals("on")) {
            maplist.add(new subLayoutMap(0, ContextCompat.getDrawable(this, R.drawable.ic_file_download_white_24dp), "Facebook Downloader", ContextCompat.getColor(this, R.color.face)));
        }
        if (getResources().getString(R.string.service_whatsapp).toLowerCase().equals("on")) {
            maplist.add(new subLayoutMap(1, ContextCompat.getDrawable(this, R.drawable.ic_file_download_white_24dp), "Whatsapp Downloader", ContextCompat.getColor(this, R.color.whatsapp)));
        }
        if (getResources().getString(R.string.service_instagram).toLowerCase().equals("on")) {
            maplist.add(new subLayoutMap(2, ContextCompat.getDrawable(this, R.drawable.ic_file_download_white_24dp), "Instagram Downloader", ContextCompat.getColor(this, R.color.insta)));
        }
        if (getResources().getString(R.string.service_instagramstory).toLowerCase().equals("on")) {
            maplist.add(new subLayoutMap(3, ContextCompat.getDrawable(this, R.drawable.ic_file_download_white_24dp), "Instagram Story Downloader", ContextCompat.getColor(this, R.color.insta)));
        }
        if (getResources().getString(R.string.service_instagramrepost).toLowerCase().equals("on")) {
            maplist.add(new subLayoutMap(4, ContextCompat.getDrawable(this, R.drawable.ic_file_download_white_24dp), "Instagram Repost", ContextCompat.getColor(this, R.color.insta)));
        }
        if (getResources().getString(R.string.service_twitter).toLowerCase().equals("on")) {
            maplist.add(new subLayoutMap(5, ContextCompat.getDrawable(this, R.drawable.ic_file_download_white_24dp), "Twitter Downloader", ContextCompat.getColor(this, R.color.tweet)));
        }
        if (getResources().getString(R.string.service_pinterest).toLowerCase().equals("on")) {
            maplist.add(new subLayoutMap(6, ContextCompat.getDrawable(this, R.drawable.ic_file_download_white_24dp), "Pinterest Downloader", ContextCompat.getColor(this, R.color.pin)));
        }
        if (getResources().getString(R.string.service_dailymotion).toLowerCase().equals("on")) {
            maplist.add(new subLayoutMap(7, ContextCompat.getDrawable(this, R.drawable.ic_file_download_white_24dp), "Dailymotion Downloader", ContextCompat.getColor(this, R.color.daily)));
        }
        if (getResources().getString(R.string.service_tumblr).toLowerCase().equals("on")) {
            maplist.add(new subLayoutMap(8, ContextCompat.getDrawable(this, R.drawable.ic_file_download_white_24dp), "Tumblr Downloader", ContextCompat.getColor(this, R.color.tumb)));
        }
        if (getResources().getString(R.string.service_vimeo).toLowerCase().equals("on")) {
            maplist.add(new subLayoutMap(9, ContextCompat.getDrawable(this, R.drawable.ic_file_download_white_24dp), "Vimeo Downloader", ContextCompat.getColor(this, R.color.vim)));
        }
        if (getResources().getString(R.string.service_vine).toLowerCase().equals("on")) {
            maplist.add(new subLayoutMap(10, ContextCompat.getDrawable(this, R.drawable.ic_file_download_white_24dp), "Vine Downloader", ContextCompat.getColor(this, R.color.vin)));
        }
        if (getResources().getString(R.string.service_keek).toLowerCase().equals("on")) {
            maplist.add(new subLayoutMap(11, ContextCompat.getDrawable(this, R.drawable.ic_file_download_white_24dp), "Keek Downloader", ContextCompat.getColor(this, R.color.k)));
        }
        // Each call sets a new subLayoutClass adapter over the freshly built list, replacing any
        // earlier one.
        RecyclerView.Adapter<subLayoutClass.ViewHolder> mAdapter = new subLayoutClass(this, maplist);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Hides each service entry whose flag is not "on", using the same resource checks as loadMedia
     * so the menu and the list offer the same services. The help item is not hidden here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        if (!getResources().getString(R.string.service_facebook).toLowerCase().equals("on")) {
            menu.findItem(R.id.gofacebook).setVisible(false);
        }
        if (!getResources().getString(R.string.service_whatsapp).toLowerCase().equals("on")) {
            menu.findItem(R.id.gowhatsapp).setVisible(false);
        }
        if (!getResources().getString(R.string.service_instagram).toLowerCase().equals("on")) {
            menu.findItem(R.id.goinstagram).setVisible(false);
        }
        if (!getResources().getString(R.string.service_instagramstory).toLowerCase().equals("on")) {
            menu.findItem(R.id.goinstagrams).setVisible(false);
        }
        if (!getResources().getString(R.string.service_instagramrepost).toLowerCase().equals("on")) {
            menu.findItem(R.id.goinstagramr).setVisible(false);
        }
        if (!getResources().getString(R.string.service_twitter).toLowerCase().equals("on")) {
            menu.findItem(R.id.gotwitter).setVisible(false);
        }
        if (!getResources().getString(R.string.service_pinterest).toLowerCase().equals("on")) {
            menu.findItem(R.id.gopinterest).setVisible(false);
        }
        if (!getResources().getString(R.string.service_dailymotion).toLowerCase().equals("on")) {
            menu.findItem(R.id.godailymotion).setVisible(false);
        }
        if (!getResources().getString(R.string.service_tumblr).toLowerCase().equals("on")) {
            menu.findItem(R.id.gotumblr).setVisible(false);
        }
        if (!getResources().getString(R.string.service_vimeo).toLowerCase().equals("on")) {
            menu.findItem(R.id.govimeo).setVisible(false);
        }
        if (!getResources().getString(R.string.service_vine).toLowerCase().equals("on")) {
            menu.findItem(R.id.govine).setVisible(false);
        }
        if (!getResources().getString(R.string.service_keek).toLowerCase().equals("on")) {
            menu.findItem(R.id.gokeek).setVisible(false);
        }
        return true;
    }

    /**
     * Each item starts its activity without extras and reports the click as handled. goinstagrams
     * opens getaway and goinstagramr opens instarepost_1. Ids not listed go to the superclass, and
     * its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case R.id.gofacebook:
                i = new Intent(MainActivity.this, faceapi.class);
                startActivity(i);
                return true;
            case R.id.gowhatsapp:
                i = new Intent(MainActivity.this, whatsappapi.class);
                startActivity(i);
                return true;
            case R.id.goinstagram:
                i = new Intent(MainActivity.this, instaapi.class);
                startActivity(i);
                return true;
            case R.id.goinstagramr:
                i = new Intent(MainActivity.this, instarepost_1.class);
                startActivity(i);
                return true;
            case R.id.goinstagrams:
                i = new Intent(MainActivity.this, getaway.class);
                startActivity(i);
                return true;
            case R.id.gotwitter:
                i = new Intent(MainActivity.this, tweetapi.class);
                startActivity(i);
                return true;
            case R.id.gopinterest:
                i = new Intent(MainActivity.this, pinterest.class);
                startActivity(i);
                return true;
            case R.id.godailymotion:
                i = new Intent(MainActivity.this, dailymotion.class);
                startActivity(i);
                return true;
            case R.id.gohelp:
                i = new Intent(MainActivity.this, guideapp.class);
                startActivity(i);
                return true;
            case R.id.gotumblr:
                i = new Intent(MainActivity.this, tumblr.class);
                startActivity(i);
                return true;
            case R.id.govimeo:
                i = new Intent(MainActivity.this, vimeo.class);
                startActivity(i);
                return true;
            case R.id.govine:
                i = new Intent(MainActivity.this, vine.class);
                startActivity(i);
                return true;
            case R.id.gokeek:
                i = new Intent(MainActivity.this, keek.class);
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    void sharedURLTransfer(String url) {
        Intent i;
        if (url.toLowerCase().contains("twitter.com")) {
            i = new Intent(MainActivity.this, tweetapi.class);
            i.putExtra("sharedurl", url);
            startActivity(i);
        } else if (url.toLowerCase().contains("instagram.com")) {
            i = new Intent(MainActivity.this, instaapi.class);
            i.putExtra("sharedurl", url);
            startActivity(i);
        } else if (url.toLowerCase().contains("pinterest.com") || url.toLowerCase().contains("pin.it")) {
            i = new Intent(MainActivity.this, pinterest.class);
            i.putExtra("sharedurl", url);
            startActivity(i);
        } else if (url.toLowerCase().contains("dailymotion.com") || url.toLowerCase().contains("dai.ly")) {
            i = new Intent(MainActivity.this, dailymotion.class);
            i.putExtra("sharedurl", url);
            startActivity(i);
        } else if (url.toLowerCase().contains("keek.com") || url.toLowerCase().contains("www.k.to")) {
            i = new Intent(MainActivity.this, keek.class);
            i.putExtra("sharedurl", url);
            startActivity(i);
        } else if (url.toLowerCase().contains("tumblr.com")) {
            i = new Intent(MainActivity.this, tumblr.class);
            i.putExtra("sharedurl", url);
            startActivity(i);
        } else if (url.toLowerCase().contains("vimeo.com")) {
            i = new Intent(MainActivity.this, vimeo.class);
            i.putExtra("sharedurl", url);
            startActivity(i);
        } else if (url.toLowerCase().contains("vine.co")) {
            i = new Intent(MainActivity.this, vine.class);
            i.putExtra("sharedurl", url);
            startActivity(i);
        }
    }

    /**
     * True only between onStart and onStop of the most recent instance.
     */
    static boolean active = false;

    @Override
    protected void onStop() {
        super.onStop();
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
        // Catches a link that is in sharedFile.url when the screen resumes, clearing it first so
        // later resumes don't reopen it.
        try {
            if (!sharedFile.url.isEmpty()) {
                String url = sharedFile.url;
                sharedFile.url = "";
                sharedURLTransfer(url);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    static int counter = 5;
    static int adsInterDisplay = 5;

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed instead of leaving the screen. Otherwise, when ads is 2,
        // Start.io gets the back press first, since startAppAd is only created for that setting,
        // and then the usual back handling runs.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
                startAppAd.onBackPressed();
            }
            super.onBackPressed();
        }
    }

    /**
     * Each drawer branch starts its screen or an external intent. Afterwards the drawer closes and
     * true is returned so the item shows as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.queue) {
            Intent i = new Intent(MainActivity.this, queue.class);
            startActivity(i);
        } else if (id == R.id.myvideo) {
            Intent i = new Intent(MainActivity.this, recyclerview.class);
            startActivity(i);
        } else if (id == R.id.settings) {
            Intent i = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(i);
        } else if (id == R.id.help) {
            Intent i = new Intent(MainActivity.this, guideapp.class);
            startActivity(i);
        }
        else if (id == R.id.help2) {
            Intent i = new Intent(MainActivity.this, guideapp2.class);
            startActivity(i);
        }
        else if (id == R.id.rateus) {
            try {
                // The market scheme opens the store app. When no app handles it,
                // ActivityNotFoundException sends the user to the store web page instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (id == R.id.sharethisapp) {
            // Shares promotional text that ends with the store web link for this package.
            AppUtils.shareText("Best Application - All Social Media Downloader for #androidapps #facebook #instagram #repostinstagram" +
                    " #whatsapp #twitter #pinterest #vimeo #tumblr #vine #dailymotion #keek" + " \n" +
                    " https://play.google.com/store/apps/details?id=" + getPackageName() + " \n", this);
        } else if (id == R.id.moreapp) {
            try {
                // Same store fallback as rate-us, this time searching by the developer name from
                // resources.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.developer))));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + getResources().getString(R.string.developer))));
            }
        } else if (id == R.id.quit) {
            // finish closes the screen and System.exit ends the whole process, so the static
            // fields here start from their initial values at the next launch.
            finish();
            System.exit(0);
        } else if (id == R.id.privacy) {
            try {
                // Opens the privacy page with ACTION_VIEW; an exception, such as having no app to
                // handle it, is caught.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://appmaker.example/privacy-policy/"));
                startActivity(i);
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else if (id == R.id.feedback) {
            try {
                // ACTION_SENDTO with a mailto URI offers only apps that handle that scheme, and
                // the package name is URL-encoded as the subject.
                Intent send = new Intent(Intent.ACTION_SENDTO);
                String uriText = "mailto:" + "contact@appmaker.example" + "?subject=" + Uri.encode(getPackageName());
                send.setData(Uri.parse(uriText));
                startActivity(send);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Loads a new AdMob interstitial with a default request. It is bound to the static
     * mInterstitialAd, so it may run only after onCreate has created that ad with ads set to 1.
     */
    static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }



}
