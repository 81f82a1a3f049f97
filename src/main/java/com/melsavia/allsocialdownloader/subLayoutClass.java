/*
 * Binds each subLayoutMap tile to an inflated sublayout row, setting its icon, title and
 * background colour. The tile's id indexes SCREENS, so ids must lie from 0 to 11 and follow this
 * array's order. A tap starts the chosen activity from the adapter's context.
 */
package com.melsavia.allsocialdownloader;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of the main screen's service tiles. A tap opens the screen of the tile's service id.
 */
public class subLayoutClass extends RecyclerView.Adapter<subLayoutClass.ViewHolder> {

    /**
     * Screens by service id, the same ones the options menu opens.
     */
    static final Class<?>[] SCREENS = {faceapi.class, whatsappapi.class, instaapi.class, getaway.class,
            instarepost_1.class, tweetapi.class, pinterest.class, dailymotion.class, tumblr.class,
            vimeo.class, vine.class, keek.class};

    private final Context context;
    private final ArrayList<subLayoutMap> maplist;

    subLayoutClass(Context context, ArrayList<subLayoutMap> maplist) {
        this.context = context;
        this.maplist = maplist;
    }

    /**
     * Looks up the row's icon and title views once, when the row is inflated, so binding does not
     * search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.tileicon);
            title = view.findViewById(R.id.tiletitle);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the row itself; parent is passed only so
        // the row's layout parameters take effect.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.sublayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final subLayoutMap tile = maplist.get(position);
        holder.icon.setImageDrawable(tile.getIcon());
        holder.title.setText(tile.getTitle());
        holder.itemView.setBackgroundColor(tile.getColour());
        // A fresh listener is set on each bind because rows are recycled; the final tile captures
        // this position's service.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An id outside SCREENS throws ArrayIndexOutOfBoundsException here, when the tile
                // is tapped rather than when it is bound.
                context.startActivity(new Intent(context, SCREENS[tile.getId()]));
            }
        });
    }

    @Override
    public int getItemCount() {
        return maplist.size();
    }
}
