/*
 * Searches the local video database by keywords and shows the matches in a grid, opening the play
 * screen when one is tapped. onCreate works out column counts from the screen size, runs the
 * search for the intent's "query" extra, and only then builds the adapter over the filled list.
 * Later submits from the toolbar search view clear and refill that same list and notify the
 * adapter. Each search sets the action bar title, shows the match count and sends an analytics
 * event.
 */
package com.brinofen.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brinofen.adapters.VideoListAdapter;
import com.brinofen.database.VideoDatabase;
import com.brinofen.models.Video;
import com.brinofen.helper.MyApplication;

import java.util.ArrayList;

import mrbean.cartoons.R;

public class ActivitySearch extends AppCompatActivity {

    /**
     * Shared by reference with the adapter; performSearch clears and refills it in place, so the
     * adapter's list stays the same object.
     */
    private ArrayList<Video> videos;
    private TextView emptyText;
    private RecyclerView recyclerView = null;

    VideoListAdapter adapter = null;
    private VideoDatabase database;
    private Tracker tracker;

    private VideoListAdapter.OnItemClickListener itemClickListener;
    /**
     * Both spans are recomputed from the screen size in onCreate; these values apply only until
     * then.
     */
    private int portraitSpan = 1;
    private int landscapeSpan = 2;
    private int gridItemDp = 300;
    /**
     * Set in onCreate and may be null; performSearch checks it before setting the title.
     */
    ActionBar actionBar = null;

    /**
     *     Toggle empty text view if no video found
     */
    private void updateEmptyView() {
        // Must run after every search, since the empty text is not tied to the adapter.
        if (videos.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     *     Search videos matching the query
     */
    private void performSearch(String query) {
        // A null query becomes empty, so the trim and split below never see null.
        if (query == null) query = "";
        // trim search query
        query = query.trim();
        // split query by space; a video must match every word
        String[] keywords = query.split(" ");

        // search
        videos.clear();
        videos.addAll(database.searchVideos(keywords));

        //  set action bar title
        if  (actionBar != null) {
            // The title shows the trimmed query, not the text exactly as typed.
            actionBar.setTitle(getApplicationContext().getString(R.string.action_search) + " : " + query);
        }
        // toast number of matching videos
        Toast.makeText(this, getApplicationContext().getString(R.string.x_matching_videos_found, videos.size()), Toast.LENGTH_SHORT).show();

        // track search event
        if (tracker != null) {
            tracker.send(new  HitBuilders.EventBuilder().setCategory(getResources().getString(R.string.ga_category_video)).setAction(getResources().getString(R.string.ga_action_search)).setLabel(query).build());
        }
    }


    /**
     *
     * @return Span count according to orientation
     */
    private int getSpanCount() {
        // Any orientation other than portrait, including landscape, uses landscapeSpan.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return  portraitSpan;
        }
        return landscapeSpan;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both spans were computed in onCreate, so a rotation only needs a new layout manager with
        // the matching count.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        // create database instance
        database = new VideoDatabase(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyText = (TextView) findViewById(R.id.default_text);


        // Pixel sizes are divided by density to get dp, and the swap below keeps the short side in
        // dpWidth whatever the starting orientation.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float screenWidth  = displayMetrics.widthPixels ;
        float screenHeight = displayMetrics.heightPixels;
        float logicalDensity = displayMetrics.density;

        float dpHeight = screenHeight / logicalDensity;
        float dpWidth = screenWidth / logicalDensity;

        // keep the longer side in dpHeight and the shorter one in dpWidth
        if (dpHeight <= dpWidth) {
            float temp = dpHeight;
            dpHeight = dpWidth;
            dpWidth = temp;
        }

        float pSpanCount = dpWidth/gridItemDp;
        float lSpanCount = dpHeight/gridItemDp;

        // Example: 360 x 640 dp with 300 dp items gives portraitSpan 1 and landscapeSpan 2.
        // Fractions are truncated, and a side shorter than one item still gets one column.
        portraitSpan = Math.max(1, (int) pSpanCount);
        landscapeSpan = Math.max(1, (int) lSpanCount);



        // video click listener callback
        itemClickListener = new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position,Video video) {
                // create intent to launch play screen
                Intent intent = new Intent(ActivitySearch.this, ActivityPlay.class);
                // send extra data
                intent.putExtra("position", position);
                // Extra names match those ActivityPlay.onCreate reads; "video" is built by string
                // concatenation and "id" is the row id.
                intent.putExtra("video", "" + video.getVideoId());
                intent.putExtra("id", video.getId());

                startActivity(intent);
                overridePendingTransition(R.anim.enter_form_right, R.anim.exit_to_left);
            }
        };

        videos = new ArrayList<>();
        // The tracker is created first, so the first search sends its event too.
        tracker = MyApplication.getInstance().getTracker();
        // The search fills videos before the adapter exists; the adapter created below gets the
        // filled list.
        performSearch(getIntent().getStringExtra("query"));

        // set empty view
        updateEmptyView();
        // Built after the first search, so no notify call is needed for the initial results.
        adapter = new VideoListAdapter(this, videos);
        adapter.setItemClickListener(this.itemClickListener);

        // The column count follows the orientation at creation; onConfigurationChanged replaces
        // the layout manager on rotation.
        recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // google analytics screen view
        if (tracker != null) {
            tracker.setScreenName(getResources().getString(R.string.ga_screen_name_search));
            tracker.send(new  HitBuilders.ScreenViewBuilder().build());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem  searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            final SearchView searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String s) {
                        // Returning true on every change means typing does not search; only a
                        // submit does.
                        return true;
                    }
                    @Override
                    public boolean onQueryTextSubmit(final String query) {
                        // Blank or all-space submits are ignored, but the search view still
                        // collapses below.
                        if (query != null && query.trim().length() > 0) {
                            // The search is posted to the main looper, so it runs after this
                            // callback returns and after the view has collapsed.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    performSearch(query);
                                    updateEmptyView();
                                    // The list was changed in place, so notifying the adapter is
                                    // enough to redraw the results.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                        searchView.onActionViewCollapsed();
                        // Returns false, leaving the search view's default submit handling in
                        // place.
                        return false;
                    }
                });
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button reuses the back handling, including its transition
                // animation.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
