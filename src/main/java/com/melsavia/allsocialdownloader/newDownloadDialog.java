/*
 * Shows a dialog of media links passed in the fragment arguments: up to four images, three videos
 * and three m3u8 playlists, each in its own row, plus an optional text to copy. Image and video
 * rows pass their URL and a file name to DownloadHelper, which enqueues the download into the
 * folder from baseFolderPath. Playlist rows run StreamDownloadTask, which fetches the playlist,
 * parses its segment links and appends each segment to one .mp4 file while reporting a percentage.
 * Every download or preview click is wrapped in a Runnable and given to a PermissionRequester, and
 * onRequestPermissionsResult passes the storage result back to it. Per-row task and path fields
 * tie each playlist row's start, stop, open, share and delete buttons together.
 */
package com.melsavia.allsocialdownloader;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import util.PermissionRequester;
import util.AppUtils;
import util.DownloadHelper;
import util.MediaUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Reads the argument keys "imagelist", "videolist", "m3u8list" and "desc". The layout has fixed
 * rows: four for images, three for videos and three for playlists. List entries past those counts
 * get no row and cannot be reached from this dialog.
 */
public class newDownloadDialog extends DialogFragment {

    /**
     * Replaced on every gated click. onRequestPermissionsResult reports to whichever requester
     * this field holds when its delayed callback runs, so it reaches the Runnable of the latest
     * click.
     */
    PermissionRequester mPermission;

    private EditText editimage1,editimage2,editimage3,editimage4;
    private EditText editvideo1,editvideo2,editvideo3;
    ImageView vimage1,vimage2,vimage3,vimage4;
    private TextView textview;
    private LinearLayout linearimage1,linearimage2,linearimage3,linearimage4;
    private LinearLayout linearvideo1,linearvideo2,linearvideo3;
    LinearLayout linearm3u81,linearm3u82,linearm3u83;
    Button m3u81,m3u82,m3u83;

    ImageButton image1,image2,image3,image4,video1,video2,video3;
    Button view1,view2,view3,view4;
    Button watch1,watch2,watch3;
    Button copytext;
    Button cancel;

    /**
     * texttocopy comes from the "desc" argument. Each pathm3u8 field is set when its playlist row
     * starts downloading. The stop, open, share and delete buttons of the same row read it later.
     */
    String texttocopy,pathm3u81,pathm3u82,pathm3u83;

    /**
     * Holds the running task for each playlist row. It is null until that row starts, and the
     * row's stop button sets it back to null. The cancel button cancels whichever of the three are
     * non-null.
     */
    AsyncTask asyncm3u81 = null;
    AsyncTask asyncm3u82 = null;
    AsyncTask asyncm3u83 = null;

    Button m3u8stop1,m3u8stop2,m3u8stop3;
    ProgressBar progressbar1,progressbar2,progressbar3;
    LinearLayout btnleanerm3u81,btnleanerm3u82,btnleanerm3u83;
    LinearLayout progressleanerm3u81,progressleanerm3u82,progressleanerm3u83;
    LinearLayout finalleanerm3u81,finalleanerm3u82,finalleanerm3u83;
    Button openm3u81,openm3u82,openm3u83;
    Button sharem3u81,sharem3u82,sharem3u83;
    Button deletem3u81,deletem3u82,deletem3u83;
    TextView txtprogress1,txtprogress2,txtprogress3;

    /**
     * These lists are replaced by the argument lists whenever arguments exist.
     * Bundle.getStringArrayList returns null for a missing key, which is why every later use
     * checks for null.
     */
    private ArrayList<String> images= new ArrayList<>();
    private ArrayList<String> videos= new ArrayList<>();
    private ArrayList<String> m3u8= new ArrayList<>();

