/*
 * Robolectric tests of ActivityNotifications. setUp clears delivered notifications, each test
 * pushes notifications through OneSignal.deliver, and open builds the activity. The tests then
 * check that three things agree: the rows in VideoDatabase (read by stored), the rows of the
 * DragListView's RecyclerView (read by list) and the empty-state text (read by shows). Deliveries
 * made before open are there when the screen is created, while deliveries made after open must
 * reach the already resumed screen. The tests cover listing, swipe-to-delete, the clear menu with
 * its confirmation dialog, and the link on a row.
 */
package com.brinofen.activities;

import static com.brinofen.TestSupport.idleUntil;
import static com.brinofen.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brinofen.database.VideoDatabase;
import com.brinofen.helper.MyApplication;
import com.brinofen.models.FeedItem;
import com.onesignal.OneSignal;
import com.woxthebox.draglistview.DragListView;
import com.woxthebox.draglistview.swipe.ListSwipeHelper;
import com.woxthebox.draglistview.swipe.ListSwipeItem;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import localserver.LocalDataServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import mrbean.cartoons.R;

/**
 * The tall screen gives room for every row, so getChildAt can reach each notification without
 * scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ActivityNotificationsTest {

    /**
     * Set only by open, so every helper that reads views needs open to have run first.
     */
    private ActivityNotifications activity;

    @Before
    public void setUp() {
        // Empties the notification store before each test, so counts such as 2 include only this
        // test's deliveries.
        OneSignal.clearOneSignalNotifications();
    }

    private void open() {
        // setup runs create, start and resume, so the activity is already resumed when a test
        // delivers notifications afterwards.
        activity = Robolectric.buildActivity(ActivityNotifications.class).setup().get();
    }

    private RecyclerView list() {
        // Runs pending main-looper work first, so adapter updates posted after a delivery or
        // deletion are laid out before the RecyclerView is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DragListView) activity.findViewById(R.id.list_view)).getRecyclerView();
    }

    private static List<FeedItem> stored() {
        // A new VideoDatabase is built on each call, so every assertion reads what is stored at
        // that moment.
        return new VideoDatabase(RuntimeEnvironment.getApplication()).getNotifications();
    }

    /** title, message, extra_url, icon_url, image_url as getNotifications maps them. */
    private static List<String> fields(FeedItem item) {
        return Arrays.asList(item.getTitle(), item.getDescription(), item.getExtraUrl(), item.getIconUrl(), item.getImageUrl());
    }

    /**
     * Only VISIBLE counts; GONE and INVISIBLE both read as hidden.
     */
    private boolean shows(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void storesDeliveredNotificationsAndListsThemNewestFirstWhileResumed() throws Exception {
        // The server serves files under stubs/data, so a row's icon_url can point at a real image
        // fetched over HTTP.
        LocalDataServer server = new LocalDataServer(new File("stubs/data"), 5);
        server.start();
        try {
            open();
            assertTrue(shows(R.id.default_text));

            // before and after bracket both deliveries, so the older item's stored time must lie
            // within that span.
            long before = System.currentTimeMillis();
            OneSignal.deliver("Old", "First message", "", server.fileUrl("thumb.png"), "");
            OneSignal.deliver("New", "Second message", "https://example.com/new", "", "https://example.com/image.png");
            long after = System.currentTimeMillis();

            // getNotifications returns newest first, so index 0 is "New" and index 1 is "Old".
            List<FeedItem> items = stored();
            assertEquals(2, items.size());
            assertTrue(items.get(1).getTime() >= before && items.get(1).getTime() <= after);
            assertEquals(Arrays.asList("Old", "First message", "", server.fileUrl("thumb.png"), ""), fields(items.get(1)));
            assertEquals(Arrays.asList("New", "Second message", "https://example.com/new", "", "https://example.com/image.png"),
                    fields(items.get(0)));
            // Each delivery also sends a com.update.notification broadcast; the first one is
            // checked here.
            assertEquals("com.update.notification", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

            RecyclerView rows = list();
            assertFalse(shows(R.id.default_text));
            // "Open link" appears only for the row with a non-empty extra_url, so the older row
            // contributes just its title and message.
            assertEquals(Arrays.asList("New", "Second message", "Open link", "Old", "First message"), texts(rows));
            View newRow = rows.getChildAt(0);
            View oldRow = rows.getChildAt(1);
            // image_view shows only when image_url is non-empty, which here is the newer row
            // alone.
            assertEquals(View.VISIBLE, newRow.findViewById(R.id.image_view).getVisibility());
            assertEquals(View.GONE, oldRow.findViewById(R.id.image_view).getVisibility());
            // An empty icon_url leaves the default notification_icon drawable in place.
            assertEquals(R.drawable.notification_icon,
                    shadowOf(((ImageView) newRow.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
            ImageView oldIcon = oldRow.findViewById(R.id.icon); // its icon_url is loaded from the local server
            // The icon from the server arrives asynchronously, so the test polls with idleUntil
            // until the drawable no longer comes from notification_icon.
            idleUntil(() -> shadowOf(oldIcon.getDrawable()).getCreatedFromResId() != R.drawable.notification_icon);
        } finally {
            server.stop();
        }
    }

    @Test
    public void swipingARowRightDeletesThatNotification() throws Exception {
        OneSignal.deliver("Old", "First message", "", "", "");
        OneSignal.deliver("New", "Second message", "", "", "");
        open();
        RecyclerView rows = list();
        ListSwipeItem row = (ListSwipeItem) rows.getChildAt(0);
        // The touch lands at the vertical centre of the first row (the newest, "New"), 20px from
        // the left edge.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        // Ten moves, 25px and 10ms apart, drag from x=20 to x=270, and the UP at 270 matches the
        // last move.
        for (int i = 1; i <= 10; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 25, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 270, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A positive translation shows the row started sliding to the right.
        assertTrue(row.findViewById(R.id.item_layout).getTranslationX() > 0);
        // Robolectric's animator cannot call the row's package-private setter, so the swipe's end
        // (the row fully out to the right) is reported to the activity's listener here.
        Field helperField = DragListView.class.getDeclaredField("mSwipeHelper");
        // Both fields are private, so setAccessible is needed to read first the swipe helper and
        // then its listener.
        helperField.setAccessible(true);
        Field listenerField = ListSwipeHelper.class.getDeclaredField("mSwipeListener");
        listenerField.setAccessible(true);
        ListSwipeHelper.OnSwipeListener listener = (ListSwipeHelper.OnSwipeListener)
                listenerField.get(helperField.get(activity.findViewById(R.id.list_view)));
        // Reporting a RIGHT swipe of this row makes the activity delete that notification.
        listener.onItemSwipeEnded(row, ListSwipeItem.SwipeDirection.RIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Only the untouched "Old" notification may remain, both in the database and in the list.
        List<FeedItem> left = stored();
        assertEquals(1, left.size());
        assertEquals("Old", left.get(0).getTitle());
        assertEquals(Arrays.asList("Old", "First message"), texts(list()));
    }

    @Test
    public void clearAsksThenDeletesAllNotifications() {
        open();
        // These are delivered after open, so they must reach the screen while it is resumed.
        OneSignal.deliver("One", "First message", "", "", "");
        OneSignal.deliver("Two", "Second message", "", "", "");
        shadowOf(activity).clickMenuItem(R.id.clear_watch_history);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Before the positive button is pressed nothing is deleted: there are two rows, two stored
        // items and OneSignal.shownCount is two.
        assertEquals(2, list().getChildCount());
        assertEquals(2, stored().size());
        assertEquals(2, OneSignal.shownCount());

        // Confirming removes the stored items and the shown notifications, empties the list and
        // brings default_text back.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, stored().size());
        assertEquals(0, OneSignal.shownCount());
        assertTrue(shows(R.id.default_text));
        assertEquals(0, list().getChildCount());
    }

    @Test
    public void tappingTheExtraLinkOpensItsUrlOrSaysNoAppCanOpenIt() {
        OneSignal.deliver("Linked", "Has a link", "https://example.com/page", "", "");
        open();
        View link = list().getChildAt(0).findViewById(R.id.extra_url);
        link.performClick();
        // The click starts ACTION_VIEW on the row's extra_url, and the tracker's last hit is an
        // event labelled with the row's title.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/page", opened.getDataString());
        List<Map<String, String>> hits = MyApplication.getInstance().getTracker().hits();
        assertEquals("event", hits.get(hits.size() - 1).get("&t"));
        assertEquals("Linked", hits.get(hits.size() - 1).get("&el"));

        // With checkActivities on, Robolectric refuses intents that no activity resolves, so the
        // second click takes the error path and shows no_app_error_message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        link.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.no_app_error_message)));
    }
}
