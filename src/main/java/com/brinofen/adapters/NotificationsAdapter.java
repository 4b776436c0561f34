/*
 * Shows a draggable list of notifications, each a Pair of a long id and a FeedItem, through the
 * drag-list library's DragItemAdapter. RecyclerView gets holders from onCreateViewHolder, which
 * calls inflateViewHolder with the layout and drag-handle ids given to the constructor. Both
 * onBindViewHolder overloads lead to bindViewHolder, which fills in the title, the message, the
 * icon, an optional image and an optional link. The context must be an ActivityNotifications,
 * because link clicks are handed to it.
 */
package com.brinofen.adapters;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.woxthebox.draglistview.DragItemAdapter;
import com.brinofen.activities.ActivityNotifications;
import com.brinofen.models.FeedItem;

import java.util.ArrayList;

import mrbean.cartoons.R;

public class NotificationsAdapter extends DragItemAdapter {
    private int itemLayoutId;
    private int dragHandleId;
    private boolean dragOnLongPress;
    private Context context;
    private ActivityNotifications activity;

    public NotificationsAdapter(Context context, ArrayList<Pair<Long, FeedItem>> list, int resLayoutId, int resHandleId,
                       boolean dragOnLong) {
        super();
        this.context = context;
        // The cast throws ClassCastException right here if the context is some other type, so a
        // wrong caller fails at construction rather than on the first click.
        activity = (ActivityNotifications) context;
        itemLayoutId = resLayoutId;
        dragHandleId = resHandleId;
        dragOnLongPress = dragOnLong;
        // Stable ids come from getUniqueItemId, so RecyclerView and the drag code can follow an
        // item while it moves.
        setHasStableIds(true);
        setItemList(list);
    }

    public NotificationViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutId, parent, false);

        return new NotificationViewHolder(view);
    }

    /**
     * Both this overload and the RecyclerView one cast to NotificationViewHolder, which holds
     * because every holder comes from inflateViewHolder.
     */
    @Override
    public void onBindViewHolder(DragItemAdapter.ViewHolder holder, int position) {
        bindViewHolder((NotificationViewHolder)holder, position);
    }

    public void bindViewHolder(NotificationViewHolder holder, int position) {
        // Calls the base implementation explicitly. Calling this.onBindViewHolder here would
        // loop back into bindViewHolder forever.
        super.onBindViewHolder(holder, position);
        // The tag holds the whole Pair, id included, so code that handles the row view can find
        // its item.
        holder.itemView.setTag(mItemList.get(position));
        final FeedItem item = ((Pair<Long, FeedItem>) mItemList.get(position)).second;

        holder.titleView.setText(item.getTitle());
        holder.messageView.setText(item.getDescription());

        // The URL must be non-null; an empty one skips Glide and uses the bundled icon.
        // override(80, 80) asks Glide to decode at 80 by 80 pixels.
        if (item.getIconUrl().length() > 0) {
            Glide.with(context)
                    .load(item.getIconUrl())
                    .placeholder(R.drawable.notification_icon)
                    .error(R.drawable.notification_icon)
                    .override(80, 80)
                    .into(holder.iconView);
        } else {
            // Set in this branch as well, because a recycled holder may still show the icon of an
            // earlier item.
            holder.iconView.setImageResource(R.drawable.notification_icon);
        }

        // Visibility is set both ways because holders are reused, so an image row that is later
        // bound to an item without an image must be hidden again.
        if (item.getImageUrl().length() > 0) {
            holder.imageView.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(item.getImageUrl())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        if (item.getExtraUrl().length() > 0) {
            holder.extraUrlView.setVisibility(View.VISIBLE);

            // The link keeps whatever text the view already holds; only an underline is added,
            // spanning all of it from 0 to its length.
            SpannableString content = new SpannableString(holder.extraUrlView.getText());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            holder.extraUrlView.setText(content);
            // Each bind sets a new listener, which replaces the one from the holder's previous
            // item.
            holder.extraUrlView.setOnClickListener(new View.OnClickListener() {
                // Title and extra URL are read at bind time, so a click reports this bind's
                // values.
                String title = item.getTitle();
                String extraUrl = item.getExtraUrl();
                @Override
                public void onClick(View view) {
                    activity.openNotificationLink(title, extraUrl);
                }
            });
        } else {
            holder.extraUrlView.setVisibility(View.GONE);
        }
    }

    /**
     * The key is unboxed to long, so every Pair needs a non-null first value.
     */
    @Override
    public long getUniqueItemId(int position) {
        return ((Pair<Long, FeedItem>) mItemList.get(position)).first;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((NotificationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * An inner class, so it can read dragHandleId and dragOnLongPress and pass them to the base
     * holder, which uses them to set up dragging for the row.
     */
    class NotificationViewHolder extends DragItemAdapter.ViewHolder {

        private RelativeLayout itemLayout;
        private ImageView iconView;
        private TextView titleView;
        private TextView messageView;
        private TextView extraUrlView;
        private ImageView imageView;

        NotificationViewHolder(View itemView) {
            super(itemView, dragHandleId, dragOnLongPress);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            titleView = (TextView) itemView.findViewById(R.id.title);
            messageView = (TextView) itemView.findViewById(R.id.message);
            extraUrlView = (TextView) itemView.findViewById(R.id.extra_url);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
        }

    }
}
