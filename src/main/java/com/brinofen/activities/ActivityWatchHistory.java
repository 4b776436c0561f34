/*
 * Shows the user's watch history as a grid and lets them clear it. onCreate loads the watched
 * videos from VideoDatabase into videos and works out the portrait and landscape column counts
 * from the screen size in dp. It then binds the list to a WatchHistoryAdapter whose click listener
 * opens ActivityPlay. The clear action asks for confirmation, resets the watched fields on every
 * stored video, empties videos in place and broadcasts so other video lists can refresh.
 */
package com.brinofen.activities;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brinofen.adapters.WatchHistoryAdapter;
import com.brinofen.database.VideoColumns;
import com.brinofen.database.VideoDatabase;
import com.brinofen.helper.MyApplication;
import com.brinofen.models.Video;

import java.util.ArrayList;

import mrbean.cartoons.R;

public class ActivityWatchHistory extends AppCompatActivity {

    private RecyclerView recyclerView = null;
    WatchHistoryAdapter adapter = null;
    private ArrayList<Video> videos;
    private WatchHistoryAdapter.OnItemClickListener listener;
    private VideoDatabase videoDao;
    /**
     * The starting values 1 and 2 are replaced in onCreate by counts derived from the screen;
     * tileSize is the width of one tile in dp.
     */
    private int portraitColumns = 1, landscapeColumns = 2, tileSize = 300;
    private TextView emptyText;

    private Tracker tracker;

    /**
     * Assigns a new list object instead of filling the old one; onCreate calls it before the
     * adapter is created.
     */
    private void loadVideos() {
        videos = new ArrayList<>();
        videos.addAll(videoDao.getWatchedVideos());
        updateEmptyState();
    }

    /**
     * The empty-state text is visible only while videos has no items, so this must run after every
     * change to the list.
     */
    private void updateEmptyState() {
        if (videos.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only ORIENTATION_PORTRAIT picks portraitColumns; landscape and any other orientation value
     * get landscapeColumns.
     */
    private int currentColumnCount() {
        int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT ?
                portraitColumns : landscapeColumns;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide-out animation applies to this activity as it finishes.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both branches build a fresh grid with currentColumnCount(); for an orientation that is
        // neither portrait nor landscape, the existing layout manager is kept.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, currentColumnCount()));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, currentColumnCount()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_history);

        final ActionBar actionbar = getSupportActionBar();
        if(actionbar != null){
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setDisplayShowTitleEnabled(true);
        }

        //create video dao class instance
        videoDao = new VideoDatabase(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyText = (TextView) findViewById(R.id.default_text);

        // calculate screen size and accordingly set grid size.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts pixels to dp, for example 1080 px at density 3.0 gives 360 dp.
        float height = displayMetrics.heightPixels / displayMetrics.density;
        float width = displayMetrics.widthPixels / displayMetrics.density;
        // Swaps when needed so width is the shorter side and height the longer, whatever the
        // current orientation; equal sides swap harmlessly.
        if (!(height > width)) {
            float temp = width;
            width = height;
            height = temp;
        }
        // With 360x640 dp and tileSize 300, this gives 1 portrait column and 2 landscape columns,
        // because the cast truncates. A side shorter than one tile still gets one column.
        portraitColumns = Math.max(1, (int) (width / tileSize));
        landscapeColumns = Math.max(1, (int) (height / tileSize));

        //create listener for item click
        listener = new WatchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Video video) {
                Intent intent = new Intent(ActivityWatchHistory.this, ActivityPlay.class);
                // The player receives the adapter position, the play id as a string under "video"
                // and the database row id under "id".
                intent.putExtra("position", position);
                intent.putExtra("video", "" + video.getVideoId());
                intent.putExtra("id", video.getId());
                startActivity(intent);
                overridePendingTransition(R.anim.enter_form_right, R.anim.exit_to_left);
            }
        };

        videos = new ArrayList<>();

        //load videos data
        loadVideos();
        updateEmptyState();

        //create adapter and load the videos
        adapter = new WatchHistoryAdapter(this, videos);
        adapter.setItemClickListener(listener);
        // The column count follows the orientation at creation time; onConfigurationChanged
        // replaces this layout manager later.
        recyclerView.setLayoutManager(new GridLayoutManager(this, currentColumnCount()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        //track screen view
        tracker = MyApplication.getInstance().getTracker();
        // The screen view is reported only when the application provides an analytics tracker.
        if (tracker != null) {
            tracker.setScreenName(getResources().getString(R.string.ga_screen_name_watch_history));
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.watch_history_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The action bar's up arrow behaves like the back button, including its exit
            // animation.
            case android.R.id.home:
                onBackPressed();
                break;
            // The clear action only shows a yes/no dialog; the data changes happen in the listener
            // when the positive button is pressed.
            case R.id.clear_watch_history:

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                //remove all watched video data
                                ContentValues values = new ContentValues();
                                // WATCHED goes to 0 and WATCHED_ON to an empty string on every row
                                // of the video table, not just the rows shown here.
                                values.put(VideoColumns.watchedColumn, 0);
                                values.put(VideoColumns.watchedOnColumn, "");
                                videoDao.updateAllVideos(values);
                                if (videos == null) {
                                    videos = new ArrayList<>();
                                }
                                // The list is emptied in place, keeping the same object that
                                // onCreate handed to the adapter, before the adapter is notified.
                                videos.clear();
                                updateEmptyState();
                                adapter.notifyDataSetChanged();

                                //send a broadcast so video lists get updated.
                                Intent updateIntent = new Intent("com.update.video.list.all");
                                // Other screens that listen for this action can reload their lists
                                // after the watched flags changed.
                                sendBroadcast(updateIntent);
                                break;
                            }
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.clear_watch_history_ask)).setPositiveButton(getResources().getString(android.R.string.yes), dialogClickListener)
                        .setNegativeButton(getResources().getString(android.R.string.no), dialogClickListener).show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Both handled items report the event as consumed; anything else goes to the superclass.
        return true;
    }
}
