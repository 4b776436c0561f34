/*
 * Shows one list of stored videos, chosen by the filter argument: bookmarked, liked, or otherwise
 * the unwatched videos. loadVideos clears and refills the videos list from VideoDatabase and
 * notifies the adapter. It runs when the view is created, on each com.update.video.list.all
 * broadcast, and after a refresh that ends with status 3. Pull to refresh starts a
 * YoutubeVideoLoader when a network is available, and the loader reports back through
 * onVideosRefreshed, which moves the work onto the UI thread. Tapping a row opens ActivityPlay
 * with the row's position, video id and database id.
 */
package com.brinofen.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brinofen.activities.ActivityPlay;
import com.brinofen.adapters.RippleVideoListAdapter;
import com.brinofen.database.VideoDatabase;
import com.brinofen.helper.MyApplication;
import com.brinofen.helper.YoutubeVideoLoader;
import com.brinofen.models.Video;

import java.util.ArrayList;

import mrbean.cartoons.R;

/**
 * One tab of the main screen: all videos, watch later ("bookmarked") or liked videos. Pull to
 * refresh loads new videos; the list reloads whenever "com.update.video.list.all" is broadcast.
 */
public class VideoListFragment extends Fragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_FILTER = "filter";

    /**
     * Replaced from the arguments in onCreateView. Any value other than bookmarked or liked,
     * including null when the argument is missing, falls through to the unwatched list.
     */
    private String filter = "all";
    /**
     * Filled only by loadVideos, which clears it first, so a reload never leaves rows from the
     * previous query.
     */
    private final ArrayList<Video> videos = new ArrayList<>();
    private RippleVideoListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VideoDatabase database;
    private BroadcastReceiver updateReceiver;

    public static VideoListFragment newInstance(String type, String filter) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putString(ARG_FILTER, filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        // getArguments() is null when the fragment was not created through newInstance, and this
        // line would then throw.
        filter = getArguments().getString(ARG_FILTER);
        database = new VideoDatabase(getContext());

        // The adapter must exist before the loadVideos call at the end of this method, because
        // that call notifies it.
        adapter = new RippleVideoListAdapter(getContext(), videos);
        adapter.setItemClickListener(new RippleVideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Video video) {
                Intent intent = new Intent(getActivity(), ActivityPlay.class);
                intent.putExtra("position", position);
                // String concatenation makes this a String extra, and a null id becomes the text
                // null.
                intent.putExtra("video", "" + video.getVideoId());
                intent.putExtra("id", video.getId());
                startActivity(intent);
                // Called after startActivity, so this transition applies to the launch just made.
                getActivity().overridePendingTransition(R.anim.enter_form_right, R.anim.exit_to_left);
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Fills the list once before the receiver exists, so the first content does not wait for a
        // broadcast.
        loadVideos();

        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadVideos();
            }
        };
        // The receiver is registered on the activity, so it must be unregistered in onDestroyView.
        // Each new view registers a fresh receiver.
        getActivity().registerReceiver(updateReceiver, new IntentFilter("com.update.video.list.all"));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two must stay matched.
        getActivity().unregisterReceiver(updateReceiver);
        super.onDestroyView();
    }

    private void loadVideos() {
        // Clearing first makes the list mirror the query exactly, and an empty query leaves an
        // empty list.
        videos.clear();
        if ("bookmarked".equals(filter)) {
            videos.addAll(database.getBookmarkedVideos());
        } else if ("liked".equals(filter)) {
            videos.addAll(database.getLikedVideos());
        } else {
            videos.addAll(database.getUnwatchedVideos());
        }
        // Runs on the calling thread, so callers must be on the UI thread, which is why
        // onVideosRefreshed posts its work before calling here.
        adapter.notifyDataSetChanged();
    }

    private void refresh() {
        if (MyApplication.getInstance().isNetworkAvailable()) {
            // The loader receives this fragment and -1, and its result arrives through
            // onVideosRefreshed, which stops the spinner.
            new YoutubeVideoLoader(this, -1).startLoading();
        } else {
            // Offline no loader will call back, so the spinner started by the pull is stopped here
            // straight away.
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), getResources().getString(R.string.no_network_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by YoutubeVideoLoader from its background thread; 3 means the load is done.
     */
    public void onVideosRefreshed(final int status, final String message) {
        // The loader can finish after the fragment has left its activity, when getActivity()
        // returns null. The result is then dropped.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                // For any other status the loader's message is shown as a toast and the current
                // list stays as it is.
                if (status != 3) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                } else {
                    loadVideos();
                }
            }
        });
    }
}
