/*
 * Checks VideoDatabase directly, without an activity: which rows searchVideos returns for a word
 * array, and the order getWatchedVideos gives after updateVideo marks rows watched.
 */
package com.brinofen.database;

import static com.brinofen.TestSupport.storeVideo;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.brinofen.models.Video;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoDatabaseTest {

    private static List<String> titles(List<Video> videos) {
        List<String> titles = new ArrayList<>();
        for (Video video : videos) {
            titles.add(video.getTitle());
        }
        return titles;
    }

    /**
     * The value goes in as its string, so the integer 1 is stored as "1".
     */
    private static ContentValues values(String column, Object value) {
        ContentValues values = new ContentValues();
        values.put(column, value.toString());
        return values;
    }

    @Test
    public void searchNeedsEveryWordInTheTitleOrEveryWordInTheDescriptionAndSkipsHidden() {
        // Worked case for cat and dog: v1 has both in its title and v2 has both in its description
        // in other case, so both match. v3 lacks dog, v4 splits the words across title and
        // description, and v5 is hidden, so none of those three match.
        storeVideo("v1", "Cat meets Dog", "plain", null);
        storeVideo("v2", "Other", "the dog and the CAT", null);
        storeVideo("v3", "Cat alone", "no other word", null);
        storeVideo("v4", "Cat", "a dog", null);
        storeVideo("v5", "Cat and Dog", "cat dog", values(VideoColumns.hideColumn, 1));

        VideoDatabase database = new VideoDatabase(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("Cat meets Dog", "Other"), titles(database.searchVideos(new String[] {"cat", "dog"})));
    }

    @Test
    public void videoWatchedLaterComesFirst() {
        storeVideo("v0", "Never watched");
        int early = storeVideo("v1", "Early");
        int late = storeVideo("v2", "Late");
        int middle = storeVideo("v3", "Middle");

        VideoDatabase database = new VideoDatabase(RuntimeEnvironment.getApplication());
        // Ids and times pair up by index, and the stored order (early, late, middle) differs from
        // the watch order, so the result cannot come from insertion order.
        int[] ids = {late, early, middle};
        // the text ActivityPlay.markWatched writes ("yyyy-MM-dd     HH:mm")
        String[] times = {"2024-11-02     09:05", "2024-09-30     23:59", "2024-11-02     08:40"};
        for (int i = 0; i < ids.length; i++) {
            ContentValues watched = values(VideoColumns.watchedColumn, 1);
            watched.put(VideoColumns.watchedOnColumn, times[i]);
            database.updateVideo(ids[i], watched);
        }

        // Late at 09:05 beats Middle at 08:40 on the same day, and Early falls on an earlier day,
        // so the list runs newest first; v0 was never watched and is left out.
        assertEquals(Arrays.asList("Late", "Middle", "Early"), titles(database.getWatchedVideos()));
    }
}
