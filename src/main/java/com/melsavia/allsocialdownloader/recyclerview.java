/*
 * Lists the files in whatsappAdapter.downloadFolder by name, newest first by last-modified time,
 * and opens a tapped file through AppUtils.openFile. The list is rebuilt in onResume, so files
 * saved while the screen was away appear on return.
 */
package com.melsavia.allsocialdownloader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import util.AppUtils;

/**
 * My videos: the files in the download folder, newest first; a tap opens one.
 */
public class recyclerview extends AppCompatActivity {

    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        File[] listed = whatsappAdapter.downloadFolder(this).listFiles();
        // listFiles returns null when the folder cannot be listed; an empty array takes its place
        // so the sort and the adapter still work.
        final File[] files = listed == null ? new File[0] : listed;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // The arguments are reversed to sort in descending order, so the file with the
                // larger time sorts first.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // files and names match index for index, so position picks the same file that the
                // row shows.
                AppUtils.openFile(files[position].getPath(), recyclerview.this);
            }
        });
        if (files.length == 0) {
            Toast.makeText(this, "No items to display", Toast.LENGTH_LONG).show();
        }
    }
}
