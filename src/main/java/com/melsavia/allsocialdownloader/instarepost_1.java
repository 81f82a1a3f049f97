/*
 * Takes a post link from the clipboard, the paste button or the keyboard action and fetches that
 * page on a worker thread. It pulls media URLs, the caption and, when a preference is on, a poster
 * name and avatar out of the HTML with regexes, then shows a preview. The save and repost buttons
 * first ask for storage permission. They then download the media either into the base folder or
 * into a "tempfile@" file that is handed to the Instagram app through a share intent. The tasks
 * check the static active flag: results that arrive while the activity is stopped are parked in
 * flags that onResume replays. With the preference on, a snapshot of the on-screen credit strip is
 * stamped across the bottom of downloaded images.
 */
package com.melsavia.allsocialdownloader;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import util.PermissionRequester;
import util.MediaUtils;

import util.AppUtils;
import util.DownloadHelper;

import ads.FacebookAdConfig;
import ads.StartAppConfig;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Activity that runs the whole fetch, preview, save and repost flow. Its fields are shared state
 * between the UI callbacks and the three AsyncTask classes below.
 */
public class instarepost_1 extends AppCompatActivity {

    ImageView guide;
    Button copyCaption,save,repost,paste;
    ImageView imageShow,playericon,userprofilei;
    EditText editText;
    /**
     * video and image hold media URLs parsed from the page, and an empty string means none was
     * found. username and userimg are only refreshed when the credit-strip preference is on, so
     * otherwise they keep their initial empty values.
     */
    String html, video, image,username = "",userimg = "",caption;
    TextView textview,userprofilen;
    ProgressDialog prgDialog;
    CardView cardviewtextview;
    LinearLayout framelayout,screenframe;
    /**
     * Target file of the repost download. downloader sets it before ShareDownloadTask starts, and
     * mediaShare reads it afterwards, either straight away or later from onResume.
     */
    File temp;
    Uri downloadUri;
    /**
     * Static, so the flag is shared by every instance. It is set when a page fetch finishes while
     * no instance is started, and the next onResume consumes it by calling waitingAction.
     */
    static boolean resultPending;

