/*
 * A plain holder for one post's media: a list of image strings, a list of video strings, and text,
 * set by the package-private constructor and replaceable through setters. The getters return the
 * stored list references themselves, so callers share the lists and can change them.
 */
package com.melsavia.allsocialdownloader;

import java.util.ArrayList;

public class MediaObjects {

    private ArrayList<String> imagelist;
    private ArrayList<String> videolist;
    private String text;

    MediaObjects(ArrayList<String> imagelist, ArrayList<String> videolist, String text) {
        this.imagelist = imagelist;
        this.videolist = videolist;
        this.text = text;
    }

    public ArrayList<String> getImagelist() {
        return imagelist;
    }

    public void setImagelist(ArrayList<String> imagelist) {
        this.imagelist = imagelist;
    }

    public ArrayList<String> getVideolist() {
        return videolist;
    }

    public void setVideolist(ArrayList<String> videolist) {
        this.videolist = videolist;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
