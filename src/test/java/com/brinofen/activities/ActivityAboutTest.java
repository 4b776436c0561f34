/*
 * Checks that the drawer's about item launches ActivityAbout and that the screen shows exactly two
 * texts. It also checks that both the up arrow and back finish the screen.
 */
package com.brinofen.activities;

import static com.brinofen.TestSupport.storeVideo;
import static com.brinofen.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.brinofen.helper.ApiConfig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mrbean.cartoons.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityAboutTest {

    @Test
    public void opensFromTheDrawerShowsItsTextAndUpOrBackLeaveIt() {
        // ApiConfig is static and other tests point remoteConfigUrl at files, so it is reset
        // before ActivityMain starts.
        ApiConfig.remoteConfigUrl = "";
        storeVideo("v1", "First video");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_about));
        // Robolectric records started intents instead of launching them, so the about screen below
        // is built from the recorded intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityAbout.class.getName(), intent.getComponent().getClassName());

        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, intent).setup().get();
        // texts returns every visible, non-empty TextView, so this also checks that nothing else
        // is shown on the screen.
        assertEquals(Arrays.asList("Cartoons", about.getString(R.string.about_text)),
                texts(about.findViewById(android.R.id.content)));
        assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());

        // A new instance is needed because the first one is already finishing.
        ActivityAbout again = Robolectric.buildActivity(ActivityAbout.class, intent).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
