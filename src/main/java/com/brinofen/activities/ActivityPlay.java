/*
 * Plays one video from the local database in an embedded YouTube player and shows its title,
 * description, like, dislike and bookmark state next to a grid of queued videos. onCreate reads
 * the row id and video key from the launching intent, loads that row, works out grid column counts
 * from the screen size, fills the queue, and starts player initialization. onInitializationSuccess
 * then keeps the player, installs its listeners and loads the current key. Button taps write
 * straight to the database through updateVideo and keep each button's Boolean tag in step, and
 * later taps read that tag back. When a video ends, the first queued video becomes current and
 * either an interstitial ad is shown or the new key is loaded.
 */
package com.brinofen.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.brinofen.adapters.VideoListAdapter;
import com.brinofen.database.VideoColumns;
import com.brinofen.database.VideoDatabase;
import com.brinofen.models.Video;
import com.brinofen.helper.ApiConfig;
import com.brinofen.helper.LineDividerDecoration;
import com.brinofen.helper.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import mrbean.cartoons.R;

public class ActivityPlay extends YouTubeBaseActivity implements View.OnClickListener, YouTubePlayer.OnInitializedListener {


    int position = -1;
    /**
     * Database row id of the current video; every updateVideo call is keyed on it, and onCreate
     * finishes the screen when it is not positive.
     */
    int videoRowId = -1;
    /**
     * YouTube video id passed to loadVideo and used in the share link; playRelatedVideo replaces
     * it with the chosen queued video's id.
     */
    String videoKey = "";
    /**
     * Holds the current video at index 0 only; bindVideo, markWatched, updateBookmark and
     * onVideoEnded all read index 0, so the list must not be empty when they run.
     */
    private ArrayList<Video> videos = null;
    /**
     * The same list object is given to relatedAdapter, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Video> relatedVideos = null;
    private RecyclerView relatedRecyclerView = null;
    VideoListAdapter relatedAdapter = null;
    private VideoDatabase database;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press inside that window
     * leaves the screen.
     */
    boolean exitPending = false;

    private LinearLayout aboutLayout;
    private LinearLayout moreLayout;
    private View aboutDivider;
    private View moreDivider;
    private ScrollView aboutViewLayout;
    private LinearLayout moreViewLayout;
    private RelativeLayout viewsLayout;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView likeView;
    private ImageView dislikeView;
    private ImageView bookmarkView;
    private ImageView shareView;

    /**
     * Records which panel is showing; showAboutView acts only when it is false and toggleMoreView
     * only when it is true.
     */
    private boolean aboutVisible = false;
    int relatedLimit = 5;
    /**
     * Both spans are recomputed from the screen size in onCreate; these values apply only until
     * then.
     */
    private int portraitSpan = 1;
    private int landscapeSpan = 2;
    int gridItemDp = 300;

    private YouTubePlayerView youTubePlayerView;
    private YouTubePlayer youTubePlayer;
    String apiKey = "";
    private InterstitialAd interstitialAd;
    private String adUnitId = "";

