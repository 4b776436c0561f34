package com.brinofen.adapters;

import android.content.Context;
import android.support.v4.h.j;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.e_2;
import com.woxthebox.draglistview.c_2;
import com.brinofen.activities.ActivityNotifications;
import com.brinofen.models.FeedItem;

import java.util.ArrayList;

import mrbean.cartoons.R;

public class NotificationsAdapter extends c_2 {
    private int itemLayoutId;
    private int dragHandleId;
    private boolean dragOnLongPress;
    private Context context;
    private ActivityNotifications activity;

    public NotificationsAdapter(Context context, ArrayList<j<Long, FeedItem>> list, int resLayoutId, int resHandleId,
                       boolean dragOnLong) {
        super();
        this.context = context;
        // The context must be an ActivityNotifications, or construction fails with
        // ClassCastException. Extra-link clicks are sent to it.
        activity = (ActivityNotifications) context;
        itemLayoutId = resLayoutId;
        dragHandleId = resHandleId;
        dragOnLongPress = dragOnLong;
        // Stable ids come from getItemId, so each entry's Long key must be unique and must not
        // change while it is listed.
        setHasStableIds(true);
        a(list);
    }

    public NotificationViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutId, parent, false);

        return new NotificationViewHolder(view);
    }

    @Override
    public void a(c_2.b_2 holder, int position) {
        // Assumes every holder came from inflateViewHolder. Any other holder type fails the cast.
        bindViewHolder((NotificationViewHolder)holder, position);
    }

    public void bindViewHolder(NotificationViewHolder holder, int position) {
        // Calls the base implementation explicitly. Calling this.a here would loop back into
        // bindViewHolder forever.
        super.a(holder, position);
        // The row is tagged with the same entry whose second element supplies the item below.
        holder.itemView.setTag(a.get(position));
        final FeedItem item = ((j<Long, FeedItem>) a.get(position)).b;

        holder.titleView.setText(item.getTitle());
        holder.messageView.setText(item.getDescription());

        // Both branches set the icon because holders are recycled; skipping the else would leave
        // the previous row's image. A null URL throws here, while an empty one uses the default
        // icon.
        if (item.getUrl().length() > 0) {
            e_2.b(context)
                    .a(item.getUrl())
                    .a(R.drawable.notification_icon)
                    .b(R.drawable.notification_icon)
                    .a(80, 80)
                    .a(holder.iconView);
        } else {
            holder.iconView.setImageResource(R.drawable.notification_icon);
        }

        // Visibility is set both ways because a recycled holder keeps its last state.
        if (item.getIcon().length() > 0) {
            holder.imageView.setVisibility(View.VISIBLE);

            e_2.b(context)
                    .a(item.getIcon())
                    .a(R.drawable.default_image)
                    .b(R.drawable.default_image)
                    .a(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        if (item.getThumbnail().length() > 0) {
            holder.extraUrlView.setVisibility(View.VISIBLE);

            // Underlines the text already in the view, from 0 to its full length. Re-binding
            // therefore keeps the same text.
            SpannableString content = new SpannableString(holder.extraUrlView.getText());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            holder.extraUrlView.setText(content);
            holder.extraUrlView.setOnClickListener(new View.OnClickListener() {
                // Title and thumbnail are read at bind time, so a click reports this bind's
                // values. The thumbnail is what gets passed as the extra URL.
                String title = item.getTitle();
                String thumbnail = item.getThumbnail();
                @Override
                public void onClick(View view) {
                    activity.openExtraUrl(title, thumbnail);
                }
            });
        } else {
            holder.extraUrlView.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the entry's Long key. A null key fails on unboxing.
        return ((j<Long, FeedItem>) a.get(position)).a;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((NotificationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class NotificationViewHolder extends c_2.b_2 {

        private RelativeLayout itemLayout;
        private ImageView iconView;
        private TextView titleView;
        private TextView messageView;
        private TextView extraUrlView;
        private ImageView imageView;

        NotificationViewHolder(View itemView) {
            // The drag handle id and long-press flag given to the adapter apply to every holder.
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
