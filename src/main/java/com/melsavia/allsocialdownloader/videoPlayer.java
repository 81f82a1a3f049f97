/*
 * Builds a full-screen VideoView in code and plays the "vid" link with a MediaController attached.
 */
package com.melsavia.allsocialdownloader;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the "vid" link, with media controls.
 */
public class videoPlayer extends AppCompatActivity {

    VideoView video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = new VideoView(this);
        setContentView(video);
        MediaController controller = new MediaController(this);
        // Anchoring the controller to the video places the controls over it.
        controller.setAnchorView(video);
        video.setMediaController(controller);
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("vid")));
        // start may be called before the stream is prepared; VideoView begins playback once it is
        // ready.
        video.start();
    }
}
