/*
 * Stores rows through TestSupport.storeVideo, opens ActivitySearch with a query extra, and checks
 * five things: the titles the grid lists, the count toast, the action bar title, whether
 * default_text shows, and the ActivityPlay intent a tapped row starts. The first test then submits
 * a new query through the options menu's SearchView and checks that the same activity redraws for
 * it. The second test checks the grid's column count on a narrow screen.
 */
package com.brinofen.activities;

import static com.brinofen.TestSupport.storeVideo;
import static com.brinofen.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.brinofen.database.VideoColumns;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import mrbean.cartoons.R;

/**
 * Tests run on a 411dp-wide, 2400dp-tall screen unless a method sets its own qualifiers, as the
 * narrow-screen test does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ActivitySearchTest {

    @Test
    public void listsMatchesOpensOneAndSearchesAgainFromTheSearchView() {
        // hideColumn 1 makes v4 the control case: its title and description both hold cat and dog,
        // yet it must stay out of the results.
        ContentValues hidden = new ContentValues();
        hidden.put(VideoColumns.hideColumn, 1);
        storeVideo("v1", "Cat and Dog", "plain", null);
        int second = storeVideo("v2", "Other", "a dog chases a cat", null);
        storeVideo("v3", "Cat alone", "plain", null);
        storeVideo("v4", "Cat Dog hidden", "cat dog", hidden);

        // The query is padded with spaces, and the action bar title below expects it trimmed to
        // cat dog.
        Intent intent = new Intent().putExtra("query", " cat dog ");
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View empty = activity.findViewById(R.id.default_text);

        // v1 has both words in its title and v2 has both in its description, while v3 lacks dog
        // and v4 is hidden, so two rows are listed in stored order and the toast counts 2.
        assertEquals(Arrays.asList("Cat and Dog", "Other"), texts(list));
        assertEquals("2 matching videos found", ShadowToast.getTextOfLatestToast());
        assertEquals("Search : cat dog", activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, empty.getVisibility());

        // Row 1 is v2, so the intent must carry position 1, the video string v2 and the row id
        // storeVideo returned for it.
        list.getChildAt(1).findViewById(R.id.click_view).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPlay.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals("v2", play.getStringExtra("video"));
        assertEquals(second, play.getIntExtra("id", -1));

        // The test builds the options menu itself so it can reach the SearchView that
        // onCreateOptionsMenu sets as the action view of action_search.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Submitting (second argument true) must rerun the search in place; idling the main looper
        // lets any posted work and the toast happen before the checks.
        searchView.setQuery("zebra", true);
        shadowOf(Looper.getMainLooper()).idle();

        // A query with no match empties the list, reports 0 and shows default_text in place of the
        // grid.
        assertEquals(Collections.emptyList(), texts(list));
        assertEquals("0 matching videos found", ShadowToast.getTextOfLatestToast());
        assertEquals("Search : zebra", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    @Config(qualifiers = "w240dp-h400dp-port")
    public void aScreenNarrowerThanOneItemListsInOneColumn() {
        storeVideo("v1", "Cat");

        Intent intent = new Intent().putExtra("query", "cat");
        RecyclerView list = Robolectric.buildActivity(ActivitySearch.class, intent).setup().get().findViewById(R.id.recycler_view);

        // A 240dp screen is narrower than one item, yet the grid keeps one column rather than
        // none.
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }
}
