package com.brinofen.activities;

import static com.brinofen.TestSupport.idleUntil;
import static com.brinofen.TestSupport.storeVideo;
import static com.brinofen.TestSupport.texts;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import com.brinofen.helper.ApiConfig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mrbean.cartoons.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ActivityMainTest {

    @Test
    public void opensOnStoredVideosAndListsThemInTheFirstTab() throws Exception {
        ApiConfig.remoteConfigUrl = "";
        storeVideo("v1", "First video");
        storeVideo("v2", "Second video");

        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idleUntil(() -> activity.pagerAdapter != null);

        Fragment allTab = activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(Arrays.asList("First video", "Second video"), texts(allTab.getView().findViewById(R.id.recycler_view)));
    }
}