    VideoListAdapter.OnItemClickListener itemClickListener;
    /**
     * playVideo loads a key only when it differs from this value.
     */
    String lastVideoKey = "";
    /**
     * Lets releasePlayer run once per initialization; initializePlayer clears it again.
     */
    boolean playerReleased = false;
    private Tracker tracker;
    /**
     * Follows the player's own fullscreen state through its listener and is reapplied when the
     * player is initialized again.
     */
    boolean fullscreen = false;
    /**
     * Offset in milliseconds passed to loadVideo; releasePlayer stores the current time here, and
     * playVideoOrAd sets it to 0 so a new video starts at the beginning.
     */
    private int playerPosition = 0;
    /**
     * Makes the tapped or next queued video current without starting playback; callers follow it
     * with playVideoOrAd. The queue item at position is removed after the views are rebound.
     * Example: with one item left, tapping position 0 empties the queue, which is then refilled by
     * getVideoQueue using the new row id and relatedLimit.
     */
    private void playRelatedVideo(int position, Video video) {
        videoRowId = video.getId();
        videoKey = video.getVideoId();
        videos = new ArrayList<>();
        videos.add(video);
        bindVideo();
        // Switches to the queue panel only if the about panel is showing; otherwise this does
        // nothing.
        toggleMoreView();
        relatedVideos.remove(position);
        relatedAdapter.notifyDataSetChanged();
        // Refilling is keyed on the new videoRowId, so the next queue is built around the video
        // that just became current.
        if (relatedVideos.size() <= 0) {
            relatedVideos.addAll(database.getVideoQueue(videoRowId, relatedLimit));
            relatedAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Show a short message below the player
     */
    private void showSnackbar(String text) {
        // The snackbar is anchored to the player view, so it appears in that view's layout.
        Snackbar.make(youTubePlayerView, text, Snackbar.LENGTH_SHORT).show();
    }

    /**
     *
     * @param category event category
     * @param action event action
     * @param label event label
     */
    private void trackEvent(String category , String action, String label) {
        // With no tracker from the application, events are dropped without error.
        if (tracker != null) {
            tracker.send(new  HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        }
    }

    /**
     *
     *  @param saveBookmark bookmark preference to set; either 1 or 0
     */
    private void updateBookmark(int saveBookmark) {
        // save bookmark state in database
        ContentValues cv = new ContentValues();
        cv.put(VideoColumns.bookmarkedColumn, saveBookmark);
        // Only the bookmark column is written; other columns of the row are left as they are.
        database.updateVideo(videoRowId, cv);
        // Keeps the in-memory copy in step, so the end of the video sees a bookmark set here.
        videos.get(0).setBookmarked(saveBookmark);
        if (saveBookmark == 1) {
            showSnackbar(getResources().getString(R.string.add_to_bookmark_toast));
        } else {
            showSnackbar(getResources().getString(R.string.removed_from_bookmark_toast));
        }
    }

    /**
     *
     * @return Span count according to orientation
     */
    private int getSpanCount() {
        // Any orientation other than portrait, including landscape, uses landscapeSpan.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return portraitSpan;
        }
        return landscapeSpan;
    }

    /**
     *    Bind video with views
     */
    private void bindVideo(){
        titleView.setText(videos.get(0).getTitle());
        descriptionView.setText(videos.get(0).getDescription());

        // Like status is -1 disliked, 0 neither, 1 liked; any other value leaves both icons and
        // tags as they were.
        switch (videos.get(0).getLikeStatus()) {
            case -1:
                // The Boolean tags set here hold each button's on/off state, which the toggle
                // methods cast back to boolean on the next tap.
                likeView.setTag(false);
                likeView.setImageResource(R.mipmap.un_like_icon);
                dislikeView.setTag(true);
                dislikeView.setImageResource(R.mipmap.dislike_icon);
                break;
            case 0:
                likeView.setTag(false);
                likeView.setImageResource(R.mipmap.un_like_icon);
                dislikeView.setTag(false);
                dislikeView.setImageResource(R.mipmap.un_dislike_icon);
                break;
            case 1:
                likeView.setTag(true);
                likeView.setImageResource(R.mipmap.like_icon);
                dislikeView.setTag(false);
                dislikeView.setImageResource(R.mipmap.un_dislike_icon);
                break;
        }
        // Any non-zero bookmark value is shown as bookmarked.
        if (videos.get(0).getBookmarked() == 0) {
            bookmarkView.setTag(false);
            bookmarkView.setImageResource(R.mipmap.un_bookmark_icon);
        } else {
            bookmarkView.setTag(true);
            bookmarkView.setImageResource(R.mipmap.bookmark_icon);
        }
    }
    /**
     * Mark current video watched.
     */
    private void markWatched() {
        // set watched = 1; save watched date in database
        Calendar cal = Calendar.getInstance();
        // WATCHED_ON is stored as text in this exact pattern, spacing included, in the device's
        // default time zone. Anything reading it back must parse with the same pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd     HH:mm");
        String formatedDate = sdf.format(cal.getTime());

        ContentValues cv = new ContentValues();
        // Called from onVideoStarted, so every start, replays included, rewrites the watched flag
        // and time.
        cv.put(VideoColumns.watchedColumn, 1);
        cv.put(VideoColumns.watchedOnColumn, formatedDate);
        database.updateVideo(videoRowId, cv);
        // Keeps the in-memory row in step with the database write above.
        videos.get(0).setWatched(true);
    }


    /**
     * switch from about view to more view if about view is visible
     */
    private void toggleMoreView() {
        // show more view
        if (aboutVisible) {
            // The flag flips before the animations start, so a second tap during the slide does
            // not restart them.
            aboutVisible = false;

            Animation aboutDividerSlide = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
            Animation moreDividerSlide = AnimationUtils.loadAnimation(this, R.anim.enter_from_left);

            Animation slideInRight = AnimationUtils.loadAnimation(this, R.anim.enter_form_right);
            Animation slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.exit_to_left);

            // set animation listener for sliding view
            slideInRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    moreDivider.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    aboutDivider.setVisibility(View.GONE);
                    aboutViewLayout.setVisibility(View.GONE);
                    moreViewLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // start sliding view
            aboutDivider.startAnimation(aboutDividerSlide);
            moreDivider.startAnimation(moreDividerSlide);
            moreViewLayout.startAnimation(slideInRight);
            aboutViewLayout.startAnimation(slideOutLeft);

        }
    }

    /**
     * If liked, un-like. else-- like
     */
    private void toggleLike() {
        // The tag holds the current liked state set by bindVideo or an earlier tap; turning it off
        // writes 0, and saveRating shows no message for 0.
        if ((boolean) likeView.getTag()) {
            likeView.setTag(false);
            likeView.setImageResource(R.mipmap.un_like_icon);
            saveRating(0);
        } else {
            // track liked event
            trackEvent(getResources().getString(R.string.ga_category_video), getResources().getString(R.string.ga_action_like), titleView.getText().toString());

            likeView.setTag(true);
            likeView.setImageResource(R.mipmap.like_icon);
            // Liking clears the dislike icon because a single like-status column can hold only one
            // of the two states.
            dislikeView.setTag(false);
            dislikeView.setImageResource(R.mipmap.un_dislike_icon);
            saveRating(1);
        }
    }

    /**
     * if disliked, un-dislike. else-- dislike
     */
    private void toggleDislike() {
        // Mirrors toggleLike: turning a dislike off writes 0, and turning it on writes -1 and
        // clears the like icon.
        if ((boolean) dislikeView.getTag()) {
            dislikeView.setTag(false);
            dislikeView.setImageResource(R.mipmap.un_dislike_icon);
            saveRating(0);
        } else {
            // track dislike event
            trackEvent(getResources().getString(R.string.ga_category_video), getResources().getString(R.string.ga_action_dislike), titleView.getText().toString());

            dislikeView.setTag(true);
            dislikeView.setImageResource(R.mipmap.dislike_icon);
            likeView.setTag(false);
            likeView.setImageResource(R.mipmap.un_like_icon);
            saveRating(-1);
        }
    }

    /**
     * if bookmarked, un-bookmark. else-- bookmark it
     */
    private void toggleBookmark() {
        // Only adding a bookmark is tracked; removal writes 0 and shows the removal message.
        if ((boolean) bookmarkView.getTag()) {
            bookmarkView.setTag(false);
            bookmarkView.setImageResource(R.mipmap.un_bookmark_icon);
            updateBookmark(0);
        } else {
            // track bookmark event
            trackEvent(getResources().getString(R.string.ga_category_video), getResources().getString(R.string.ga_action_bookmark), titleView.getText().toString());

            bookmarkView.setTag(true);
            bookmarkView.setImageResource(R.mipmap.bookmark_icon);
            updateBookmark(1);
        }
    }

    /**
     *  share current video
     */
    private void shareVideo() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        // Built from videoKey, so after a queued video takes over the link points at that video.
        share.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=" + videoKey);
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, "Share Link"));
        overridePendingTransition(R.anim.enter_form_right, R.anim.exit_to_left);
    }
    /**
     * initialize YouTube player
     */
    private void initializePlayer() {
        playerReleased = false;
        // Initialization is asynchronous; the result arrives in onInitializationSuccess or
        // onInitializationFailure, with this activity as listener.
        youTubePlayerView.initialize(this.apiKey, this);
    }

    /**
     * Release player and remember the playback position
     */
    private void releasePlayer() {
        Log.e("testing","releaseYouTubePlayer");
        // The position is read before release, while the player can still be queried, and the flag
        // prevents a second release before re-initialization.
        if (!playerReleased && youTubePlayer!=null) {
            playerPosition = youTubePlayer.getCurrentTimeMillis();
            youTubePlayer.release();
            playerReleased = true;
        }
    }

    /**
     * Set player fullscreen and state listeners
     */
    private void setPlayerListeners() {
        // The listener keeps the fullscreen field current, which onBackPressed and the next
        // initialization rely on.
        youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean isFullscreen) {
                //set if fullscreen playback
                fullscreen = isFullscreen;
            }
        });
        youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoaded(String videoId) {

            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onAdStarted() {

            }

            @Override
            public void onVideoStarted() {
                // mark as video watched
                markWatched();
            }

            @Override
            public void onVideoEnded() {
                // if video is bookmarked, remove it from bookmarks
                if (videos != null && videos.get(0).getBookmarked() == 1) {
                    updateBookmark(0);
                }
                // play next related video
                if (relatedVideos != null && relatedVideos.size() > 0) {
                    playRelatedVideo(0, relatedVideos.get(0));
                }
                playVideoOrAd();
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason reason) {

            }
        });
    }

    /**
     *  Show interstitial ad, simply play video if ad not ready
     */
    private void playVideoOrAd() {
        // The unit-id check comes first, so when it is empty the interstitial object, which loadAd
        // then never creates, is not touched; an ad needs a non-empty id, a network and a loaded
        // ad.
        if (this.adUnitId.length() > 0 && MyApplication.getInstance().isNetworkAvailable() && interstitialAd.isLoaded()) {
            // The player is released before the ad is shown so playback stops under it, and the
            // position is reset so the next video starts from 0.
            releasePlayer();
            playerPosition = 0;
            interstitialAd.show();
        } else {
            playerPosition = 0;
            playVideo();
        }
    }

    /**
     *    Load advertisement, if available.
     */
    private void loadAd() {
        // An empty unit id skips ad creation entirely; playVideoOrAd's first check depends on
        // that.
        if (this.adUnitId.length() > 0) {
            // initialize ad instance
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(this.adUnitId);
            // set ad request
            AdRequest adRequest = new AdRequest.Builder().build();
            // load ad
            interstitialAd.loadAd(adRequest);

            // set ad listener
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
        }
    }

    /**
     * Load and play video in youtube player, if available
     */
    private void playVideo() {
        // Before onInitializationSuccess the player is null and this does nothing;
        // onInitializationSuccess calls playVideo itself, so the current key still gets loaded.
        if(youTubePlayer != null && videoKey != null && !lastVideoKey.equals(videoKey)) {
            // Passing playerPosition lets a re-initialized player resume where releasePlayer
            // stopped it.
            youTubePlayer.loadVideo(videoKey, playerPosition);
            // A view event is sent only when a video is actually loaded, labelled with the title
            // shown at that moment.
            trackEvent(getResources().getString(R.string.ga_category_video), getResources().getString(R.string.ga_action_view), titleView.getText().toString());
        }
    }

    /**
     * Save like state of current video; 1 liked, -1 disliked, 0 neither
     */
    public void saveRating(int rating) {
        // Writes only the like-status column; a rating of 0 is saved without any message.
        ContentValues cv = new ContentValues();
        cv.put(VideoColumns.likeStatusColumn, rating);
        database.updateVideo(videoRowId, cv);
        if (rating == -1) {
            showSnackbar(getResources().getString(R.string.dislike_toast));
        } else if (rating == 1) {
            showSnackbar(getResources().getString(R.string.like_toast));
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Only a fresh player is kept and set up; when wasRestored is true nothing here runs and
        // youTubePlayer keeps whatever it held before.
        if (!wasRestored) {
            // hold player instance for later use
            this.youTubePlayer = player;
            youTubePlayer.b(true);
            // set fullscreen behavior of player
            youTubePlayer.setFullscreen(this.fullscreen);
            // set player listeners
            setPlayerListeners();
            // load and play video if available
            playVideo();
        }
    }


    /**
     * Show about view
     */
    public void showAboutView() {
        // show about view
        if (!aboutVisible) {
            // Set before the animations start, for the same reason as in toggleMoreView.
            aboutVisible = true;

            Animation moreDividerSlide = AnimationUtils.loadAnimation(this, R.anim.exit_to_left);
            Animation aboutDividerSlide = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            Animation slideInLeft = AnimationUtils.loadAnimation(this, R.anim.enter_from_left);
            Animation slideOutRight = AnimationUtils.loadAnimation(this, R.anim.exit_to_right);

            // set animation listener for sliding view
            slideInLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    aboutDivider.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    moreDivider.setVisibility(View.GONE);
                    aboutViewLayout.setVisibility(View.VISIBLE);
                    moreViewLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // start sliding view
            moreDivider.startAnimation(moreDividerSlide);
            aboutDivider.startAnimation(aboutDividerSlide);
            aboutViewLayout.startAnimation(slideInLeft);
            moreViewLayout.startAnimation(slideOutRight);
        }
    }

    @Override
    public void onBackPressed() {
        // While the player is fullscreen, back only leaves fullscreen; the exit logic below runs
        // on later presses.
        if(youTubePlayer != null && videoKey != null && fullscreen) {
            youTubePlayer.setFullscreen(false);
        }else {
            if (exitPending) {
                // sending broadcast to refresh all videos list
                Intent intent = new Intent("com.update.video.list.all");
                sendBroadcast(intent);
                super.onBackPressed();
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            } else {
                exitPending = true;
                Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT).show();
                // The Handler is created on the main thread here and clears the flag after 2000
                // ms, so presses further apart never exit.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }
    }


    @Override
    public void onClick(View view) {
        viewClicked(view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both spans were computed in onCreate, so a rotation only needs a new layout manager with
        // the matching count from getSpanCount.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            relatedRecyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            relatedRecyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        Intent intent = getIntent();
        // Missing extras leave position and videoRowId at -1 and videoKey null, which the check
        // below rejects.
        position = intent.getIntExtra("position", -1);
        videoRowId = intent.getIntExtra("id", -1);
        videoKey = intent.getStringExtra("video");


        // Returns before any view lookup, so none of the setup below runs for a missing key or a
        // non-positive id.
        if (videoKey == null || videoKey.length() <= 0 || videoRowId <= 0) {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // initialize views
        aboutLayout = (LinearLayout) findViewById(R.id.about_layout);
        moreLayout = (LinearLayout) findViewById(R.id.more_layout);
        aboutDivider = findViewById(R.id.about_divider);
        moreDivider = findViewById(R.id.more_divider);
        aboutViewLayout = (ScrollView) findViewById(R.id.about_view_layout);
        moreViewLayout = (LinearLayout) findViewById(R.id.more_view_layout);
        viewsLayout = (RelativeLayout) findViewById(R.id.views_layout);
        titleView = (TextView) findViewById(R.id.title_view);
        descriptionView = (TextView) findViewById(R.id.description_view);
        likeView = (ImageView) findViewById(R.id.like_view);
        dislikeView = (ImageView) findViewById(R.id.dislike_view);
        bookmarkView = (ImageView) findViewById(R.id.bookmark_view);
        shareView = (ImageView) findViewById(R.id.share_video);
        relatedRecyclerView = (RecyclerView) findViewById(R.id.nested_recycler_view);
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);

        // Pixel sizes are divided by density to get dp, so the column count depends on the
        // physical layout and not on pixel density.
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

        // Example: 1080 x 1920 px at density 3.0 is 360 x 640 dp, which gives portraitSpan 1 and
        // landscapeSpan 2 with 300 dp items. Fractions are truncated, and a side shorter than one
        // item still gets one column.
        float pSpanCount = dpWidth/gridItemDp;
        // The short side sets the portrait column count and the long side sets the landscape
        // count.
        float lSpanCount = dpHeight/gridItemDp;

        portraitSpan = Math.max(1, (int) pSpanCount);
        landscapeSpan = Math.max(1, (int) lSpanCount);

        // load current video from database
        database = new VideoDatabase(this);
        // A null or empty result for this id finishes the screen in the else branch below.
        videos = database.getVideoById(videoRowId);

        if (videos != null && videos.size() > 0) {

            // initialize ad variables
            adUnitId = getResources().getString(R.string.interstitial_ad_id);

            // enable about view
            if (!aboutVisible) {
                aboutVisible = true;
                aboutDivider.setVisibility(View.VISIBLE);
                moreDivider.setVisibility(View.GONE);
                aboutViewLayout.setVisibility(View.VISIBLE);
                moreViewLayout.setVisibility(View.GONE);
            }
            //Display video
            bindVideo();
            // set click listeners on initialized views
            aboutLayout.setOnClickListener(this);
            moreLayout.setOnClickListener(this);
            likeView.setOnClickListener(this);
            dislikeView.setOnClickListener(this);
            bookmarkView.setOnClickListener(this);
            shareView.setOnClickListener(this);

            // initialize click listener for related video item
            itemClickListener = new VideoListAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(int position, Video v)
                {
                    playRelatedVideo(position, v);
                    // start to play youtube video or Ad
                    playVideoOrAd();
                }
            };

            // get related videos from database
            relatedVideos = new ArrayList<>();
            // The queue is built around the current row id, using relatedLimit as the limit.
            relatedVideos.addAll(database.getVideoQueue(videoRowId, relatedLimit));

            // initializing related videos list adapter
            relatedAdapter = new VideoListAdapter (this, relatedVideos);
            relatedAdapter.setItemClickListener(itemClickListener);

            relatedRecyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
            relatedRecyclerView.setItemAnimator(new DefaultItemAnimator());
            relatedRecyclerView.setDrawingCacheEnabled(false);
            relatedRecyclerView.addItemDecoration(new LineDividerDecoration (getBaseContext()));
            relatedRecyclerView.setAdapter(relatedAdapter);

            // initialize YouTube player and load video
            apiKey = ApiConfig.apiKey;

            // create google analytics tracker
            tracker = MyApplication.getInstance().getTracker();
            if (tracker != null) {
                tracker.setScreenName(getResources().getString(R.string.ga_screen_name_play));
                tracker.send(new  HitBuilders.ScreenViewBuilder().build());
            }
            // Android also calls onResume after onCreate, so player initialization and ad loading
            // are requested again right after this.
            initializePlayer();
            // ad is loading when play screen has created
            loadAd();
            // Starts the slide from the about panel to the queue panel, since aboutVisible was
            // just set to true.
            toggleMoreView();
        } else {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button goes through onBackPressed, so it also needs two presses and
            // leaves fullscreen first.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-initializes the player that onSaveInstanceState released; initializePlayer clears
        // playerReleased first.
        initializePlayer();
        loadAd();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Releasing here stores the current position in playerPosition, so loadVideo can resume
        // from it after onResume.
        releasePlayer();
        super.onSaveInstanceState(outState);
    }

    /**
     * Routes clicks from the six views registered in onCreate by their id; any other id is
     * ignored.
     */
    public void viewClicked(View v) {
        switch (v.getId()) {
            case R.id.about_layout:
                showAboutView();
                break;
            case R.id.more_layout:
                toggleMoreView();
                break;
            case R.id.like_view:
                // like video or dislike video
                toggleLike();
                break;
            case R.id.dislike_view:
                toggleDislike();
                break;
            case R.id.bookmark_view:
                toggleBookmark();
                break;
            case R.id.share_video:
                // show share feature
                shareVideo();
                break;
    	}
    }
}