    /**
     * Request code passed to each PermissionRequester. onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    final int REQUEST_WRITE_STORAGE = 123;
    /**
     * True when the playlist list has at least one entry. downloader then never decrements item,
     * so the dialog stays open after image and video downloads and the playlist rows remain
     * usable.
     */
    boolean isM3u8There = false;
    int item;

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment. All
     * input arrives through setArguments.
     */
    public newDownloadDialog() {}

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.newdownloaddialog, container, false);

        //image
        editimage1 = rootView.findViewById(R.id.editimage1);
        editimage2 = rootView.findViewById(R.id.editimage2);
        editimage3 = rootView.findViewById(R.id.editimage3);
        editimage4 = rootView.findViewById(R.id.editimage4);
        image1 = rootView.findViewById(R.id.image1);
        image2 = rootView.findViewById(R.id.image2);
        image3 = rootView.findViewById(R.id.image3);
        image4 = rootView.findViewById(R.id.image4);
        vimage1 = rootView.findViewById(R.id.vimage1);
        vimage2 = rootView.findViewById(R.id.vimage2);
        vimage3 = rootView.findViewById(R.id.vimage3);
        vimage4 = rootView.findViewById(R.id.vimage4);
        view1 = rootView.findViewById(R.id.view1);
        view2 = rootView.findViewById(R.id.view2);
        view3 = rootView.findViewById(R.id.view3);
        view4 = rootView.findViewById(R.id.view4);
        linearimage1 = rootView.findViewById(R.id.linearimage1);
        linearimage2 = rootView.findViewById(R.id.linearimage2);
        linearimage3 = rootView.findViewById(R.id.linearimage3);
        linearimage4 = rootView.findViewById(R.id.linearimage4);

        //video
        editvideo1 = rootView.findViewById(R.id.editvideo1);
        editvideo2 = rootView.findViewById(R.id.editvideo2);
        editvideo3 = rootView.findViewById(R.id.editvideo3);
        video1 = rootView.findViewById(R.id.video1);
        video2 = rootView.findViewById(R.id.video2);
        video3 = rootView.findViewById(R.id.video3);
        watch1 = rootView.findViewById(R.id.watch1);
        watch2 = rootView.findViewById(R.id.watch2);
        watch3 = rootView.findViewById(R.id.watch3);
        linearvideo1 = rootView.findViewById(R.id.linearvideo1);
        linearvideo2 = rootView.findViewById(R.id.linearvideo2);
        linearvideo3 = rootView.findViewById(R.id.linearvideo3);

        //m3u8
        m3u81 = rootView.findViewById(R.id.m3u81);
        m3u82 = rootView.findViewById(R.id.m3u82);
        m3u83 = rootView.findViewById(R.id.m3u83);
        linearm3u81 = rootView.findViewById(R.id.linearm3u81);
        linearm3u82 = rootView.findViewById(R.id.linearm3u82);
        linearm3u83 = rootView.findViewById(R.id.linearm3u83);

        btnleanerm3u81 = rootView.findViewById(R.id.btnleanerm3u81);
        btnleanerm3u82 = rootView.findViewById(R.id.btnleanerm3u82);
        btnleanerm3u83 = rootView.findViewById(R.id.btnleanerm3u83);

        progressleanerm3u81 = rootView.findViewById(R.id.progressleanerm3u81);
        progressleanerm3u82 = rootView.findViewById(R.id.progressleanerm3u82);
        progressleanerm3u83 = rootView.findViewById(R.id.progressleanerm3u83);

        finalleanerm3u81 = rootView.findViewById(R.id.finalleanerm3u81);
        finalleanerm3u82 = rootView.findViewById(R.id.finalleanerm3u82);
        finalleanerm3u83 = rootView.findViewById(R.id.finalleanerm3u83);

        openm3u81 = rootView.findViewById(R.id.openm3u81);
        openm3u82 = rootView.findViewById(R.id.openm3u82);
        openm3u83 = rootView.findViewById(R.id.openm3u83);
        sharem3u81 = rootView.findViewById(R.id.sharem3u81);
        sharem3u82 = rootView.findViewById(R.id.sharem3u82);
        sharem3u83 = rootView.findViewById(R.id.sharem3u83);
        deletem3u81 = rootView.findViewById(R.id.deletem3u81);
        deletem3u82 = rootView.findViewById(R.id.deletem3u82);
        deletem3u83 = rootView.findViewById(R.id.deletem3u83);
        progressbar1 = rootView.findViewById(R.id.progressbar1);
        progressbar2 = rootView.findViewById(R.id.progressbar2);
        progressbar3 = rootView.findViewById(R.id.progressbar3);
        txtprogress1 = rootView.findViewById(R.id.txtprogress1);
        txtprogress2 = rootView.findViewById(R.id.txtprogress2);
        txtprogress3 = rootView.findViewById(R.id.txtprogress3);
        m3u8stop1 = rootView.findViewById(R.id.m3u8stop1);
        m3u8stop2 = rootView.findViewById(R.id.m3u8stop2);
        m3u8stop3 = rootView.findViewById(R.id.m3u8stop3);

        textview = rootView.findViewById(R.id.copytext);
        copytext = rootView.findViewById(R.id.btncopytext);
        cancel = rootView.findViewById(R.id.cancel);

        // Each key is read on its own. A missing key leaves that list null for the life of the
        // dialog, and its rows stay hidden.
        if (getArguments() != null){
            images = getArguments().getStringArrayList("imagelist");
        }
        if (getArguments() != null){
            videos = getArguments().getStringArrayList("videolist");
        }
        if (getArguments() != null){
            m3u8 = getArguments().getStringArrayList("m3u8list");
        }
        if (getArguments() != null){
            texttocopy = getArguments().getString("desc");
        }

        // A list that is present but empty leaves isM3u8There false, the same as a missing list.
        if (m3u8 != null) {
            if (m3u8.size() > 0){isM3u8There = true;}
        }

        // De-duplicates through a HashSet, so the order after this step follows the set's
        // iteration and not the argument order. Which URL lands in which row can therefore differ
        // from the input. For example, ["a","b","a"] becomes two entries.
        HashSet<String> hs = null;
        HashSet<String> vs = null;
        HashSet<String> ms = null;
        if (images != null) {hs = new HashSet<>(images);}
        if (images != null) {images.clear();}
        if (images != null) {images.addAll(hs);}
        if (videos != null) {vs = new HashSet<>(videos);}
        if (videos != null) {videos.clear();}
        if (videos != null) {videos.addAll(vs);}
        if (m3u8 != null) {ms = new HashSet<>(m3u8);}
        if (m3u8 != null) {m3u8.clear();}
        if (m3u8 != null) {m3u8.addAll(ms);}
        // item counts the de-duplicated images and videos that get a row, at most four and three.
        // downloader decrements it once per started download and dismisses the dialog at zero.
        // For example, 2 images and 1 video give 3. item stays 0 when either list is null.
        if ((images != null) && (videos != null)){
            item = (Math.min(images.size(), 4) + Math.min(videos.size(), 3));
        }

        // Index i shows row i+1 for i from 0 to 3. Higher indexes match no case, so six images
        // still show four rows. Each row gets a default name of a random name plus its index;
        // downloader reads the field at click time, so the user can edit it first.
        if (images != null){
            for (int i = 0; i < images.size(); i++){

                switch (i) {
                    case 0:

                        linearimage1.setVisibility(View.VISIBLE);

                        try {
                            // Any URL containing ".gif", in any letter case and anywhere in the
                            // string, swaps the preview for the gif icon. The swap only happens on
                            // KITKAT and later. Any exception is swallowed, so the row still gets
                            // its default name.
                            if (images.get(i).toLowerCase().contains(".gif")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    vimage1.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_gif));
                                }
                            }
                        }catch (Exception ee){ee.getStackTrace();}

                        editimage1.setText(AppUtils.randomName() + i);
                        break;

                    case 1:
                        linearimage2.setVisibility(View.VISIBLE);
                        try {
                            if (images.get(i).toLowerCase().contains(".gif")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    vimage2.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_gif));
                                }
                            }
                        }catch (Exception ee){ee.getStackTrace();}
                        editimage2.setText(AppUtils.randomName() + i);
                        break;

                    case 2:
                        linearimage3.setVisibility(View.VISIBLE);
                        try {
                            if (images.get(i).toLowerCase().contains(".gif")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    vimage3.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_gif));
                                }
                            }
                        }catch (Exception ee){ee.getStackTrace();}
                        editimage3.setText(AppUtils.randomName() + i);
                        break;

                    case 3:
                        linearimage4.setVisibility(View.VISIBLE);
                        try {
                            if (images.get(i).toLowerCase().contains(".gif")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    vimage4.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_gif));
                                }
                            }
                        }catch (Exception ee){ee.getStackTrace();}
                        editimage4.setText(AppUtils.randomName() + i);
                        break;
                }
            }
        }

        // Same scheme as the images, with three rows. Index j picks the row, and names are a
        // random name plus j.
        if (videos != null){
            for (int j = 0; j < videos.size(); j++){

                switch (j) {
                    case 0:

                        linearvideo1.setVisibility(View.VISIBLE);
                        editvideo1.setText(AppUtils.randomName() + j);
                        break;

                    case 1:
                        linearvideo2.setVisibility(View.VISIBLE);
                        editvideo2.setText(AppUtils.randomName() + j);
                        break;

                    case 2:
                        linearvideo3.setVisibility(View.VISIBLE);
                        editvideo3.setText(AppUtils.randomName() + j);
                        break;
                }
            }
        }

        // Playlist rows are only made visible here. Their file name is random and is chosen when
        // the download starts, so there is no editable name field.
        if (m3u8 != null){
            for (int k = 0; k < m3u8.size(); k++){

                switch (k) {
                    case 0:
                        linearm3u81.setVisibility(View.VISIBLE);
                        break;

                    case 1:
                        linearm3u82.setVisibility(View.VISIBLE);
                        break;

                    case 2:
                        linearm3u83.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        // The description area stays hidden for null or empty text.
        if (texttocopy != null && !texttocopy.isEmpty()){
            textview.setVisibility(View.VISIBLE);
            copytext.setVisibility(View.VISIBLE);
            textview.setText(texttocopy);
        }

        // The download is built as a Runnable and handed to a new PermissionRequester along with
        // the storage permission and request code. The requester is kept in mPermission so
        // onRequestPermissionsResult can reach it.
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        downloader(images.get(0),editimage1,linearimage1);
                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());


            }
        });

        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        downloader(images.get(1),editimage2,linearimage2);
                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        downloader(images.get(2),editimage3,linearimage3);
                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        downloader(images.get(3),editimage4,linearimage4);
                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        // Opens the imageview activity with the image URL in the "src" extra. It goes through the
        // same storage-permission gate as the downloads. Failures to start the activity are
        // swallowed.
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent i = new Intent(getActivity(),imageview.class);
                            i.putExtra("src",images.get(0));
                            getActivity().startActivity(i);
                        } catch (Exception ee) {ee.getStackTrace();}
                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent i = new Intent(getActivity(),imageview.class);
                            i.putExtra("src",images.get(1));
                            getActivity().startActivity(i);
                        } catch (Exception ee) {ee.getStackTrace();}
                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent i = new Intent(getActivity(),imageview.class);
                            i.putExtra("src",images.get(2));
                            getActivity().startActivity(i);
                        } catch (Exception ee) {ee.getStackTrace();}
                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent i = new Intent(getActivity(),imageview.class);
                            i.putExtra("src",images.get(3));
                            getActivity().startActivity(i);
                        } catch (Exception ee) {ee.getStackTrace();}
                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        // Video rows download through the same path as images: downloader with the row's URL, name
        // field and row layout.
        video1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        downloader(videos.get(0),editvideo1,linearvideo1);
                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        video2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        downloader(videos.get(1),editvideo2,linearvideo2);
                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        video3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        downloader(videos.get(2),editvideo3,linearvideo3);
                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        // Opens videoPlayer with the video URL in the "vid" extra, behind the same permission
        // gate. Unlike the image previews, this call is not wrapped in a try block.
        watch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(getActivity(),videoPlayer.class);
                        i.putExtra("vid",videos.get(0));
                        getActivity().startActivity(i);
                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        watch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(getActivity(),videoPlayer.class);
                        i.putExtra("vid",videos.get(1));
                        getActivity().startActivity(i);
                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        watch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(getActivity(),videoPlayer.class);
                        i.putExtra("vid",videos.get(2));
                        getActivity().startActivity(i);
                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        // Replaces the start button row with the progress row and picks a random .mp4 path in the
        // base folder. It resets the bar to 0 of 100, then starts the task with the playlist URL
        // and method "get". The returned task is kept so the stop and cancel buttons can cancel
        // it.
        m3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {

                        btnleanerm3u81.setVisibility(View.GONE);
                        progressleanerm3u81.setVisibility(View.VISIBLE);

                        pathm3u81 = baseFolderPath() + java.io.File.separator + AppUtils.randomName() + ".mp4";

                        progressbar1.setMax(100);
                        progressbar1.setProgress(0);
                        asyncm3u81 = new StreamDownloadTask(progressleanerm3u81,finalleanerm3u81,pathm3u81,progressbar1,txtprogress1).execute(m3u8.get(0),"get","");
                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        m3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {

                        btnleanerm3u82.setVisibility(View.GONE);
                        progressleanerm3u82.setVisibility(View.VISIBLE);

                        pathm3u82 = baseFolderPath() + java.io.File.separator + AppUtils.randomName() + ".mp4";

                        progressbar2.setMax(100);
                        progressbar2.setProgress(0);
                        asyncm3u82 = new StreamDownloadTask(progressleanerm3u82,finalleanerm3u82,pathm3u82,progressbar2,txtprogress2).execute(m3u8.get(1),"get","");
                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        m3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {

                        btnleanerm3u83.setVisibility(View.GONE);
                        progressleanerm3u83.setVisibility(View.VISIBLE);

                        pathm3u83 = baseFolderPath() + java.io.File.separator + AppUtils.randomName() + ".mp4";

                        progressbar3.setMax(100);
                        progressbar3.setProgress(0);
                        asyncm3u83 = new StreamDownloadTask(progressleanerm3u83,finalleanerm3u83,pathm3u83,progressbar3,txtprogress3).execute(m3u8.get(2),"get","");

                    }
                };

                mPermission = new PermissionRequester(new String[]{WRITE_EXTERNAL_STORAGE},run,REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        // Acts only while a task is held. cancel(true) interrupts the worker, and the whole row is
        // hidden so it cannot be restarted. Any partial file is deleted right away. onCancelled
        // deletes it again once the task has returned.
        m3u8stop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (asyncm3u81 != null){
                    asyncm3u81.cancel(true);
                    asyncm3u81 = null;
                    linearm3u81.setVisibility(View.GONE);

                    File f = new File(pathm3u81);
                    if (f.exists()){
                        f.delete();
                    }

                }
            }
        });

        m3u8stop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (asyncm3u82 != null){
                    asyncm3u82.cancel(true);
                    asyncm3u82 = null;
                    linearm3u82.setVisibility(View.GONE);

                    File f = new File(pathm3u82);
                    if (f.exists()){
                        f.delete();
                    }
                }
            }
        });

        m3u8stop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (asyncm3u83 != null){
                    asyncm3u83.cancel(true);
                    asyncm3u83 = null;
                    linearm3u83.setVisibility(View.GONE);

                    File f = new File(pathm3u83);
                    if (f.exists()){
                        f.delete();
                    }
                }
            }
        });

        // Open and share sit in the finished row, which onPostExecute shows only after a
        // successful download, so the path is set by then.
        openm3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openFile(pathm3u81,getActivity());
            }
        });

        openm3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openFile(pathm3u82,getActivity());
            }
        });

        openm3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openFile(pathm3u83,getActivity());
            }
        });

        sharem3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.shareFile(pathm3u81,getActivity());
            }
        });

        sharem3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.shareFile(pathm3u82,getActivity());
            }
        });

        sharem3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.shareFile(pathm3u83,getActivity());
            }
        });

        // Does nothing if the file is already gone. Otherwise the row is hidden whether or not the
        // delete succeeded, and the toast appears only when the delete succeeded and the fragment
        // is visible.
        deletem3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File f = new File(pathm3u81);
                if (f.exists()){
                    boolean isdeleted = f.delete();
                    linearm3u81.setVisibility(View.GONE);
                    if (isVisible()){
                        if (isdeleted){
                            Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });

        deletem3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File f = new File(pathm3u82);
                if (f.exists()){
                    boolean isdeleted = f.delete();
                    linearm3u82.setVisibility(View.GONE);
                    if (isVisible()){
                        if (isdeleted){
                            Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        deletem3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File f = new File(pathm3u83);
                if (f.exists()){
                    boolean isdeleted = f.delete();
                    linearm3u83.setVisibility(View.GONE);
                    if (isVisible()){
                        if (isdeleted){
                            Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Copies the text currently shown in the text view, which is the "desc" argument. The
        // isVisible check keeps the toast from appearing when the fragment is not shown.
        copytext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.copyToClipboard(getActivity(),textview.getText().toString());
                if (isVisible()){
                    Toast.makeText(getActivity(),"Text Copied!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Cancels every playlist task that is still held, then dismisses. Cancelling a task that
        // has already finished has no effect under AsyncTask. Files of cancelled tasks are removed
        // by their onCancelled.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (asyncm3u81 != null){
                    asyncm3u81.cancel(true);
                }
                if (asyncm3u82 != null){
                    asyncm3u82.cancel(true);
                }
                if (asyncm3u83 != null){
                    asyncm3u83.cancel(true);
                }
                getDialog().dismiss();
            }
        });

        return rootView;

    }

    /**
     * Hides the keyboard, builds a target path from the row's name field and the URL's extension,
     * and enqueues the download. It records the id in MainActivity.downloadid and hides the row.
     * When no playlists are listed it counts down item and dismisses the dialog at zero. Any
     * exception triggers one retry with a random name. If that also fails, a toast is shown and
     * the row stays visible so the user can try again.
     */
    void downloader(String url, EditText editText, LinearLayout linearLayout){

        View focused = null;
        // Below KITKAT focused stays null, so the keyboard is left as it is.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            focused = getActivity().getCurrentFocus();
        }

        if (focused != null) {
            InputMethodManager imm =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }

        try {

            String path = null;
            // Whatever MediaUtils.extensionOf returns for the URL is appended straight after the
            // name. A name "clip" gives the base folder, a separator, then "clip" plus that
            // result. An empty field falls back to a random name.
            if(!editText.getText().toString().isEmpty()) {
                path = baseFolderPath() + java.io.File.separator + editText.getText().toString()+ MediaUtils.extensionOf(url);}
            else{path = baseFolderPath() + java.io.File.separator + AppUtils.randomName() + MediaUtils.extensionOf(url);}

            // The notification preference defaults to true when it has never been set.
            boolean showNotification = MainActivity.sharedPref.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true);
            long downloadId = DownloadHelper.enqueue(getActivity(),url, path, showNotification);
            MainActivity.downloadid.add(downloadId);
            if (isVisible()){
                Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
            }

            linearLayout.setVisibility(View.GONE);
            // With playlists present the counter is left alone, so the dialog is never
            // auto-dismissed. For example, with item 2 and no playlists, the second started
            // download brings it to 0 and closes the dialog.
            if (!isM3u8There) {
                item--;
                if (item == 0) {
                    getDialog().dismiss();
                }
            }

        } catch (Exception ex) {

            try {

                // The retry ignores the user's name and uses a random one, so a name that made the
                // first attempt throw cannot make this one throw too.
                String path = baseFolderPath() + java.io.File.separator + AppUtils.randomName() + MediaUtils.extensionOf(url);
                boolean showNotification = MainActivity.sharedPref.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true);
                long downloadId = DownloadHelper.enqueue(getActivity(),url, path, showNotification);
                MainActivity.downloadid.add(downloadId);
                if (isVisible()){
                    Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
                }

                linearLayout.setVisibility(View.GONE);
                if (!isM3u8There) {
                    item--;
                    if (item == 0) {
                        getDialog().dismiss();
                    }
                }

            }catch (Exception ee){
                if (isVisible()){
                    Toast.makeText(getActivity(), "Failed. Please try again or try Other link.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The stored directory preference is used when it holds anything other than the sentinel
     * "DEFAULT". Otherwise the path is the external storage root plus the app's folder name, and
     * it is saved so later calls take the first branch. mkdir creates a single directory level;
     * its result is not checked, and the path is returned either way.
     */
    String baseFolderPath() {

        String path = null;
        File baseDir;
        if (!MainActivity.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            path = MainActivity.sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            baseDir = new File(path);
            if (!baseDir.exists()) {baseDir.mkdir();}
        } else {
            path = Environment.getExternalStorageDirectory() + java.io.File.separator + getResources().getString(R.string.foldername);
            baseDir = new File(path);
            if (!baseDir.exists()) {baseDir.mkdir();}
            SharedPreferences.Editor editor = MainActivity.sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), path);
            editor.apply();
        }

        return path;

    }

    /**
     * Only this fragment's request code is handled. Since one permission is requested, only the
     * first grant result is checked. Either outcome is posted 500 ms later on a new Handler, and
     * then goes to whatever mPermission holds at that moment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_WRITE_STORAGE) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPermission.onGranted(getActivity());
                    }
                }, 500);

            } else {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPermission.onDenied(getActivity());
                    }
                }, 500);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Widens the window to full width with content height each time the fragment starts. The
     * window exists by this point, unlike during onCreateView.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {

            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Downloads one playlist into pathtosave. It is run with the playlist URL and an HTTP method
     * name. Progress values are whole-number percentage strings. The result is "done" on success
     * and an empty string on failure.
     */
    private class StreamDownloadTask extends AsyncTask<String,String,String> {

        LinearLayout progressRow;
        LinearLayout finishedRow;
        String pathtosave;
        ProgressBar progress;
        TextView textProgress;

        /**
         * progressLayout is the progress row, hidden on success. finishedLayout is the open, share
         * and delete row, shown on success.
         */
        StreamDownloadTask(LinearLayout progressLayout,LinearLayout finishedLayout,String path,ProgressBar bar,TextView view){

            progressRow = progressLayout;
            finishedRow = finishedLayout;
            pathtosave = path;
            progress = bar;
            textProgress = view;

        }

        /**
         * Any result other than "done" leaves the progress row showing and only toasts.
         * doInBackground returns only string literals, so s is never null here.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.equals("done")){

                progressRow.setVisibility(View.GONE);
                finishedRow.setVisibility(View.VISIBLE);
                AppUtils.registerDownloadedFile(new File(pathtosave),getActivity());

                if (isVisible()){
                    Toast.makeText(getActivity(),"Downloaded Successful.", Toast.LENGTH_LONG).show();
                }

            }else {
                if (isVisible()) {
                    Toast.makeText(getActivity(), "failed download.", Toast.LENGTH_LONG).show();
                }
            }
        }

        // A stop can come while a segment is still being read. This runs once doInBackground has
        // returned, so the file is removed after its last append.
        @Override
        protected void onCancelled() {
            super.onCancelled();
            new File(pathtosave).delete();
        }

        /**
         * values[0] always comes from String.valueOf of an int, so parseInt does not throw here.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progress.setProgress(Integer.parseInt(values[0]));
            textProgress.setText("Downloading ... "+values[0]+"%");

        }

        /**
         * Loads the playlist text, following at most one redirect, and parses its segment links.
         * It then downloads the segments in order and appends each one to the output file.
         * Failures while loading the playlist, and an empty link list, end with an empty string.
         */
        @Override
        protected String doInBackground(String... input) {

            // setThreadPolicy applies only to the current thread, so this relaxes StrictMode for
            // this worker thread alone.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder content = new StringBuilder("");
            HttpURLConnection httpURLConnection = null;

            try {

                // The method comes from input[1] and is uppercased, so "get" becomes "GET". The 15
                // second timeouts apply separately to connecting and to each read.
                httpURLConnection = (HttpURLConnection) new URL(input[0]).openConnection();
                httpURLConnection.setRequestMethod(input[1].toUpperCase());
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestProperty("User-Agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36" +
                        " (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
                httpURLConnection.setUseCaches(false);
                int status = httpURLConnection.getResponseCode();
                boolean redirect = false;

                // Only 301, 302 and 303 count as redirects. Any other non-OK status falls through
                // to getInputStream, which throws for error codes, and the task returns an empty
                // string.
                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER) {redirect = true;}
                }

                if (redirect) {
                    // Only one hop is followed, and it always uses GET. A missing or relative
                    // Location header makes new URL throw a MalformedURLException, which the outer
                    // IOException catch turns into an empty result.
                    String redirectUrl = httpURLConnection.getHeaderField("Location");
                    httpURLConnection.disconnect();
                    httpURLConnection = (HttpURLConnection) new URL(redirectUrl).openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setReadTimeout(15000);
                    httpURLConnection.setConnectTimeout(15000);
                    httpURLConnection.setRequestProperty("User-Agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36" +
                            " (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
                    httpURLConnection.setUseCaches(false);
                }

                try {
                    // Reads the playlist line by line with the platform default charset, and
                    // re-adds "\n" after each line for the parser.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        content.append(line).append("\n");
                    }
                    reader.close();

                } catch (Exception e) {
                    return "";

                } finally {
                    // disconnect does not clear the connection's URL object, which segment
                    // resolution below still reads through getURL.
                    httpURLConnection.disconnect();
                }
            } catch (IOException iOException) {
                return "";
            }

            // A playlist with no parsed links fails with an empty result, and the file is never
            // created.
            ArrayList<String> ts = MediaUtils.parseM3u8Links(content.toString());
            if (ts.size() > 0) {

                try {

                    int count;
                    // download each segment and append it to the output file
                    for (int i = 0; (i < ts.size()) && (!isCancelled()); i++) {

                        // An IOException here fails the whole task, since a skipped segment would
                        // leave a gap in the video.
                        try {

                            // Progress is published before the segment is fetched, and the int
                            // cast truncates. With three segments the values are 33, 66 and 100,
                            // so 100% shows while the last segment is still downloading.
                            double total = 100;
                            double current = (double) (i+1)/ts.size() * total;
                            int cur = (int) current;
                            publishProgress(String.valueOf(cur));

                            // A segment entry without an "http" prefix is treated as relative and
                            // resolved against the playlist's own URL, after any redirect.
                            if (!ts.get(i).startsWith("http")) {
                                try {
                                    // If resolution fails, the entry keeps its original text. new
                                    // URL below then throws a MalformedURLException, which ends
                                    // the task as a failure.
                                    ts.set(i, new URL(httpURLConnection.getURL(), ts.get(i)).toString());

                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                            }

                            URL url = new URL(ts.get(i));
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            byte data[] = new byte[1024];

                            // The whole segment is buffered in memory before it is written. If the
                            // task is cancelled mid-segment, the read stops, but the bytes read so
                            // far are still appended below; onCancelled then removes the file.
                            try (InputStream in = new BufferedInputStream(url.openStream())) {
                                while ((count = in.read(data)) != -1 && !isCancelled()) {
                                    output.write(data, 0, count);
                                }
                            }
                            output.close();
                            byte segmentBytes[] = output.toByteArray();

                            // The file is opened in append mode once per segment, so segments are
                            // joined in playlist order in the same file.
                            File file = new File(Uri.parse(pathtosave).getPath());
                            try (FileOutputStream stream = new FileOutputStream(file, true)) {
                                stream.write(segmentBytes);
                            }

                        } catch (IOException ie) {ie.printStackTrace(); return "";}
                    }

                }catch (Exception ee){ee.getStackTrace();}

                // Also reached when the loop stops early because of cancellation. A cancelled
                // task's result goes to onCancelled, not onPostExecute.
                return "done";
            } else {
                return "";
            }
        }
    }
}