    /**
     * Lets onResume skip the clipboard check on the first resume, because onCreate has already
     * done that check.
     */
    boolean resumedBefore = false;
    String url = "";
    /**
     * Must match the case in onRequestPermissionsResult, or a granted permission never runs the
     * pending download.
     */
    final int REQUEST_WRITE_STORAGE = 1988;
    File savedFile;
    /**
     * Holds the most recent requester only. Each save or repost tap replaces it, and the
     * permission result is routed to whichever requester is current at that moment.
     */
    PermissionRequester mPermission;
    /**
     * Time of the last paste tap that was accepted, used for the 2000 ms debounce.
     */
    long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instarepost_1);

        //set ActionBar in activity
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_instarepost));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.insta)));

        }
        // The ads2 string picks the banner network: "2" adds one SDK banner and "3" adds another.
        // Any other value leaves the unitads container empty. Failures while building a banner are
        // caught, so the screen still loads.
        if (getResources().getString(R.string.ads2).toLowerCase().equals("2")) {
            try {
                StartAppSDK.init(this, StartAppConfig.appId, false);
                LinearLayout linear = findViewById(R.id.unitads);
                Banner banner = new Banner(this);
                linear.addView(banner);
            } catch (Exception e) {

                e.getStackTrace();
            }

        } else if (getResources().getString(R.string.ads2).toLowerCase().equals("3")) {


            try {

                LinearLayout linear = findViewById(R.id.unitads);

                AdView adView = new AdView(instarepost_1.this, FacebookAdConfig.bannerId, AdSize.BANNER_320_50);
                // Add the ad view to your activity layout
                linear.addView(adView);
                // Request an ad
                adView.loadAd();

            } catch (Exception e) {

                e.getStackTrace();
            }

        }
        guide = findViewById(R.id.guide);
        imageShow = findViewById(R.id.imageshow);
        playericon = findViewById(R.id.playericon);
        userprofilei = findViewById(R.id.userprofilei);
        save = findViewById(R.id.save);
        repost = findViewById(R.id.repost);
        copyCaption = findViewById(R.id.copycaption);
        paste = findViewById(R.id.paste);
        editText = findViewById(R.id.edittext);
        textview = findViewById(R.id.textview);
        userprofilen = findViewById(R.id.userprofilen);
        cardviewtextview = findViewById(R.id.cardviewtextview);
        framelayout = findViewById(R.id.framelayout);
        screenframe = findViewById(R.id.screenframe);

        // A single dialog is shared by the fetch and by both download tasks. Because it is not
        // cancelable, it stays up until waitingAction, startFetch's empty-URL branch or a task's
        // onPostExecute dismisses it.
        prgDialog = new ProgressDialog(this);
        prgDialog.setCancelable(false);

        //check clipboard
        if (!AppUtils.getClipboardText(this).isEmpty()) {

            prgDialog.setMessage("Loading ...");
            prgDialog.show();

            // The clipboard text is used only if it contains instagram.com; otherwise an empty
            // string goes to extractUrl. startFetch then shows the check-URL toast if url ends up
            // empty.
            url = MediaUtils.extractUrl(AppUtils.getClipboardText(this).contains("instagram.com")?AppUtils.getClipboardText(this):"");

            startFetch();

        }

        paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignores taps within 2000 ms of the last accepted one. For example, after a tap
                // at 10 000 ms, a tap at 11 500 is dropped and a tap at 12 100 is accepted.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Fills the field from the clipboard only when it is empty, so text the user typed
                // is never overwritten.
                if (editText.getText().toString().isEmpty()) {
                    editText.setText(AppUtils.getClipboardText(instarepost_1.this).contains("instagram.com")?AppUtils.getClipboardText(instarepost_1.this):"");
                }

                if(!editText.getText().toString().isEmpty())
                {
                    if (!MediaUtils.extractUrl(editText.getText().toString()).isEmpty()) {

                        prgDialog.setMessage("Loading ...");
                        prgDialog.show();

                        url = MediaUtils.extractUrl(editText.getText().toString());

                        startFetch();

                    } else {
                        Toast.makeText(instarepost_1.this, "Incorrect URL. please try to type Correct URL", Toast.LENGTH_SHORT).show();
                    }

                }else {

                    Toast.makeText(getApplicationContext(),"Sorry, try to copy share post from Instagram and back.",Toast.LENGTH_LONG).show();

                }
            }
        });


        // Any keyboard action, not only "done", runs the same validate-and-fetch path as the paste
        // button, but without the debounce.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(!v.getText().toString().isEmpty())
                {
                    if (!MediaUtils.extractUrl(v.getText().toString()).isEmpty()) {

                        prgDialog.setMessage("Loading ...");
                        prgDialog.show();

                        url = MediaUtils.extractUrl(v.getText().toString());

                        startFetch();

                    } else {
                        Toast.makeText(instarepost_1.this, "Incorrect URL. please try to type Correct URL", Toast.LENGTH_SHORT).show();
                    }

                }

                // Returning false tells the framework the action was not consumed, so the default
                // editor handling still runs.
                return false;
            }
        });
    }


    /**
     * Static flag that is true between onStart and onStop. The tasks read it to choose between
     * acting now and deferring the work to onResume.
     */
    static boolean active = false;
    /**
     * Set by ShareDownloadTask when a repost download finishes while the activity is stopped.
     * onResume then opens the share intent.
     */
    boolean shareToInstagram = false;

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }


    /**
     * Set by SaveDownloadTask when a save finishes while the activity is stopped, so onResume can
     * show the success toast later.
     */
    boolean savedSuccess = false;

    @Override
    public void onResume() {
        super.onResume();

        // On later resumes the clipboard is checked again, so coming back with a freshly copied
        // link starts a fetch by itself. waitingAction clears the clipboard, which stops the same
        // link from being fetched on every resume.
        if (resumedBefore) {
            if (!AppUtils.getClipboardText(this).isEmpty()) {

                prgDialog.setMessage("Loading ...");
                prgDialog.show();

                url = MediaUtils.extractUrl(AppUtils.getClipboardText(this).contains("instagram.com")?AppUtils.getClipboardText(this):"");

                startFetch();
            }
        } else {
            resumedBefore = true;
        }

        // A deferred share and a deferred save toast are exclusive: the else-if means a pending
        // share wins and savedSuccess stays set until a later resume.
        if (active) {
            if (shareToInstagram) {
                shareToInstagram = false;
                try {
                    // Share failures, including a missing target app, end in a toast instead of a
                    // crash.
                    mediaShare(Uri.fromFile(temp));
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "please make sure you have instagram in your phone.", Toast.LENGTH_LONG).show();
                }
            } else if (savedSuccess) {
                savedSuccess = false;
                try {
                    Toast.makeText(getApplicationContext(), "Saved successful.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Something going wrong.", Toast.LENGTH_LONG).show();
                }
            }

            if (resultPending) {
            resultPending=false;
            waitingAction();
        }

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Clears the media fields before each fetch, hides the keyboard, and starts HtmlFetchTask. The
     * caller must already have shown prgDialog, because both branches rely on it being up.
     */
    void
    startFetch() {
        video = "";
        image = "";
        caption = "";

        // Hide the soft keyboard if a view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }


        if (!url.isEmpty()) {

            editText.setText(url);
            url = AppUtils.extractMatch(url,"(http(s)?:\\/\\/[^\\s\"']+)");

            // The three arguments become urls[0], urls[1] and urls[2] in HtmlFetchTask: the
            // address, the method "get" and an empty body.
            new HtmlFetchTask().execute(url,"get","");

        } else {
            if (prgDialog != null && prgDialog.isShowing()) {
                prgDialog.dismiss();
            }
            Toast.makeText(this, "PLease Check URL is Correct.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs on the UI thread after a fetch. It dismisses the dialog, clears the clipboard, and then
     * shows either an error or the preview. On success it binds the three buttons. The deprecation
     * warning comes from the pre-Honeycomb clipboard class used in the else branch.
     */
    @SuppressWarnings("deprecation")
    void waitingAction()

    {
        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();

        }


        // clear the clipboard
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    getSystemService(CLIPBOARD_SERVICE);

            // An empty plain-text clip makes the clipboard read as empty, so onResume will not
            // start another fetch.
            ClipData clip = ClipData.newPlainText("", "");
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    getSystemService(CLIPBOARD_SERVICE);

            if (clipboard != null) {
                clipboard.setText("");
            }
        }

        // Both fields stay empty when the request failed, since HtmlFetchTask then returns "", or
        // when the page has no matching meta tags.
        if(video.isEmpty() && image.isEmpty())
        {
            Toast.makeText(getApplicationContext(),"please try again!",Toast.LENGTH_LONG).show();
        }else {

            guide.setVisibility(View.GONE);
            framelayout.setVisibility(View.VISIBLE);

            // The preview always loads the image URL. For video posts, only playericon, which
            // HtmlFetchTask toggles, marks the post as a video.
            Picasso.with(getApplicationContext()).load(image).into(imageShow);

            cardviewtextview.setVisibility(View.VISIBLE);
            textview.setText(caption);

            // The strip's visibility matters later: the download tasks snapshot screenframe, and
            // createImage skips stamping when no snapshot is available.
            if(MainActivity.sharedPref.getBoolean(
                    getResources().getString(R.string.pref_usernamesaved),false))
            {
                // The avatar is only loaded when the parsed value starts with "http", so an empty
                // or failed match keeps the previous picture.
                if(userimg.startsWith("http"))
            {

                try {
                    Picasso.with(getApplicationContext()).load(userimg).into(userprofilei);
                }catch (Exception e)
                {
                    e.getStackTrace();
                }

            }
                userprofilen.setText(username);
                screenframe.setVisibility(View.VISIBLE);
            }else
            {
                screenframe.setVisibility(View.GONE);
            }


            // The listeners are reassigned after every successful fetch. They read video and image
            // when tapped, so they always use the latest post.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //check permission
                    Runnable download = new Runnable() {
                        @Override
                        public void run() {



                            // A video URL is preferred. The image URL is downloaded only when no
                            // video was found.
                            if(!video.isEmpty())
                            {
                                downloader(video,"stored");
                            }else
                            {
                                downloader(image,"stored");

                            }
                        }
                    };

                    // The download runs only after the requester reports a grant, either at once
                    // or through onRequestPermissionsResult.
                    mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            download,REQUEST_WRITE_STORAGE);
                    mPermission.request(instarepost_1.this);

                }
            });



            repost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //check permission
                    Runnable download = new Runnable() {
                        @Override
                        public void run() {


                            if(!video.isEmpty())
                            {
                                downloader(video,"temporary");
                            }else
                            {
                                downloader(image,"temporary");

                            }
                        }
                    };

                    mPermission = new PermissionRequester(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            download,REQUEST_WRITE_STORAGE);
                    mPermission.request(instarepost_1.this);




                }
            });




            copyCaption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the caption as it was unescaped by HtmlFetchTask.
                    AppUtils.copyToClipboard(instarepost_1.this,caption);
                    Toast.makeText(getApplicationContext(),"Text Copied!",Toast.LENGTH_LONG).show();

                }
            });

        }
    }


    /**
     * mode "stored" keeps a named copy in the base folder. mode "temporary" writes a tempfile@
     * file for sharing. Any earlier tempfile@ files are deleted first, so only the newest repost
     * file remains, and a failure while deleting is ignored.
     */
    void downloader(String mediaUrl, String mode) {

        try {
            removeTemporary(baseFolderPath());

        } catch (Exception e) {
            e.getStackTrace();
        }

        downloadUri = Uri.parse(mediaUrl);

        if (mode.contains("stored") ) {

            // The file name is the prefix from AppUtils.timestampPrefix() followed by the name
            // that MediaUtils.fileNameFromUrl derives from the URL.
            String filename = AppUtils.timestampPrefix()+ MediaUtils.fileNameFromUrl(mediaUrl);
            String filepath = baseFolderPath() + java.io.File.separator + filename;

            // With the credit strip on, the app downloads the file itself so it can stamp the
            // strip into the image. Otherwise DownloadHelper.enqueue hands the job off, and the
            // returned id is added to MainActivity.downloadid.
            if (MainActivity.sharedPref.getBoolean(
                    getResources().getString(R.string.pref_usernamesaved),false)) {

                savedFile = new File(filepath);
                new SaveDownloadTask().execute(mediaUrl);

            }else {

                //check if download will show notification.
                boolean showNotif = MainActivity.sharedPref.getBoolean(
                        getResources().getString(R.string.pref_notificationdownloader), true);
                MainActivity.downloadid.add(DownloadHelper.enqueue(this, mediaUrl, filepath, showNotif));

            }

            // Shown for both stored branches, before either download has finished.
            Toast.makeText(this, "Download started ...", Toast.LENGTH_LONG).show();


        }
        else if(mode.equals("temporary"))
        {
            // The path is base folder + "/tempfile@" + timestamp prefix + file name. The
            // "tempfile@" prefix is exactly what removeTemporary matches, so the next download
            // deletes this file.
            temp = new File(baseFolderPath() + java.io.File.separator +"tempfile@" + AppUtils.timestampPrefix()+ MediaUtils.fileNameFromUrl(mediaUrl));
            new ShareDownloadTask().execute(mediaUrl);
        }
    }

    /**
     * Downloads urls[0] into temp, stamps the strip on images when the preference is on, then
     * shares the file. It returns "done" on success and "" on an IOException.
     */
    private class ShareDownloadTask extends AsyncTask<String, String, String> {

        /**
         * Copy of the credit-strip snapshot, taken on the UI thread before the worker starts.
         */
        Bitmap strip;

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (prgDialog != null && prgDialog.isShowing())
                prgDialog.dismiss();

            // A failure toast is shown only while the activity is started. A failure that happens
            // while stopped is dropped silently.
            if(result.equals("done"))
            {

                // If the download finishes while the activity is stopped, the share is parked in
                // shareToInstagram and onResume opens it.
                if (active) {
                    try {
                        mediaShare(Uri.fromFile(temp));
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "please make sure you have instagram in your phone.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    shareToInstagram = true;
                }
            } else if (active) {
                Toast.makeText(getApplicationContext(), "Something going wrong.", Toast.LENGTH_LONG).show();
            }
        }


        @Override
        protected void onProgressUpdate(String... progressPercentage) {
            super.onProgressUpdate(progressPercentage);
            // The value is the whole-number percentage published by doInBackground.
            prgDialog.setMessage("Loading ... " + progressPercentage[0] + "%");
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.setMessage("Loading...");
            // The strip is rendered here on the UI thread, and the worker stamps a copy of it.
            Bitmap shot = getBitmapOfView(screenframe);
            // copy() gives a separate immutable ARGB_8888 bitmap, so the worker never touches the
            // view's own drawing cache. shot is null when the view produced no cache.
            strip = shot == null ? null : shot.copy(Bitmap.Config.ARGB_8888, false);
        }

        @Override
        protected String doInBackground(String... urls) {

            // Relaxes StrictMode for this worker thread only.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);


            try {
                URL url = new URL(urls[0]);

                URLConnection connection = url.openConnection();
                // openStream opens its own connection for the bytes. The separate URLConnection is
                // used only to read the content length for the progress figure.
                InputStream inputStream = new BufferedInputStream(url.openStream());
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                connection.connect();
                byte data[] = new byte[1024];

                double total = 0, fileSize = 0;
                fileSize = connection.getContentLength();
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    if (isCancelled()) {
                        break;
                    }

                    total += count;

                    // The progress is the bytes read so far divided by the reported length. For
                    // example, 512 000 of 2 048 000 bytes gives (int) 25.0 = 25.
                    publishProgress( String.valueOf(((int) (total / fileSize * 100))));


                    byteArrayOutputStream.write(data, 0, count);
                }

                byteArrayOutputStream.close();
                inputStream.close();

                // The whole file is held in memory and then written to temp in one go.
                byte[] response = byteArrayOutputStream.toByteArray();



                FileOutputStream fos = new FileOutputStream(temp);
                fos.write(response);
                fos.close();

            } catch (IOException e) {

                // An empty result makes onPostExecute show the failure toast instead of sharing.
                return "";
            }


            // Only image files are stamped, and only with the preference on. Videos and
            // non-stamped images are shared exactly as downloaded.
            if (AppUtils.isImageFile(temp.getPath())&&
                    MainActivity.sharedPref.getBoolean(
                    getResources().getString(R.string.pref_usernamesaved), false)) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Canvas can only draw on a mutable bitmap, so the decoded file must be mutable
                // for createImage to paint on it.
                options.inMutable = true;

                Bitmap raw = BitmapFactory.decodeFile(temp.getAbsolutePath(), options);


                createImage(strip, raw, temp);

            }

            return "done";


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
        // Handle item selection
        int id = item.getItemId();
        switch (id) {

            // Opens the Instagram app so the user can copy another link. onResume then picks that
            // link up from the clipboard.
            case R.id.go:
                AppUtils.openApp("com.instagram.android",getApplicationContext());
                return true;

            // Hides the keyboard before finishing, so it does not linger over the previous screen.
            case android.R.id.home:
                // Hide the soft keyboard if a view has focus
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    void mediaShare(Uri uri) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND, uri);
        Uri contentUri;
        File mediaFile = new File(uri.getPath());

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            //Nougat and higher

            contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", mediaFile);

        } else {
            //below Nougat

            contentUri = Uri.fromFile(mediaFile);
        }
        if (AppUtils.isVideoFile(uri.getPath())) {
            sendIntent.setDataAndType(contentUri, "video/*");
            //Add some optional extras to the intent
            sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            sendIntent.setPackage("com.instagram.android");
            //Allows temporary permission on the content URI for any activity to whom the intent is sent
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // startActivity throws if no installed activity handles the intent. Both callers catch
            // this and show the install-the-app toast.
            startActivity(sendIntent);


        } else if (AppUtils.isImageFile(uri.getPath())) {
            sendIntent.setDataAndType(contentUri, "image/*");
            //Add some optional extras to the intent
            sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            sendIntent.setPackage("com.instagram.android");
            //Allows temporary permission on the content URI for any activity to whom the intent is sent
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(sendIntent);

        }


    }


    /**
     * Deletes only regular files whose names start with "tempfile@". listFiles returns null when
     * the folder is missing or is not a directory, and then nothing happens.
     */
    void removeTemporary(String folder) {

        File fileList = new File(folder);
        File[] filesArray = fileList.listFiles();
        if (filesArray != null) {
            for (File file : filesArray) {

                if (file.isFile() && (file.getName().startsWith("tempfile@"))) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantedResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantedResults);

        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                // An empty result array, as with a cancelled request, counts as a denial.
                if (grantedResults.length > 0
                        && grantedResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Run the granted action after a 500 ms delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPermission.onGranted(instarepost_1.this);
                        }
                    }, 500);

                } else {
                    // Run the denied action after a 500 ms delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            mPermission.onDenied(instarepost_1.this);


                        }
                    }, 500);

                }
                break;
        }

    }

    /**
     * Returns the stored pref_dir folder, or on first use the default folder under external
     * storage. The default is saved into pref_dir, so later calls take the first branch. mkdir
     * creates only the last path segment, so a missing parent leaves the folder uncreated.
     */
    String baseFolderPath() {
        File base;
        String path;
        if (!MainActivity.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            path = MainActivity.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            base = new File(path);
            if (!base.exists()) {
                base.mkdir();
            }
        } else {
            path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);

            base = new File(path);
            if (!base.exists()) {
                base.mkdir();
            }
            //save default path to sharepref
            SharedPreferences.Editor editor = MainActivity.sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), path);
            editor.apply();
        }

        return path;
    }


    /**
     * Fetches the page HTML on a worker thread. On the UI thread it then parses media, caption and
     * poster details, counts toward an interstitial ad, and calls waitingAction now or defers it
     * through resultPending.
     */
    private class HtmlFetchTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPostExecute(String html) {
            super.onPostExecute(html);

            instarepost_1.this.html = html;

            video = "";
            image = "";

            // Each pattern captures the content attribute of the og:video or og:image meta tag.
            video = AppUtils.extractMatch(instarepost_1.this.html,"property=\"og:video\" content=\"([^\"]+)\"");

            image = AppUtils.extractMatch(instarepost_1.this.html,"property=\"og:image\" content=\"([^\"]+)\"");

            if(MainActivity.sharedPref.getBoolean(
                    getResources().getString(R.string.pref_usernamesaved),false)) {

                try {
                    // Takes the text inside the parentheses in the og:description content. The
                    // avatar pattern then looks for the quoted string just before "username":
                    // "<name without its first character>". For example, a captured "xabc"
                    // searches for "abc". An empty name makes substring(1) throw, and the catch
                    // then clears both fields.
                    username = AppUtils.extractMatch(instarepost_1.this.html,"property=\"og:description\" content=\".+?\\(([^\"]+)\\).+?\"");

                    if (username.length() < 1) {
                        username = "";
                    }


                    userimg = AppUtils.extractMatch(instarepost_1.this.html,"\"([^\"]+)\", \"username\": \"" + username.substring(1) + "\"");


                }catch (Exception e)
                {
                    username = "";
                    userimg = "";

                }
            }

            caption = StringEscapeUtils.unescapeJava(AppUtils.extractMatch(instarepost_1.this.html,"\"text\": \"([^\"]+)\""));


            // Spaces are removed first, so a value made only of spaces counts as no video.
            if(video.replaceAll(" ", "").isEmpty())
            {
                playericon.setVisibility(View.GONE);
            }else
            {
                playericon.setVisibility(View.VISIBLE);
            }

            // The ads string picks the interstitial network. The shared MainActivity.counter goes
            // up by one per fetch until it equals adsInterDisplay. At that point the ad is shown
            // and the counter reset if the ad is loaded. Otherwise a load is requested and the
            // counter stays put, so the next fetch tries again. With adsInterDisplay 3, fetches 1
            // to 3 raise it to 3 and fetch 4 shows the ad.
            if (active) {
                {
                    //interstitial ads

                    switch (getResources().getString(R.string.ads).toLowerCase()) {

                        case "1":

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


                }
                waitingAction();
            }else
            {
                // The parsed fields are already stored, so onResume only needs to call
                // waitingAction.
                resultPending = true;
            }
        }

        /**
         * urls[0] is the address, urls[1] the method, and urls[2] the POST body. Any failure ends
         * with an empty string, which waitingAction reports as "please try again".
         */
        @Override
        protected String doInBackground(String... urls) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            StringBuilder content = new StringBuilder("");
            URL url;
            HttpURLConnection con = null;


            try {

                url = new URL(urls[0]);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod(urls[1].toUpperCase());
                // Read and connect timeouts are each 5500 ms.
                con.setReadTimeout(5500);
                con.setConnectTimeout(5500);
                con.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                con.setUseCaches(false);
                con.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);

                boolean redirect = false;

                // normally, 3xx is redirect
                int status = con.getResponseCode();
                // HttpURLConnection does not follow redirects between http and https on its own,
                // so those leave a 301, 302 or 303 status here and are followed by hand.
                if (status != HttpURLConnection.HTTP_OK) {

                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }


                if (redirect) {

                    // get redirect url from "location" header field
                    String newUrl = con.getHeaderField("Location");
                    // Only one hop is followed. If the new address redirects again, that response
                    // is read as it is.
                    con.disconnect();

                    // open the new connection again
                    con = (HttpURLConnection) new URL(newUrl).openConnection();
                    con.setRequestMethod(urls[1].toUpperCase());
                    // The redirect target gets the same 5500 ms timeouts as the first connection.
                    con.setReadTimeout(5500);
                    con.setConnectTimeout(5500);
                    con.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    con.setUseCaches(false);
                    con.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);

                }
                // For POST the lines are joined without separators. For GET each line keeps a
                // trailing "\n", so regexes over the GET result see the original line breaks.
                if (urls[1].toLowerCase().equals("post")) {
                    boolean post = true;
                    try {

                        con.setDoOutput(true);

                        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                        wr.writeBytes(urls[2]);
                        wr.flush();
                        wr.close();

                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(con.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null) {
                            content.append(line);
                        }
                        in.close();

                    } catch (Exception e) {

                        // A failed write or read throws away any partial content, so the caller
                        // gets "" and never half a page.
                        post = false;

                    } finally {

                        con.disconnect();
                    }

                    if (!post) {
                        content = new StringBuilder("");
                    }
                } else {
                    boolean read = true;
                    try {

                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(con.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null) {
                            content.append(line + "\n");
                        }
                        in.close();


                    } catch (Exception e) {

                        read = false;

                    } finally {

                        con.disconnect();
                    }

                    if (!read) {
                        content = new StringBuilder("");
                    }

                }
            } catch (IOException ex) {

                // Setup errors land here before anything has been read, so the method returns an
                // empty string.
                ex.printStackTrace();

            }
            return content.toString();
        }

    }


    /**
     * Turning the cache off and on discards the old cache, so getDrawingCache renders the view's
     * current content. The returned bitmap belongs to the view, which is why the tasks copy it.
     */
    public Bitmap getBitmapOfView(View view)
    {
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache();
    }
    /**
     * Draws the strip at the bottom-left of the image and rewrites the file as JPEG. For example,
     * on a 1080×1350 image a strip 150 px tall is drawn at y = 1350 − 150 = 1200. The strip is not
     * scaled, so it keeps its on-screen width.
     */
    public void createImage(Bitmap topBitmap/*screenShot*/,Bitmap bottomBitmap/*backImage*/,File saveLocation)
    {
        ByteArrayOutputStream bytes=new ByteArrayOutputStream();


        // If the downloaded file could not be decoded, or the strip is hidden and has no snapshot,
        // the file is left exactly as downloaded.
        if(bottomBitmap==null || topBitmap==null)
        {

            return;
        }


        Canvas canvas=new Canvas(bottomBitmap);
        canvas.drawBitmap(topBitmap, 0,canvas.getHeight()-topBitmap.getHeight(), null);
        // Quality 40 and JPEG are used whatever the original format was, and the new bytes replace
        // the downloaded file.
        bottomBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
        try
        {
            // createNewFile does nothing if the file exists, and FileOutputStream truncates it
            // before the write.
            saveLocation.createNewFile();
            FileOutputStream fo=new FileOutputStream(saveLocation);
            fo.write(bytes.toByteArray());
            fo.close();

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same download flow as ShareDownloadTask, but writes to savedFile and reports a save
     * instead of sharing.
     */
    private class SaveDownloadTask extends AsyncTask<String, String, String> {

        /**
         * Copy of the credit-strip snapshot, taken on the UI thread before the worker starts.
         */
        Bitmap strip;

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (prgDialog != null && prgDialog.isShowing())
                prgDialog.dismiss();

            if(result.equals("done")) {
                if (active) {

                    try {
                        Toast.makeText(getApplicationContext(), "Saved successful.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Something going wrong.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // The success toast is deferred to onResume through savedSuccess when the save
                    // finishes while the activity is stopped.
                    savedSuccess = true;
                }
            } else if (active) {
                Toast.makeText(getApplicationContext(), "Something going wrong.", Toast.LENGTH_LONG).show();
            }





        }


        @Override
        protected void onProgressUpdate(String... progressPercentage) {
            super.onProgressUpdate(progressPercentage);
            prgDialog.setMessage("Loading ... " + progressPercentage[0] + "%");
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.setMessage("Loading...");
            // The strip is rendered here on the UI thread, and the worker stamps a copy of it.
            Bitmap shot = getBitmapOfView(screenframe);
            strip = shot == null ? null : shot.copy(Bitmap.Config.ARGB_8888, false);
        }

        @Override
        protected String doInBackground(String... urls) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);


            try {
                URL url = new URL(urls[0]);

                URLConnection connection = url.openConnection();
                InputStream inputStream = new BufferedInputStream(url.openStream());
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                connection.connect();
                byte data[] = new byte[1024];

                double total = 0, fileSize = 0;
                fileSize = connection.getContentLength();
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    if (isCancelled()) {
                        break;
                    }

                    total += count;

                    publishProgress( String.valueOf(((int) (total / fileSize * 100))));


                    byteArrayOutputStream.write(data, 0, count);
                }

                byteArrayOutputStream.close();
                inputStream.close();

                byte[] response = byteArrayOutputStream.toByteArray();



                // savedFile is set in downloader before this task starts and names the final file
                // in the base folder.
                FileOutputStream fos = new FileOutputStream(savedFile);
                fos.write(response);
                fos.close();

            } catch (IOException e) {

                return "";
            }





            // The saved copy is stamped with the strip only for images and only with the
            // preference on, as in the share flow.
            if (AppUtils.isImageFile(savedFile.getPath())&&
                    MainActivity.sharedPref.getBoolean(
                            getResources().getString(R.string.pref_usernamesaved), false)) {



                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;

                Bitmap raw = BitmapFactory.decodeFile(savedFile.getAbsolutePath(), options);


                createImage(strip, raw, savedFile);

            }

            return "done";


        }
    }



}
