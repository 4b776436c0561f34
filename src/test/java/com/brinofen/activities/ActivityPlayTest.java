/*
 * Robolectric tests of ActivityPlay, started by an Intent that carries position 0, a row id and a
 * video key. store writes rows through storeVideo, with the title and description built from the
 * key and optional integer columns given as name/value pairs. open builds, resumes and idles the
 * screen. Assertions read the screen's views, reload a row by id with row to check saved like,
 * bookmark and watched state, and use the EmbeddedPlayer behind the YouTubePlayerView to see which
 * video is loaded and to simulate a video ending. closes runs only onCreate, to check which bad
 * extras end the activity.
 */
package com.brinofen.activities;

import static android.os.Looper.getMainLooper;
import static com.brinofen.TestSupport.storeVideo;
import static com.brinofen.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinofen.database.VideoColumns;
import com.brinofen.database.VideoDatabase;
import com.brinofen.models.Video;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.internal.EmbeddedPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import mrbean.cartoons.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ActivityPlayTest {

    /**
     * pairs must alternate a String column name and an Integer value; for example
     * (likeStatusColumn, -1, bookmarkedColumn, 1) sets two columns.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], (Integer) pairs[i + 1]);
        }
        return values;
    }

    private static int store(String key, Object... pairs) {
        // Returns storeVideo's row id; key "cur" gives title "Title cur" and description "About
        // cur", which the tests then look for on screen.
        return storeVideo(key, "Title " + key, "About " + key, values(pairs));
    }

    private static ActivityController<ActivityPlay> build(String key, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlay.class)
                .putExtra("position", 0).putExtra("id", id);
        // A null key leaves the "video" extra out, so closes can test a missing key separately
        // from an empty one.
        if (key != null) {
            intent.putExtra("video", key);
        }
        return Robolectric.buildActivity(ActivityPlay.class, intent);
    }

    private static ActivityPlay open(String key, int id) {
        ActivityPlay activity = build(key, id).setup().get();
        // A second of main-looper time lets posted work, such as filling the related list and
        // loading the player, finish before the test asserts.
        idle();
        return activity;
    }

    /** Whether onCreate closes the screen (Android then skips the rest of the lifecycle). */
    private static boolean closes(String key, int id) {
        // Only create runs: a screen that finishes in onCreate goes no further, so isFinishing
        // right after create answers the question.
        return build(key, id).create().get().isFinishing();
    }

    private static String text(ActivityPlay activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Video row(int id) {
        VideoDatabase database = new VideoDatabase(RuntimeEnvironment.getApplication());
        // Uses its own database and closes it after one read; get(0) requires that a row with this
        // id exists.
        Video video = database.getVideoById(id).get(0);
        database.close();
        return video;
    }

    private static EmbeddedPlayer player(ActivityPlay activity) {
        return ((YouTubePlayerView) activity.findViewById(R.id.youtube_view)).embeddedPlayer();
    }

    private static void click(ActivityPlay activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    private static List<String> screen(ActivityPlay activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> related(ActivityPlay activity) {
        return texts(activity.findViewById(R.id.nested_recycler_view));
    }

    /** Like, dislike and bookmark icons as the mipmaps they show. */
    private static List<Integer> icons(ActivityPlay activity) {
        return Arrays.asList(icon(activity, R.id.like_view), icon(activity, R.id.dislike_view), icon(activity, R.id.bookmark_view));
    }

    private static int icon(ActivityPlay activity, int viewId) {
        // getCreatedFromResId tells which mipmap the ImageView's drawable was loaded from.
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensTheVideoWithItsStateRelatedVideosAndPlayer() {
        // With likeStatus -1 and bookmarked 1, the screen must open with the icons un_like,
        // dislike and bookmark.
        int id = store("cur", VideoColumns.likeStatusColumn, -1, VideoColumns.bookmarkedColumn, 1);
        // w1 and w2 are watched, and the expected related list holds only the five unwatched
        // videos in store order, without the current one.
        store("w1", VideoColumns.watchedColumn, 1);
        store("w2", VideoColumns.watchedColumn, 1);
        for (String key : new String[] {"r1", "r2", "r3", "r4", "r5"}) {
            store(key);
        }

        ActivityPlay activity = open("cur", id);

        assertFalse(activity.isFinishing());
        assertEquals("Title cur", text(activity, R.id.title_view));
        assertEquals("About cur", text(activity, R.id.description_view));
        assertEquals(Arrays.asList(R.mipmap.un_like_icon, R.mipmap.dislike_icon, R.mipmap.bookmark_icon), icons(activity));
        assertEquals(Arrays.asList("Title r1", "Title r2", "Title r3", "Title r4", "Title r5"), related(activity));
        assertEquals("cur", player(activity).videoId());

        // A missing key, an empty key, id 0 and an id with no row each make onCreate finish.
        assertTrue(closes(null, id));
        assertTrue(closes("", id));
        assertTrue(closes("cur", 0));
        assertTrue(closes("cur", 999));
    }

    @Test
    @Config(qualifiers = "w240dp-h400dp-port")
    public void aScreenNarrowerThanOneItemListsRelatedVideosInOneColumn() {
        int id = store("cur");
        store("r1");

        RecyclerView list = open("cur", id).findViewById(R.id.nested_recycler_view);

        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void likeAndDislikeToggleEachOtherAndSaveTheRating() {
        int id = store("cur");
        ActivityPlay activity = open("cur", id);

        // The like status steps are: like sets 1, dislike switches it to -1, dislike again clears
        // it to 0, and two likes go to 1 and back to 0. Each step is saved to the row and updates
        // both icons.
        click(activity, R.id.like_view);
        assertEquals(1, row(id).getLikeStatus());
        assertTrue(screen(activity).contains("You liked this video"));
        assertEquals(Arrays.asList(R.mipmap.like_icon, R.mipmap.un_dislike_icon), icons(activity).subList(0, 2));

        click(activity, R.id.dislike_view);
        assertEquals(-1, row(id).getLikeStatus());
        assertTrue(screen(activity).contains("You disliked this video"));
        assertEquals(Arrays.asList(R.mipmap.un_like_icon, R.mipmap.dislike_icon), icons(activity).subList(0, 2));

        click(activity, R.id.dislike_view);
        assertEquals(0, row(id).getLikeStatus());
        assertEquals(Arrays.asList(R.mipmap.un_like_icon, R.mipmap.un_dislike_icon), icons(activity).subList(0, 2));
        click(activity, R.id.like_view);
        click(activity, R.id.like_view);
        assertEquals(0, row(id).getLikeStatus());
    }

    @Test
    public void bookmarkTogglesAndTheWatchLaterListFollows() {
        int id = store("cur");
        ActivityPlay activity = open("cur", id);
        VideoDatabase database = new VideoDatabase(RuntimeEnvironment.getApplication());

        // Bookmarking sets the column to 1, shows a message and puts the video into
        // getBookmarkedVideos; a second tap reverses all three.
        click(activity, R.id.bookmark_view);
        assertEquals(1, row(id).getBookmarked());
        assertTrue(screen(activity).contains("Added to watch later"));
        assertEquals(R.mipmap.bookmark_icon, icon(activity, R.id.bookmark_view));
        assertEquals(id, database.getBookmarkedVideos().get(0).getId());

        click(activity, R.id.bookmark_view);
        assertEquals(0, row(id).getBookmarked());
        assertTrue(screen(activity).contains("Removed from watch later"));
        assertEquals(R.mipmap.un_bookmark_icon, icon(activity, R.id.bookmark_view));
        assertTrue(database.getBookmarkedVideos().isEmpty());
        database.close();
    }

    @Test
    public void shareSendsTheWatchLink() {
        ActivityPlay activity = open("cur", store("cur"));

        click(activity, R.id.share_video);

        // The share goes through a chooser, so the ACTION_SEND intent is taken out of
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The key is appended to the watch link, so key "cur" gives v=cur.
        assertEquals("https://www.youtube.com/watch?v=cur", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void startMarksWatchedAndEndPlaysTheNextRelatedVideo() {
        int id = store("cur");
        int next = store("next");
        ActivityPlay activity = open("cur", id);
        // The bookmark is set here so the test can see that the video's end clears it.
        click(activity, R.id.bookmark_view);

        assertTrue(row(id).isWatched());
        // Opening has already marked the video watched, and watchedOn is a four-digit year,
        // two-digit month and day, five spaces, then hour and minute.
        assertTrue(row(id).getWatchedOn().matches("\\d{4}-\\d\\d-\\d\\d {5}\\d\\d:\\d\\d"));

        // When playback ends, the current video loses its bookmark, "next" loads and is marked
        // watched, and the related list then holds only "cur".
        player(activity).endVideo();
        idle();
        assertEquals(0, row(id).getBookmarked());
        assertEquals("next", player(activity).videoId());
        assertTrue(row(next).isWatched());
        assertEquals(Arrays.asList("Title cur"), related(activity));

        // When "next" ends, playback goes back to "cur", the only related video left.
        player(activity).endVideo();
        idle();
        assertEquals("cur", player(activity).videoId());
    }

    @Test
    public void tappingARelatedVideoMakesItCurrent() {
        int id = store("cur");
        // r1 is stored as liked and bookmarked, so the header icons must change to r1's state when
        // it is tapped.
        store("r1", VideoColumns.likeStatusColumn, 1, VideoColumns.bookmarkedColumn, 1);
        store("r2");
        ActivityPlay activity = open("cur", id);

        ((ViewGroup) activity.findViewById(R.id.nested_recycler_view)).getChildAt(0)
                .findViewById(R.id.click_view).performClick();
        idle();

        // After the tap, the title, icons and player all switch to r1, and the related list keeps
        // only r2.
        assertEquals("Title r1", text(activity, R.id.title_view));
        assertEquals(Arrays.asList(R.mipmap.like_icon, R.mipmap.un_dislike_icon, R.mipmap.bookmark_icon), icons(activity));
        assertEquals("r1", player(activity).videoId());
        assertEquals(Arrays.asList("Title r2"), related(activity));
    }

    @Test
    public void aboutAndMoreTabsSwitchThePanels() {
        ActivityPlay activity = open("cur", store("cur"));
        View about = activity.findViewById(R.id.about_view_layout);
        View more = activity.findViewById(R.id.more_view_layout);
        // The More panel shows first, and each tab leaves exactly one of the two panels visible.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(about.getVisibility(), more.getVisibility()));

        click(activity, R.id.about_layout);
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(about.getVisibility(), more.getVisibility()));

        click(activity, R.id.more_layout);
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(about.getVisibility(), more.getVisibility()));
    }

    @Test
    public void backLeavesFullscreenThenWarnsThenLeaves() throws Exception {
        ActivityPlay activity = open("cur", store("cur"));

        // In fullscreen, the first back only leaves fullscreen and shows no toast.
        player(activity).setFullscreen(true);
        activity.onBackPressed();
        assertEquals(null, ShadowToast.getLatestToast());

        activity.onBackPressed();
        // The second back shows the warning. A back 2100ms later shows a second toast instead of
        // leaving, while one 1900ms after that finishes, so the window is longer than 1900ms and
        // over by 2100ms.
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving sends a com.update.video.list.all broadcast as the first broadcast of the test.
        assertEquals("com.update.video.list.all", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
