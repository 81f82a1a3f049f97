/*
 * Launches MainActivity through the package's launcher intent and prints the toolbar title, the
 * title of every tile and every drawer item, so the first screen can be read as text. It asserts
 * nothing.
 */
package com.melsavia.allsocialdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as the launcher does and prints its first screen:
 * mvn -B -q test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() {
        Context app = RuntimeEnvironment.getApplication();
        // This is the intent a launcher would send, so the start matches a tap on the app icon.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Idling the main looper lets the tiles get laid out and bound.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        RecyclerView tiles = main.findViewById(R.id.my_recycler_view);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            // Only holders near the visible area exist, so each tile is scrolled to and laid out
            // before its holder is read; otherwise findViewHolderForAdapterPosition returns null.
            tiles.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            TextView title = tiles.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tiletitle);
            System.out.println("Tile:   " + title.getText());
        }
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("Drawer: " + drawer.getItem(i).getTitle());
        }
    }
}
