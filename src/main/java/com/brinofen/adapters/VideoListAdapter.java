/*
 * Lists Video items in a RecyclerView, one youtube_list_item_layout row per item, and uses the
 * row's click_view as the tap target. RecyclerView calls onCreateViewHolder and onBindViewHolder.
 * The bind passes on to bindViewHolder, which sets the title, the watched mark and a thumbnail
 * loaded by Glide, then sends taps to the listener given to setItemClickListener. The video list
 * is held by reference and may be null, in which case the list shows no rows.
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

public class VideoListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Video> videos;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, Video video);
    }

    public VideoListAdapter(Context context, ArrayList<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtube_list_item_layout, parent, false);

        return new VideoViewHolder(view);
    }

    /**
     * Inflates the same row as onCreateViewHolder, for callers that build holders directly.
     */
    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtube_list_item_layout, parent, false);

        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VideoViewHolder) holder, position);
    }

    public void bindViewHolder(final VideoViewHolder holder, int position) {
        // The video is taken at the holder's adapter position, and that value is captured for the
        // click. A tap therefore reports the index as of this bind, even if rows move before the
        // next bind.
        final int adapterPosition = holder.getAdapterPosition();
        final Video video = videos.get(adapterPosition);

        holder.titleView.setText(video.getTitle());
        // Set either way because a recycled holder may carry the mark of an earlier video.
        holder.watchedView.setVisibility(video.isWatched() ? View.VISIBLE : View.GONE);

        // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, so a
        // thumbnail bound again can skip the network.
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

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private RelativeLayout clickView;
        private TextView titleView;
        private ImageView watchedView;

        public VideoViewHolder(View view) {
            super(view);
            thumbnailView = (ImageView) view.findViewById(R.id.thumbnail_view);
            clickView = (RelativeLayout) view.findViewById(R.id.click_view);
            titleView = (TextView) view.findViewById(R.id.title_view);
            watchedView = (ImageView) view.findViewById(R.id.watched_view);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before its data arrives.
        return videos == null ? 0 : videos.size();
    }
}
