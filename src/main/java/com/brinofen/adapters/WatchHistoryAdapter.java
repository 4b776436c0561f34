/*
 * Shows a watch history as a RecyclerView of Video items, one youtube_list_item_watch_history row
 * per item. RecyclerView calls onCreateViewHolder and onBindViewHolder, and the bind passes on to
 * bindViewHolder. That method sets the title, the watched date text, the watched mark and a
 * thumbnail loaded by Glide. It then sends taps on click_view to the listener given to
 * setItemClickListener. The list is held by reference and may be null, in which case the list
 * shows no rows.
 */
package com.brinofen.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinofen.models.Video;

import java.util.ArrayList;

import mrbean.cartoons.R;

public class WatchHistoryAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Video> items;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, Video item);
    }

    public WatchHistoryAdapter(Context context, ArrayList<Video> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public WatchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtube_list_item_watch_history, parent, false);

        return new WatchHistoryViewHolder(view);
    }

    /**
     * Inflates the same history row as onCreateViewHolder, for callers that build holders
     * directly.
     */
    public WatchHistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtube_list_item_watch_history, parent, false);

        return new WatchHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((WatchHistoryViewHolder) holder, position);
    }

    public void bindViewHolder(final WatchHistoryViewHolder holder, int position) {
        // The video is taken at the holder's adapter position, and that value is captured for the
        // click, so a tap reports the index as of this bind.
        final int adapterPosition = holder.getAdapterPosition();
        final Video video = items.get(adapterPosition);

        holder.titleView.setText(video.getTitle());
        // getWatchedOn is shown exactly as stored; this adapter does no date formatting.
        holder.dateWatchedView.setText(video.getWatchedOn());
        // Set either way because a recycled holder may carry the mark of an earlier video.
        holder.watchedView.setVisibility(video.isWatched() ? View.VISIBLE : View.GONE);

        // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, so
        // thumbnails seen before can load without the network.
        Glide.with(context)
                .load(video.getThumbnail())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.place_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.thumbnailView);

        // A tap calls the listener directly, so setItemClickListener must be called before the
        // list can be tapped.
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(adapterPosition, video);
            }
        });
    }

    public class WatchHistoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private RelativeLayout clickView;
        private TextView titleView;
        private TextView dateWatchedView;
        private ImageView watchedView;

        public WatchHistoryViewHolder(View view) {
            super(view);
            thumbnailView = (ImageView) view.findViewById(R.id.thumbnail_view);
            clickView = (RelativeLayout) view.findViewById(R.id.click_view);
            titleView = (TextView) view.findViewById(R.id.title_view);
            dateWatchedView = (TextView) view.findViewById(R.id.date_watched);
            watchedView = (ImageView) view.findViewById(R.id.watched_view);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before the history is
        // loaded.
        return items == null ? 0 : items.size();
    }
}
