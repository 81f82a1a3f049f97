/*
 * Builds one text row for each id in MainActivity.downloadid: the download's title and a state
 * worded by state(). The state is read fresh from DownloadManager each time the screen resumes.
 * Ids that the manager no longer knows are left out, and when nothing remains a single placeholder
 * row is shown instead.
 */
package com.melsavia.allsocialdownloader;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists this session's downloads (MainActivity.downloadid) with their file names and their
 * states from DownloadManager.
 */
public class queue extends AppCompatActivity {

    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        setContentView(list);
    }

    /**
     * The rows are rebuilt here rather than in onCreate, so progress is current whenever the
     * screen comes back into view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<String> rows = new ArrayList<>();
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        for (long id : MainActivity.downloadid) {
            Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
            // moveToFirst is false when DownloadManager has no record for that id, so that
            // download gets no row.
            if (cursor.moveToFirst()) {
                rows.add(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)) + "\n" + state(cursor));
            }
            // Each cursor is closed inside the loop, so one cursor per id does not stay open.
            cursor.close();
        }
        if (rows.isEmpty()) {
            rows.add("No downloads in the queue.");
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * Maps COLUMN_STATUS to a label; any status not listed, including STATUS_FAILED, reads as
     * Failed.
     */
    static String state(Cursor cursor) {
        switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_RUNNING:
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // Gives the percent done in whole numbers; for example, 3,000,000 of 12,000,000
                // bytes gives 25. A total that is not yet known (0 or less) shows 0 instead of
                // dividing by it.
                return "Downloading " + (total > 0 ? done * 100 / total : 0) + "%";
            case DownloadManager.STATUS_PENDING:
                return "Pending";
            case DownloadManager.STATUS_PAUSED:
                return "Paused";
            case DownloadManager.STATUS_SUCCESSFUL:
                return "Done";
            default:
                return "Failed";
        }
    }
}
