/*
 * Runs ActivityMain under Robolectric against the stubs data served by LocalDataServer, which
 * setUp starts with page size 2 and tearDown stops. Helpers build the activity and idle until its
 * pager adapter exists, find a tab's RecyclerView by the pager fragment tag, and read the titles
 * of the unwatched query. The tests cover the first-launch import and paging, failure and offline
 * paths, tabs and the player intent, refresh and broadcasts, the drawer, search and the banner.
 * ApiConfig is static, so every test relies on startServer resetting it first.
 */
package com.brinofen.activities;

import static com.brinofen.TestSupport.idleUntil;
import static com.brinofen.TestSupport.startServer;
import static com.brinofen.TestSupport.storeVideo;
import static com.brinofen.TestSupport.texts;
import static com.brinofen.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brinofen.database.VideoColumns;
import com.brinofen.database.VideoDatabase;
import com.brinofen.helper.ApiConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import localserver.LocalDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mrbean.cartoons.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ActivityMainTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private LocalDataServer server;
    /**
     * Used as the Context for VideoDatabase, strings and system services in the assertions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Page size 2 spreads the stub playlist over several pages, which the test that stops at a
        // stored video depends on.
        server = startServer(new File("stubs/data"), 2);
    }

    @After
    public void tearDown() {
        // Stops the shared server only; tests that start a second server stop that one themselves.
        server.stop();
    }

    private ActivityMain openLoaded() throws InterruptedException {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Tests read the lists only after pagerAdapter is set, which marks the videos as loaded.
        idleUntil(() -> activity.pagerAdapter != null);
        return activity;
    }

    private static RecyclerView list(ActivityMain activity, int tab) {
        // This is the tag form FragmentPagerAdapter gives its pages, so the lookup only works
        // while the pager uses that kind of adapter.
        String tag = "android:switcher:" + R.id.viewpager + ":" + tab;
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recycler_view);
    }

    private List<String> storedTitles() {
        List<String> titles = new java.util.ArrayList<>();
        // Reads the same unwatched query the first tab lists, so the stored titles and the first
        // tab can be compared.
        for (com.brinofen.models.Video video : new VideoDatabase(app).getUnwatchedVideos()) {
            titles.add(video.getTitle());
        }
        return titles;
    }

    @Test
    public void opensOnStoredVideosAndListsThemInTheFirstTab() throws Exception {
        // The rows exist before the activity starts, so the opening load reads them.
        storeVideo("v1", "First video");
        storeVideo("v2", "Second video");

        ActivityMain activity = openLoaded();

        // Expects each row's title to be its only visible text, in stored order.
        assertEquals(Arrays.asList("First video", "Second video"), texts(list(activity, 0)));
    }

    @Test
    public void firstLaunchImportsTheRemoteListThenLoadsTheApi() throws Exception {
        // Makes this first launch import the stubs config file before the API load.
        ApiConfig.remoteConfigUrl = server.fileUrl("config.json");

        ActivityMain activity = openLoaded();

        // A progress dialog was shown during the import, and by the time the videos are loaded the
        // latest dialog has been closed.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Rows from both sources are expected among the stored titles.
        assertTrue(storedTitles().containsAll(Arrays.asList("Rainy Day", "Christmas Shopping", "The Lost Key", "The Library Card")));
        assertEquals(10, list(activity, 0).getAdapter().getItemCount());
    }

    @Test
    public void theRemoteListKeepsCharactersSplitBetweenReads() throws Exception {
        // U+30A2 takes three bytes in UTF-8, so 7000 copies make 21000 bytes. A read that ends at
        // an arbitrary byte is then likely to cut a character in two.
        String title = "\u30a2".repeat(7000);
        // A separate server with page size 5 serves only this list file from the temporary folder.
        LocalDataServer files = new LocalDataServer(write(temp.getRoot(), "list.json", "[{\"id\":\"u1\",\"title\":\"" + title + "\"}]"), 5);
        files.start();
        ApiConfig.remoteConfigUrl = files.fileUrl("list.json");

        openLoaded();
        files.stop();

        // The whole title must come back unchanged, which fails if a split character were decoded
        // on its own.
        assertTrue(storedTitles().contains(title));
    }

    @Test
    public void aFailedDownloadStillImportsAndLoads() throws Exception {
        ApiConfig.remoteConfigUrl = server.fileUrl("missing.json");

        ActivityMain activity = openLoaded();

        // A missing remote file leaves only the API load, the same 7 videos the refresh test adds
        // to its one stored row.
        assertEquals(7, list(activity, 0).getAdapter().getItemCount());
    }

    @Test
    public void firstLaunchLoadsPlaylistPagesUntilAStoredVideo() throws Exception {
        // The stored row is hidden, so it marks where paging stops without showing in the list.
        ContentValues hidden = new ContentValues();
        hidden.put(VideoColumns.hideColumn, 1);
        storeVideo("vid05", "Already here", "", hidden);

        ActivityMain activity = openLoaded();

        List<String> titles = storedTitles();
        assertTrue(titles.containsAll(Arrays.asList("The Lost Key", "Picnic in the Park", "The Birthday Cake", "Night at the Museum Shop")));
        // Titles that come after vid05 in the playlist are not fetched, because paging stops at
        // the stored video.
        assertFalse(titles.contains("Holiday by the Sea"));
        assertFalse(titles.contains("The Library Card"));
        // Four new rows are listed and the hidden row is not, so the count is 4 rather than 5.
        assertEquals(4, list(activity, 0).getAdapter().getItemCount());
    }

    @Test
    public void searchModeStoresOnlyVideos() throws Exception {
        // One search response mixing a channel, a video and a playlist, written to a file named
        // search so the search URL finds it.
        File folder = write(temp.getRoot(), "search", "{\"items\":["
                + "{\"id\":{\"kind\":\"youtube#channel\",\"channelId\":\"UCx\"},\"snippet\":{\"title\":\"A channel\"}},"
                + "{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"s1\"},\"snippet\":{\"title\":\"Found video\","
                + "\"publishedAt\":\"2024-01-02T12:00:00Z\",\"thumbnails\":{\"high\":{\"url\":\"http://127.0.0.1/t.png\"}}}},"
                + "{\"id\":{\"kind\":\"youtube#playlist\",\"playlistId\":\"PLx\"},\"snippet\":{\"title\":\"A playlist\"}}]}");
        LocalDataServer files = startServer(folder, 5);
        // With the base at /files/, the endpoint name at the start of buildApiUrl's URL picks the
        // file from the folder.
        ApiConfig.apiBaseUrl = files.url() + "/files/";
        // Neither PL nor UU, so the loader runs in search mode and requests the search file.
        ApiConfig.uploadsPlaylistId = "UCcartoons";

        openLoaded();
        files.stop();

        // The channel and playlist entries are skipped; only the youtube#video item is stored.
        assertEquals(Arrays.asList("Found video"), storedTitles());
        assertEquals("http://127.0.0.1/t.png", new VideoDatabase(app).getUnwatchedVideos().get(0).getThumbnail());
        // The date is stored as the text of the epoch milliseconds of publishedAt.
        assertEquals("" + Instant.parse("2024-01-02T12:00:00Z").toEpochMilli(), new VideoDatabase(app).getUnwatchedVideos().get(0).getDate());
    }

    @Test
    public void aPageThatDoesNotParseStoresNothingAndReportsTheError() throws Exception {
        // The playlistItems file holds HTML rather than JSON, so the first page fails to parse.
        LocalDataServer files = startServer(write(temp.getRoot(), "playlistItems", "<html>busy</html>"), 5);
        ApiConfig.apiBaseUrl = files.url() + "/files/";

        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Waits for the progress bar to disappear instead of pagerAdapter, since this test treats
        // that as the end of loading even when the load fails.
        idleUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        files.stop();

        assertTrue(storedTitles().isEmpty());
        assertEquals("Something wrong.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyDatabaseWithoutNetworkClosesTheScreen() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what isNetworkAvailable treats as offline.
        shadowOf(manager).setActiveNetworkInfo(null);

        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.no_network_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsListTheirVideosWithIconsAndTitlesAndOpenThePlayer() throws Exception {
        // Each row gets one flag, so each tab should list exactly one row, and the plain row
        // appears only in the first tab.
        ContentValues bookmarked = new ContentValues();
        bookmarked.put(VideoColumns.bookmarkedColumn, 1);
        ContentValues liked = new ContentValues();
        liked.put(VideoColumns.likeStatusColumn, 1);
        int plainId = storeVideo("p1", "Plain");
        storeVideo("b1", "Kept", "", bookmarked);
        storeVideo("l1", "Loved", "", liked);

        ActivityMain activity = openLoaded();
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        // Tab 1 lists only the bookmarked row and tab 2 only the liked row.
        assertEquals(Arrays.asList("Kept"), texts(list(activity, 1)));
        assertEquals(Arrays.asList("Loved"), texts(list(activity, 2)));

        activity.viewPager.setCurrentItem(1);
        // Selecting a page also changes the action bar title to that tab's name.
        assertEquals(app.getString(R.string.tab_watch_later), activity.getSupportActionBar().getTitle());
        activity.viewPager.setCurrentItem(2);
        assertEquals(app.getString(R.string.tab_liked_videos), activity.getSupportActionBar().getTitle());

        // Clicking the row's click_view reaches the listener VideoListFragment set on the adapter,
        // which starts ActivityPlay.
        list(activity, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.click_view).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPlay.class.getName(), play.getComponent().getClassName());
        assertEquals("p1", play.getStringExtra("video"));
        assertEquals(plainId, play.getIntExtra("id", -1));
        // position is the adapter position, so the first row gives 0.
        assertEquals(0, play.getIntExtra("position", -1));
    }

    // The layout hands a finished pull to its refresh listener.
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Reads the private listener by field name, so this depends on the support library's
        // mListener. Calling onRefresh directly skips the pull gesture itself.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    // Runs the drawer's slide to its end; views are not drawn here, so its scroll is driven by hand.
    private static void settle(DrawerLayout drawer) {
        // 20 passes of 50 ms give the slide a full second to finish.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void pullToRefreshLoadsNewVideosOnlineAndToastsOffline() throws Exception {
        storeVideo("old", "Old video");
        ActivityMain activity = openLoaded();
        RecyclerView all = list(activity, 0);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) all.getParent();

        pullToRefresh(swipe);
        // 8 is the stored old video plus the 7 videos the stubs playlist yields.
        idleUntil(() -> all.getAdapter().getItemCount() == 8);

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline from here on, so the second pull checks the toast path.
        shadowOf(manager).setActiveNetworkInfo(null);
        pullToRefresh(swipe);
        // Offline, the refresh shows the toast at once and starts no loader.
        assertEquals(app.getString(R.string.no_network_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyListReloadsOnTheUpdateBroadcast() throws Exception {
        int id = storeVideo("v1", "Video");
        ActivityMain activity = openLoaded();
        ContentValues values = new ContentValues();
        values.put(VideoColumns.bookmarkedColumn, 1);
        // Changing the database alone does not update the lists; the broadcast below makes every
        // fragment reload.
        new VideoDatabase(app).updateVideo(id, values);

        activity.sendBroadcast(new Intent("com.update.video.list.all"));
        // Idling delivers the broadcast on the main looper before the assertion runs.
        shadowOf(Looper.getMainLooper()).idle();

        // The bookmark tab now lists the row that was changed.
        assertEquals(Arrays.asList("Video"), texts(list(activity, 1)));
    }

    private Intent select(ActivityMain activity, int itemId) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the item is selected while the drawer is already open.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(itemId));
        settle(drawer);
        // Every call therefore checks that the drawer closes as well as returning the started
        // intent.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndIntentsThenClose() throws Exception {
        storeVideo("v1", "Video");
        ActivityMain activity = openLoaded();

        assertEquals(ActivityNotifications.class.getName(), select(activity, R.id.nav_notification).getComponent().getClassName());
        assertEquals(ActivityAbout.class.getName(), select(activity, R.id.nav_about).getComponent().getClassName());
        assertEquals(ActivityWatchHistory.class.getName(), select(activity, R.id.nav_watch_history).getComponent().getClassName());
        // developerId is read when the assertion runs, so the expected link follows whatever
        // ApiConfig holds.
        assertEquals("https://play.google.com/store/apps/developer?id=" + ApiConfig.developerId,
                select(activity, R.id.nav_more_apps).getDataString());
        Intent share = select(activity, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        assertEquals("market://details?id=" + app.getPackageName(), select(activity, R.id.nav_rating).getDataString());

        // With no store app, rating falls back to the web page.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // The second rating selection falls back to the web link.
        assertEquals(web.getDataString(), select(activity, R.id.nav_rating).getDataString());
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() throws Exception {
        storeVideo("v1", "Video");
        ActivityMain activity = openLoaded();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        // The first back press only closes the open drawer and leaves the activity running.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer closed, the second back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchOpensForANonBlankQueryOnly() throws Exception {
        storeVideo("v1", "Video");
        ActivityMain activity = openLoaded();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // A query of only spaces is submitted but starts nothing.
        search.setQuery("   ", true);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The query is passed to ActivitySearch exactly as typed.
        search.setQuery("lost key", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), intent.getComponent().getClassName());
        assertEquals("lost key", intent.getStringExtra("query"));
    }

    /** ActivityMain built with a banner ad id. */
    public static class WithBannerId extends ActivityMain {
        /**
         * A cached wrapper that returns a banner id for banner_ad_id, so this test supplies an ad
         * id without changing the real resources.
         */
        private Resources resources;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate, because a theme applies only to views inflated after
            // setTheme.
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                // Shares the assets, display metrics and configuration of the real resources; only
                // getString(int) is changed.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Every other id falls through to the real string.
                        return id == R.string.banner_ad_id ? "banner" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void theBannerShowsOnlyWithAnAdIdAndANetwork() throws Exception {
        storeVideo("v1", "Video");
        // Without an ad id the banner stays hidden even with a network.
        assertEquals(View.GONE, openLoaded().findViewById(R.id.bannerADView).getVisibility());

        // Same stored row and network as above; only the ad id differs.
        ActivityMain withId = Robolectric.buildActivity(WithBannerId.class).setup().get();
        assertEquals(View.VISIBLE, withId.findViewById(R.id.bannerADView).getVisibility());

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the banner stays hidden even with an ad id.
        shadowOf(manager).setActiveNetworkInfo(null);
        withId = Robolectric.buildActivity(WithBannerId.class).setup().get();
        assertEquals(View.GONE, withId.findViewById(R.id.bannerADView).getVisibility());
    }
}
