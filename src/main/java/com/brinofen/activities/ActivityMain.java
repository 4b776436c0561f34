/*
 * Main screen: it sets up the toolbar, the navigation drawer, a banner ad, an analytics screen
 * view and a tabbed pager of videos. In onCreate it reads the unwatched videos from the local
 * database, and a non-empty result builds the pager at once. With none stored, it finishes when
 * offline. Otherwise it either downloads a JSON file from the remote config URL in a background
 * task behind a progress dialog and hands the text to YoutubeVideoLoader, or starts that loader
 * directly. onImportResult, run on the UI thread, then hides the spinner and builds the pager on
 * status 3, or shows the message otherwise.
 */
package com.brinofen.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brinofen.adapters.ListPagerAdapter;
import com.brinofen.database.VideoDatabase;
import com.brinofen.helper.ApiConfig;
import com.brinofen.helper.MyApplication;
import com.brinofen.helper.YoutubeVideoLoader;
import com.brinofen.models.Video;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mrbean.cartoons.R;

public class ActivityMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Spinner shown while data is imported or loaded; only onImportResult hides it again.
     */
    ProgressBar progressBar = null;
    /**
     * Horizontal 0–100 dialog built by initDownloadDialog; it is shown only while DownloadDataTask
     * runs.
     */
    ProgressDialog progressDialog = null;
    public ListPagerAdapter pagerAdapter = null;
    public ViewPager viewPager = null;
    private int lastTabIndex = -1;
    int retryCount = 0;
    boolean loadingInProgress = false;
    TabLayout tabLayout = null;
    /**
     * Read from resources in onCreate; the ad loads only when this string is non-empty and the
     * network is available.
     */
    private String bannerAdId = "";
    CoordinatorLayout coordinatorLayout = null;
    /**
     * Copied from ApiConfig.remoteConfigUrl in onCreate; a non-empty value selects the download
     * path when the database is empty.
     */
    String dataUrl = "";
    /**
     * Collects the whole response body as text. importDownloadedJson reads it after the task ends;
     * a failed download empties it first.
     */
    StringBuilder downloadedData = new StringBuilder();
    private AdView adView;
    /**
     * Unwatched videos from the database; its size in onCreate decides whether the pager is built
     * at once or data must be fetched first.
     */
    private ArrayList<Video> videos;
    private VideoDatabase database;
    private Tracker tracker;


    /**
     * AsyncTask runs doInBackground on a worker thread and onPostExecute and onProgressUpdate on
     * the UI thread, so the dialog and spinner are touched only from the latter two.
     */
    private class DownloadDataTask extends AsyncTask<Void, Long, Boolean>
    {
        protected Boolean doInBackground(Void... params)
        {
            return downloadContent();
        }

        @Override
        protected void onPostExecute(Boolean downloadSuccessful)
        {
            onDownloadComplete(downloadSuccessful);
        }

        @Override
        protected void onProgressUpdate(Long... values)
        {
            onDownloadProgress(values);
        }

        /**
         * Returns true only for status 200 when the stream reached its end with at least
         * fileLength bytes read. Any other status, an I/O error or cancellation returns false. The
         * bytes are decoded into downloadedData once the stream has ended.
         */
        protected Boolean downloadContent()
        {
            // A new client is built for each download; the call runs synchronously here because
            // the task is already off the UI thread.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(dataUrl)
                    .get()
                    .build();
            Response response = null;

            try
            {
                Call call = client.newCall(request);
                response = call.execute();

                // A non-200 status closes the response and returns before any body is read, so
                // downloadedData stays untouched.
                if (response.code() != 200)
                {
                    response.close();
                    return false;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }

            InputStream input = null;

            try
            {
                try
                {
                    input = response.body().byteStream();
                    byte[] data = new byte[4096];
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    long total = 0;
                    // OkHttp returns -1 when the length is unknown; that value flows into both the
                    // progress and the final length check.
                    long fileLength = response.body().contentLength();
                    int count;

                    // Publishes 0 first so the dialog starts from an empty bar before the first
                    // chunk arrives.
                    publishProgress(total, fileLength);

                    // read until the end of the stream, stop when the task is cancelled
                    do
                    {
                        if ((count = input.read(data)) == -1)
                        {
                            // Decoded whole, so a character split between two reads stays intact.
                            downloadedData.append(bytes.toString("UTF-8"));
                            // With a declared length of 1000 and 1000 bytes read this is true,
                            // with 800 read it is false; with an unknown length (-1) every stream
                            // that reaches its end returns true.
                            return total >= fileLength;
                        }

                        // count, not the buffer size, limits the copy, because a read may fill
                        // only part of the 4096-byte buffer.
                        bytes.write(data, 0, count);
                        total += count;
                        publishProgress(total, fileLength);
                    }
                    while (!isCancelled());

                    return false;
                }
                catch (IOException e)
                {
                    return false;
                }
                finally
                {
                    if (input != null)
                    {
                        input.close();
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Runs on the UI thread. The dialog is hidden and the spinner shown before the import,
         * which runs even after a failed download, but then without the partial text, so only the
         * network loading follows. The spinner stays visible until onImportResult hides it.
         */
        protected void onDownloadComplete(Boolean downloadSuccessful)
        {

            if (!downloadSuccessful) downloadedData.setLength(0);
            progressDialog.hide();
            progressBar.setVisibility(View.VISIBLE);
            importDownloadedJson();
            Log.e("Downloaded", downloadSuccessful ? "Downloaded" : "Failed");
        }

        protected void onDownloadProgress(Long... progress)
        {
            // Multiplying before dividing keeps integer division from truncating to zero: 2048 of
            // 8192 bytes gives 204800 / 8192 = 25 percent.
            long newProgress = (100 * progress[0]) / progress[1];
            progressDialog.setProgress((int) newProgress);
            Log.e("Downloaded", String.format("%d / %d", progress[0], progress[1]));
        }
    }

    // called to save the newly downloaded json data to database
    private void importDownloadedJson()
    {
        // The loader gets the whole downloaded text in one call; after a failed download the text
        // is empty.
        YoutubeVideoLoader loader = new YoutubeVideoLoader(this, -1);
        loader.saveItems(downloadedData.toString());

    }

    /**
     * Starts the loader only when MyApplication reports a network; otherwise the loader is never
     * started and a short toast is shown.
     */
    private void loadIfOnline(YoutubeVideoLoader loader)
    {
        if (MyApplication.getInstance().isNetworkAvailable())
        {
            loader.startLoading();
        } else
        {
            Toast.makeText(ActivityMain.this, getResources().getString(R.string.no_network_toast), Toast.LENGTH_SHORT).show();
        }
    }

    private void initDownloadDialog()
    {

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while the first download is running.
        progressDialog.setCancelable(false);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setTitle(R.string.initialising);
        progressDialog.setMessage(getString(R.string.downloading_data_for_first_time));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);

    }

    private void setupViewPager()
    {
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // when the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                String title = "";

                // Positions 0 to 2 get their tab titles; any other position falls back to the main
                // title.
                switch (position)
                {
                    case 0:
                        title = getResources().getString(R.string.tab_all_videos);
                        break;
                    case 1:
                        title = getResources().getString(R.string.tab_watch_later);
                        break;
                    case 2:
                        title = getResources().getString(R.string.tab_liked_videos);
                        break;
                    default:
                        title = getResources().getString(R.string.title_main);
                        break;
                }

                ActionBar actionBar = getSupportActionBar();

                if (null != actionBar)
                {
                    actionBar.setTitle(title);
                }
            }
        });
        // A new adapter is created on each call; setupViewPager runs from onCreate when data
        // exists or from onImportResult after an import.
        pagerAdapter = new ListPagerAdapter(ActivityMain.this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        // Icons are picked by tab index, so ApiConfig.tabIcons needs at least as many entries as
        // the adapter has tabs.
        for (int i = 0; i < tabLayout.getTabCount(); i++)
        {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if (tab != null)
            {
                tab.setIcon(ApiConfig.tabIcons[i]);
            }
        }

    }

    /**
     * Work is posted to the UI thread, so callers may run on any thread. Status 3 reloads the
     * unwatched videos and builds the pager; any other status only shows the message as a toast.
     * Either way the spinner is hidden.
     */
    public void onImportResult(final int status, final String message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                progressBar.setVisibility(View.GONE);

                if (status != 3)
                {
                    Toast.makeText(ActivityMain.this, message, Toast.LENGTH_SHORT).show();
                } else
                {
                    // videos may still be null if the database returned null in onCreate, so the
                    // list is created before it is refilled.
                    if (videos == null)
                    {
                        videos = new ArrayList<Video>();
                    }

                    videos.clear();
                    videos.addAll(database.getUnwatchedVideos());
                    setupViewPager();
                }

            }
        });

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {

            case R.id.nav_more_apps:

                Intent in = new Intent();
                // Opens the developer's Play Store page by developer id through any app that
                // handles ACTION_VIEW for this web URL.
                String url = "https://play.google.com/store/apps/developer?id=" + ApiConfig.developerId;
                in.setAction(Intent.ACTION_VIEW);
                in.setData(Uri.parse(url));
                startActivity(in);
                overridePendingTransition(R.anim.enter_form_right, R.anim.exit_to_left);
                break;
            case R.id.nav_notification:
                startActivity(new Intent(this, ActivityNotifications.class));
                overridePendingTransition(R.anim.enter_form_right, R.anim.exit_to_left);
                break;

            case R.id.nav_about:
                startActivity(new Intent(this, ActivityAbout.class));
                overridePendingTransition(R.anim.enter_form_right, R.anim.exit_to_left);
                break;
            case R.id.nav_rating:
                String packageName = getApplicationContext().getPackageName();
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                // The market: scheme needs an app that handles it; when none exists,
                // ActivityNotFoundException falls back to the web URL.
                try
                {
                    startActivity(goToMarket);
                    overridePendingTransition(R.anim.enter_form_right, R.anim.exit_to_left);
                } catch (ActivityNotFoundException e)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    overridePendingTransition(R.anim.enter_form_right, R.anim.exit_to_left);
                }

                break;
            case R.id.nav_share:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getApplicationInfo().packageName);
                shareIntent.setType("text/plain");
                // The chooser lets the user pick a target app for the plain-text link to this
                // app's store page.
                startActivity(Intent.createChooser(shareIntent, "Share App"));
                overridePendingTransition(R.anim.enter_form_right, R.anim.exit_to_left);
                break;
            case R.id.nav_watch_history:
                startActivity(new Intent(this, ActivityWatchHistory.class));
                overridePendingTransition(R.anim.enter_form_right, R.anim.exit_to_left);
                break;
          

            default:
                break;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Check the drawer first before going back to previous activity
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // If drawer is open, close it, else go back.
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        } else
        {
            super.onBackPressed();
            // The reverse slide pair mirrors the animation used when moving forward from this
            // screen.
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        bannerAdId = getResources().getString(R.string.banner_ad_id);
        dataUrl = ApiConfig.remoteConfigUrl;

        adView = findViewById(R.id.bannerADView);

        // No request is made when offline or when no ad id is configured; the view is then removed
        // from layout with GONE.
        if(bannerAdId.length() > 0 && MyApplication.getInstance().isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else adView.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar)
        {
            actionBar.setTitle(getResources().getString(R.string.tab_all_videos));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The database instance is kept for onImportResult, which rereads the unwatched videos
        // after an import.
        database = new VideoDatabase(this);
        videos = database.getUnwatchedVideos();


        try
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");
            SimpleDateFormat dateFormatAmerican = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a");
            String publishedAtString = "3/7/2013 1:6:0 AM";
            Date publishedAt = dateFormat.parse(publishedAtString);
            Log.e("DATEPUBLISHING", dateFormatAmerican.format(publishedAt));
            Log.e("DATEPUBLISHING", "" + publishedAt.getTime());
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Get tracker.
        tracker = MyApplication.getInstance().getTracker();
        // The tracker may be null, in which case no screen view is sent.
        if (null != tracker)
        {
            String screenName = getResources().getString(R.string.ga_screen_name_main_videos);
            tracker.setScreenName(screenName);

            // Send a screen view.
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        initDownloadDialog();

        // check if there are any items in the database
        if (videos.size() <= 0)
        {
            if (!MyApplication.getInstance().isNetworkAvailable())
            {
                Toast.makeText(this, getResources().getString(R.string.no_network_toast), Toast.LENGTH_LONG).show();
                // With no stored videos and no network the screen has nothing to show, so the
                // activity closes after the toast.
                finish();
            }
            else if(dataUrl.length() > 0) { // if the network is available, check if remote config
                // url is there to download a json file
                Log.e("Downloaded", "Yet to start.");
                progressDialog.show();
                // Returns at once; the task continues in onDownloadComplete, which imports the
                // text and shows the spinner.
                new DownloadDataTask().execute();
            }
            else // if there is no remote data url, start the video loader
            {
                Toast.makeText(this, getResources().getString(R.string.initialising_data_for_first_time), Toast.LENGTH_LONG).show();
                loadIfOnline(new YoutubeVideoLoader(ActivityMain.this, -1));
                // The spinner is shown even when loadIfOnline has only shown the no-network toast.
                progressBar.setVisibility(View.VISIBLE);
            }

        } else
        {
            Log.e("Records Found ", "" + videos.size());
            // Data already exists, so the pager is built without any download.
            setupViewPager();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // Retrieve the SearchView and listen for submitted queries
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        if(null != searchItem) {
            final SearchView searchView = (SearchView) searchItem.getActionView();

            if(null != searchView) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Blank queries are ignored, and so are queries before setupViewPager has
                        // assigned pagerAdapter, that is, while no video data has been loaded yet.
                        if(null != query && query.trim().length() > 0 && null != pagerAdapter && null != viewPager) {
                            Intent intent = new Intent(
                                    getBaseContext(), ActivitySearch.class);
                            intent.putExtra("query", query);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_form_right, R.anim.exit_to_left);
                        }
                        // Collapses the search field after every submit, whether or not a search
                        // screen was opened.
                        searchView.onActionViewCollapsed();
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Returning true marks text changes as handled, so typing alone triggers
                        // nothing.
                        return true;
                    }
                });
            }
        }
        return true;
    }

    @Override
    public void onDestroy()
    {
        // The ad view is destroyed before super.onDestroy; it is null-checked like pause and
        // resume.
        if (null != adView)
            adView.destroy();

        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // The ad is paused before super.onPause and resumed after super.onResume, mirroring the
        // activity lifecycle.
        if (null != adView)
            adView.pause();

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (null != adView)
            adView.resume();
    }
}
