/*
 * Tests ActivityWatchHistory under Robolectric: only rows marked watched are listed, newest watch
 * first, each showing its title and watch time. A tapped row starts ActivityPlay, a narrow screen
 * gives one column, and the clear-history menu item asks for confirmation before changing
 * anything. storeWatched, rows and answer are shared helpers; answer opens the dialog through the
 * menu item each time, so one activity can be answered twice.
 */
package com.brinofen.activities;

import static com.brinofen.TestSupport.storeVideo;
import static com.brinofen.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinofen.database.VideoColumns;
import com.brinofen.database.VideoDatabase;
import com.brinofen.models.Video;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import mrbean.cartoons.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ActivityWatchHistoryTest {

    /**
     * Stores a video marked watched with the given watchedOn text and an empty description,
     * returning the row id storeVideo gives.
     */
    private static int storeWatched(String videoId, String title, String watchedOn) {
        ContentValues values = new ContentValues();
        values.put(VideoColumns.watchedColumn, 1);
        values.put(VideoColumns.watchedOnColumn, watchedOn);
        return storeVideo(videoId, title, "", values);
    }

    /**
     * Each listed row yields its title and then its time text, so two rows give four strings.
     */
    private static List<String> rows(ActivityWatchHistory activity) {
        return texts(activity.findViewById(R.id.recycler_view));
    }

    /**
     * Checks the dialog's message as the first text of its window, clicks the chosen button, then
     * idles the main looper so work the click posts has run before the caller asserts.
     */
    private static void answer(ActivityWatchHistory activity, int button) {
        shadowOf(activity).clickMenuItem(R.id.clear_watch_history);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Clear your whole watch history?", texts(dialog.getWindow().getDecorView()).get(0));
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsWatchedVideosNewestFirstAndOpensOne() {
        // v0 is never marked watched and must not be listed.
        storeVideo("v0", "Not watched");
        storeWatched("v1", "Earlier", "2024-05-01     18:30");
        int later = storeWatched("v2", "Later", "2024-05-02     07:15");

        ActivityWatchHistory activity = Robolectric.buildActivity(ActivityWatchHistory.class).setup().get();
        // v2 was watched on the later day, so it comes first even though v1 was stored first.
        assertEquals(Arrays.asList("Later", "2024-05-02     07:15", "Earlier", "2024-05-01     18:30"), rows(activity));

        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.click_view).performClick();
        // Row 0 is v2, so the intent carries position 0 and the id of the later row.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPlay.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("position", -1));
        assertEquals("v2", play.getStringExtra("video"));
        assertEquals(later, play.getIntExtra("id", -1));
    }

    @Test
    @Config(qualifiers = "w240dp-h400dp-port")
    public void aScreenNarrowerThanOneTileListsInOneColumn() {
        storeWatched("v1", "Watched", "2024-05-01     18:30");

        RecyclerView list = Robolectric.buildActivity(ActivityWatchHistory.class).setup().get().findViewById(R.id.recycler_view);

        // Even when the screen is narrower than one tile, the grid keeps one column.
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void clearingAsksFirstThenResetsEveryRow() {
        int id = storeWatched("v1", "Watched", "2024-05-01     18:30");
        ActivityWatchHistory activity = Robolectric.buildActivity(ActivityWatchHistory.class).setup().get();
        View empty = activity.findViewById(R.id.default_text);
        // The list is read once and checked again after both answers, so the test relies on it
        // reflecting broadcasts sent later.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();

        // Cancelling changes nothing: the database still holds one watched video, the row stays
        // listed and no broadcast goes out.
        answer(activity, DialogInterface.BUTTON_NEGATIVE);
        VideoDatabase database = new VideoDatabase(activity);
        assertEquals(1, database.getWatchedVideos().size());
        assertEquals(Arrays.asList("Watched", "2024-05-01     18:30"), rows(activity));
        assertTrue(broadcasts.isEmpty());

        // Confirming resets the row rather than deleting it: getVideoById still finds it with
        // watched false and an empty watchedOn. The list empties, default_text shows, and one
        // broadcast with the update action is sent.
        answer(activity, DialogInterface.BUTTON_POSITIVE);
        Video row = database.getVideoById(id).get(0);
        assertEquals(false, row.isWatched());
        assertEquals("", row.getWatchedOn());
        assertEquals(Collections.emptyList(), rows(activity));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("com.update.video.list.all", broadcasts.get(0).getAction());
    }
}
