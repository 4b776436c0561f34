/*
 * Runs the app once for manual inspection and asserts nothing. It points ApiConfig at the local
 * server, launches ActivityMain, and waits for the pager adapter. It then selects each tab and
 * prints the action bar title and every visible text in that tab's list.
 */
package com.brinofen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.brinofen.activities.ActivityMain;
import com.brinofen.helper.ApiConfig;

import java.io.File;

import localserver.LocalDataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mrbean.cartoons.R;

/**
 * Starts the app under Robolectric on an empty database, against the stubs/ local server, and
 * prints what the main screen shows once the videos are loaded. Run: mvn -q test -Dtest=AppStart
 * (-Dremote=true imports stubs/data/config.json first, as a remote config URL).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // 5 is the page size given to LocalDataServer, the same parameter TestSupport.startServer
        // takes.
        LocalDataServer server = new LocalDataServer(new File("stubs/data"), 5);
        server.start();
        ApiConfig.apiBaseUrl = server.apiBaseUrl();
        ApiConfig.apiKey = "local";
        // -Dchannel=... replaces the default PLcartoons, which can switch the loader between
        // playlist and search mode.
        ApiConfig.uploadsPlaylistId = System.getProperty("channel", "PLcartoons");
        ApiConfig.remoteConfigUrl = Boolean.getBoolean("remote") ? server.fileUrl("config.json") : "";
        System.out.println("Local Data API: " + ApiConfig.apiBaseUrl + " (" + ApiConfig.uploadsPlaylistId + ")");

        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Waits for at most 20 seconds. If pagerAdapter is still null after that, the run reports
        // it and still prints whatever tabs exist.
        long end = System.currentTimeMillis() + 20000;
        while (activity.pagerAdapter == null && System.currentTimeMillis() < end) {
            // Idling the main looper runs the results that background loading posted to it, and
            // the sleep gives those threads time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (activity.pagerAdapter == null) {
            System.out.println("The videos did not load.");
        }
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            activity.viewPager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Tab " + (i + 1) + ": " + activity.getSupportActionBar().getTitle());
            // Assumes the fragment manager lists the pages in tab order, so index i is the page of
            // tab i.
            Fragment page = activity.getSupportFragmentManager().getFragments().get(i);
            for (String text : TestSupport.texts(page.getView().findViewById(R.id.recycler_view))) {
                System.out.println("  " + text);
            }
        }
        server.stop();
    }
}
