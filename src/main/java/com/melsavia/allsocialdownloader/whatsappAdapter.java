/*
 * Backs a RecyclerView over a fixed array of status files. Each bind uses AppUtils.isVideoFile to
 * choose between the preview and the video marker, and loads images with Picasso. The save button
 * copies the file byte for byte into downloadFolder, has AppUtils register the copy with the media
 * scanner, and reports the result in a toast. recyclerview lists the same downloadFolder, so saved
 * copies show up there.
 */
package com.melsavia.allsocialdownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import util.AppUtils;

/**
 * One row per status file: an image preview or a video marker, and a button that saves a copy
 * into the download folder.
 */
public class whatsappAdapter extends RecyclerView.Adapter<whatsappAdapter.ViewHolder> {

    private final Context context;
    /**
     * The array is kept as given and read by position; its length is the row count.
     */
    private final File[] files;

    whatsappAdapter(Context context, File[] files) {
        this.context = context;
        this.files = files;
    }

    /**
     * Holds the row's three views, looked up once when the row is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView videoMarker;
        final Button save;

        ViewHolder(View view) {
            super(view);
            preview = view.findViewById(R.id.preview);
            videoMarker = view.findViewById(R.id.videomarker);
            save = view.findViewById(R.id.savestatus);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.whatsapp_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final File file = files[position];
        boolean video = AppUtils.isVideoFile(file.getPath());
        // Both visibilities are set on every bind because a recycled row may have shown the other
        // kind of file.
        holder.videoMarker.setVisibility(video ? View.VISIBLE : View.GONE);
        holder.preview.setVisibility(video ? View.GONE : View.VISIBLE);
        if (!video) {
            // Only images get a Picasso preview; a video shows the marker and its preview is never
            // loaded.
            Picasso.with(context).load(file).into(holder.preview);
        }
        holder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copy keeps the source's name, so saving the same status again overwrites the
                // earlier copy.
                File copy = new File(downloadFolder(context), file.getName());
                try {
                    copyFile(file, copy);
                    // This runs only after the copy succeeds; an IOException from opening, reading
                    // or writing skips straight to the failure toast.
                    AppUtils.registerDownloadedFile(copy, context);
                    Toast.makeText(context, "Saved to " + copy.getParent(), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    Toast.makeText(context, "Failed to save. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    /**
     * The download folder: pref_dir when set, else external storage plus foldername. It is made
     * when missing.
     */
    static File downloadFolder(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_appname), Context.MODE_PRIVATE);
        // "DEFAULT" is the fallback when pref_dir was never set, and it selects the
        // external-storage folder below.
        String path = prefs.getString(context.getString(R.string.pref_dir), "DEFAULT");
        File folder = path.equals("DEFAULT")
                ? new File(Environment.getExternalStorageDirectory(), context.getString(R.string.foldername))
                : new File(path);
        // Creates the folder and any missing parents; when it already exists, nothing changes.
        folder.mkdirs();
        return folder;
    }

    private static void copyFile(File from, File to) throws IOException {
        // try-with-resources closes both streams even when a read or write throws, and the
        // exception still reaches the caller.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at end of file, and the last chunk is usually shorter than
            // 8192, so only count bytes are written each time.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
