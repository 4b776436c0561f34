/*
 * Lists Video items in a RecyclerView, one youtube_list_item_layout row per item, and uses the
 * row's MaterialRippleLayout as the click target. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, and the bind passes on to bindViewHolder. That method sets the title, the
 * watched mark and a thumbnail loaded by Glide. It then sends taps to the listener given to
 * setItemClickListener. The list is held by reference, so changes the caller makes show up after
 * it notifies the adapter.
 */
package com.brinofen.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.balysv.materialripple.MaterialRippleLayout;
import com.brinofen.models.Video;

import java.util.ArrayList;

import mrbean.cartoons.R;

public class RippleVideoListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Video> videos;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, Video video);
    }

    public RippleVideoListAdapter(Context context, ArrayList<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public RippleVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtube_list_item_layout, parent, false);

        return new RippleVideoViewHolder(view);
    }

    /**
     * Inflates the same row as onCreateViewHolder, for callers that build holders directly.
     */
    public RippleVideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtube_list_item_layout, parent, false);

        return new RippleVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RippleVideoViewHolder) holder, position);
    }

    public void bindViewHolder(final RippleVideoViewHolder holder, int position) {
        // The item is looked up by the holder's adapter position, not the position argument. The
        // same value is captured for the click, so a tap reports the position as of this bind.
        final int adapterPosition = holder.getAdapterPosition();
        final Video video = videos.get(adapterPosition);

        holder.titleView.setText(video.getTitle());
        // Set either way because holders are recycled between watched and unwatched videos.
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
        holder.rippleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(adapterPosition, video);
            }
        });
    }

    public class RippleVideoViewHolder extends RecyclerView.ViewHolder {
        private MaterialRippleLayout rippleLayout;
        private ImageView thumbnailView;
        private TextView titleView;
        private ImageView watchedView;

        public RippleVideoViewHolder(View view) {
            super(view);
            rippleLayout = (MaterialRippleLayout) view.findViewById(R.id.ripple);
            thumbnailView = (ImageView) view.findViewById(R.id.thumbnail_view);
            titleView = (TextView) view.findViewById(R.id.title_view);
            watchedView = (ImageView) view.findViewById(R.id.watched_view);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; there is no empty fallback here.
        return videos.size();
    }
}
