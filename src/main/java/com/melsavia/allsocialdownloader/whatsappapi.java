/*
 * Shows the files in WhatsApp's hidden status folder on external storage as a list, newest first,
 * with a banner ad and a counted interstitial ad chosen from the R.string.ads setting. onCreate
 * sets up the action bar, the banner and the RecyclerView, then asks for storage write access
 * through PermissionRequester, whose granted action is loadMedia. When the request returns
 * granted, the activity finishes and restarts itself, and onResume reloads the list on each return
 * once access is held. loadMedia fills the whatsappStatusFiles field, sorts it and hands it to a
 * whatsappAdapter. The interstitial pacing uses counters and ad objects shared as static fields of
 * MainActivity.
 */
package com.melsavia.allsocialdownloader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import util.PermissionRequester;
import util.AppUtils;

import ads.BannerAds;
import ads.FacebookAdConfig;

import ads.StartAppConfig;

import com.google.android.gms.ads.AdSize;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

public class whatsappapi extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    File file;
    PermissionRequester mPermission;
    /**
     * Must match the case in onRequestPermissionsResult, or a granted result would not be acted
     * on.
     */
    final int CODE_REQUEST_PERMISSION_STORAGE = 123;
    String whatsappStatus;
    File whatsappStatusFile;
    Uri whatsappStatusUri;
    /**
     * Keeps the array from the most recent successful listing, and the adapter is built from this
     * same array after it is sorted.
     */
    File[] whatsappStatusFiles;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatsappapi);
        /* action bar color*/
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_whatsappapi));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.whatsapp)));
        }

        /* action bar color*/

        //banner
        switch (getResources().getString(R.string.ads).toLowerCase()) {
            // "1" picks the first network, "2" StartApp and "3" Facebook; any other value shows no
            // banner.
            case "1":
                try {
                    Random generator = new Random();
                    // nextInt(2) returns 0 or 1, so each branch runs about half the time.
                    switch (generator.nextInt(2)) {
                        case 0:
                            BannerAds.loadBanner(whatsappapi.this, findViewById(R.id.unitads));
                            break;
                        case 1:
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int widthPixels = displayMetrics.widthPixels;

                            if (getResources().getString(R.string.admobNative).toLowerCase().equals("on")) {
                                // The larger 280 by 150 size is used only when this width minus 70
                                // is at least 280; for example, a value of 360 gives 290, which
                                // qualifies, while 340 gives 270, which falls back to the default
                                // banner.
                                float adWidth = AppUtils.pxToDp(widthPixels, whatsappapi.this) - 70;
                                if (adWidth >= 280)
                                    BannerAds.loadBanner(whatsappapi.this, findViewById(R.id.unitads), new AdSize(280, 150));
                                else {
                                    BannerAds.loadBanner(whatsappapi.this, findViewById(R.id.unitads));
                                }

                            } else {
                                BannerAds.loadBanner(whatsappapi.this, findViewById(R.id.unitads));
                            }
                            break;
                    }
                } catch (Exception e) {
                    // Any failure in the random or sized path falls back to the default banner,
                    // and a second failure is swallowed so the screen still opens.
                    try {
                        BannerAds.loadBanner(whatsappapi.this, findViewById(R.id.unitads));
                    } catch (Exception e2) {
                        e2.getStackTrace();
                    }
                }
                break;

            case "2":
                try {
                    // The SDK is initialised before the Banner view is created and added to the
                    // unitads container.
                    StartAppSDK.init(this, StartAppConfig.appId, true);
                    LinearLayout linearL = findViewById(R.id.unitads);
                    Banner banner = new Banner(this);
                    linearL.addView(banner);
                } catch (Exception e) {
                    e.getStackTrace();
                }
                break;

            case "3":
                try {
                    LinearLayout adContainer = findViewById(R.id.unitads);
                    // The view is added to the container before loadAd, so the ad has a parent
                    // when it loads.
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, FacebookAdConfig.bannerId, com.facebook.ads.AdSize.BANNER_320_50);
                    adContainer.addView(adView);
                    adView.loadAd();
                } catch (Exception e) {
                    e.getStackTrace();
                }
                break;
        }
        //banner

        mRecyclerView = findViewById(R.id.my_recycler_view);
        // The list uses a vertical LinearLayoutManager, and setHasFixedSize tells the RecyclerView
        // that item changes do not alter its own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        final Runnable r = new Runnable() {
            public void run() {
                loadMedia();
            }
        };
        // The runnable calls loadMedia, so the list is filled only by way of the permission flow
        // and never directly from onCreate.
        mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} // Permission String Array
                , r // Perform this action on granted
                , CODE_REQUEST_PERMISSION_STORAGE); // PermissionRequester Request Code
        mPermission.request(whatsappapi.this);

        //interstitial ads
        switch (getResources().getString(R.string.ads).toLowerCase()) {
            case "1":
                // The counter is shared through MainActivity, so visits to other screens count
                // too; starting from 0 with adsInterDisplay at 3, three visits raise it to 3 and
                // the fourth shows the ad and resets it.
                if (MainActivity.counter == MainActivity.adsInterDisplay) {
                    if (MainActivity.mInterstitialAd.isLoaded()) {
                        MainActivity.counter = 0;
                        MainActivity.mInterstitialAd.show();

                    } else {
                        // When the ad is not ready the counter is left at the limit, so the next
                        // visit tries to show it again.
                        MainActivity.requestNewInterstitial();
                    }
                } else {
                    MainActivity.counter++;
                }
                break;

            // Same pacing as case "1", using the StartApp interstitial, isReady and an automatic
            // load.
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

            // Same pacing again, using the Facebook interstitial's isAdLoaded check.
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
        }
        //interstitial ads
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.whatsapp_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the app by its package name through AppUtils.openApp and keeps this screen
            // open.
            case R.id.go:
                AppUtils.openApp("com.whatsapp", getApplicationContext());
                return true;
            // The keyboard is hidden before finish so it does not stay on screen over the previous
            // activity.
            case android.R.id.home:
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Runs as the permission-granted action, both on create and on each resume once access is
     * held.
     */
    void loadMedia() {
        // The path is built from the external storage root plus a fixed relative folder, so it
        // depends on that folder layout existing.
        whatsappStatus = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";
        whatsappStatusFile = new File(whatsappStatus);
        whatsappStatusUri = Uri.fromFile(whatsappStatusFile);
        String state = Environment.getExternalStorageState();
        ArrayList<String> albumImageFileIds = new ArrayList<>();
        // Files are listed only when storage is mounted and the path is a directory; listFiles can
        // still return null, which the next check guards against.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (whatsappStatusFile.isDirectory()) {
                whatsappStatusFiles = whatsappStatusFile.listFiles();
                if (whatsappStatusFiles != null) {
                    for (File statusFile : whatsappStatusFiles) {
                        file = statusFile;
                        albumImageFileIds.add(file.getName());
                    }
                }
            }

        }

        // If the folder was never found, whatsappStatusFiles stays null and nothing is shown, not
        // even the empty-list message.
        if (whatsappStatusFiles != null && Environment.MEDIA_MOUNTED.equals(state)) {
            if (whatsappStatusFile.isDirectory()) {
                // newest first
                Arrays.sort(whatsappStatusFiles, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        // Long.compare needs API 19, so on older devices the comparator reports
                        // every pair as equal and the listing order is kept; comparing f2 to f1
                        // puts larger lastModified values first.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            return Long.compare(f2.lastModified(), f1.lastModified());
                        } else {
                            return 0;
                        }
                    }
                });

                // An existing but empty folder gives a zero-length array and only a toast, leaving
                // any earlier adapter in place.
                if (whatsappStatusFiles.length <= 0) {
                    Toast.makeText(this, "No items to display", Toast.LENGTH_LONG).show();

                } else {

                    // The adapter receives the sorted array itself.
                    RecyclerView.Adapter adapter = new whatsappAdapter(this, whatsappStatusFiles);
                    mRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Runnable r = new Runnable() {
            public void run() {
                loadMedia();
            }
        };
        // Once storage access is granted, the list is rebuilt each time the user comes back to this
        // screen. Only onCreate asks for it, so closing the dialog does not bring it back.
        mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} // Permission String Array
                , r // Perform this action on granted
                , CODE_REQUEST_PERMISSION_STORAGE); // PermissionRequester Request Code
        // The permission is already granted here, so request is expected to run the loadMedia
        // action straight away.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mPermission.request(whatsappapi.this);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is handled; any other code is passed to the superclass
        // alone.
        switch (requestCode) {
            case CODE_REQUEST_PERMISSION_STORAGE: {
                // Only the first result is checked, which matches the single permission requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // restart the activity so the media gets loaded with the granted permission
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After a 500 ms delay the activity finishes and starts again with its
                            // own intent, so onCreate and onResume run again with access now
                            // granted.
                            whatsappapi.this.finish();
                            startActivity(getIntent());
                        }
                    }, 500);
                } else {
                    // After the same delay, denial handling is passed to the PermissionRequester
                    // that onCreate or the latest onResume created.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPermission.onDenied(whatsappapi.this);
                        }
                    }, 500);
                }
            }
        }
    }


}
