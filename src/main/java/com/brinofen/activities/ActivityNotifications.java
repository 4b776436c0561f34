/*
 * Shows the notifications stored in the local database as a list where a right swipe deletes one
 * entry from both the database and the list. The menu's clear item, after a yes/no dialog, deletes
 * every stored notification and clears those OneSignal shows. While the screen is resumed, a
 * broadcast receiver for "com.update.notification" rebuilds the whole list from the database.
 * openNotificationLink sends an analytics event and opens an item's URL with ACTION_VIEW.
 */
package com.brinofen.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;
import com.woxthebox.draglistview.DragListView;
import com.woxthebox.draglistview.swipe.ListSwipeItem;
import com.brinofen.adapters.NotificationsAdapter;
import com.brinofen.database.VideoDatabase;
import com.brinofen.helper.MyApplication;
import com.brinofen.models.FeedItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mrbean.cartoons.R;

public class ActivityNotifications extends AppCompatActivity {
    private DragListView notificationList;
    /**
     * Each entry pairs a Long key, the item's index at load time, with the item; the list is
     * rebuilt by every loadNotifications call and handed to the adapter.
     */
    private ArrayList<Pair<Long, FeedItem>> notificationItems;
    private VideoDatabase database;
    private TextView emptyView;
    private Tracker tracker;
    private BroadcastReceiver updateReceiver;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);

        }

        database = new VideoDatabase(this);
        notificationList = (DragListView) findViewById(R.id.list_view);
        emptyView = (TextView) findViewById(R.id.default_text);

        notificationList.getRecyclerView().setVerticalScrollBarEnabled(true);
        notificationList.setLayoutManager(new LinearLayoutManager(this));
        loadNotifications();

        notificationList.setSwipeListener(new com.woxthebox.draglistview.swipe.ListSwipeHelper.OnSwipeListenerAdapter() {
            @Override
            public void onItemSwipeStarted(ListSwipeItem swipedItem) {
                // Only right swipes are allowed, so the removal branch below is the only swipe
                // result that acts.
                swipedItem.setSupportedSwipeDirection(ListSwipeItem.SwipeDirection.RIGHT);
            }

            @Override
            public void onItemSwipeEnded(ListSwipeItem swipedItem, ListSwipeItem.SwipeDirection swipedDirection) {
                // when a list item is swiped to the right, remove the item
                if (swipedDirection == ListSwipeItem.SwipeDirection.RIGHT) {
                    Pair idItem = (Pair) swipedItem.getTag();
                    // The swiped row's tag is its pair, which the adapter maps back to the current
                    // position.
                    int position = notificationList.getAdapter().getPositionForItem(idItem);

                    // delete it from database
                    database.deleteNotification(Integer.parseInt(notificationItems.get(position).second.getId()));

                    // delete it from the list
                    notificationList.getAdapter().removeItem(position);
                    updateEmptyView();
                }
            }
        });

        Toast.makeText(ActivityNotifications.this, getResources().getString(R.string.notification_toast), Toast.LENGTH_SHORT).show();

        // Get tracker.
        tracker = MyApplication.getInstance().getTracker();
        if (null != tracker) {
            String screenName = getResources().getString(R.string.ga_screen_name_notifications);
            tracker.setScreenName(screenName);

            // Send a screen view.
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Shows the empty-state text only when notificationItems holds no entries.
     */
    private void updateEmptyView() {
        if (notificationItems.size() > 0) emptyView.setVisibility(View.GONE);
        else emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.watch_history_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean flag = true;

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            // simple click action to clear history
            case R.id.clear_watch_history:
                // One listener serves both buttons; only the positive button acts, and the
                // negative one just lets the dialog close.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // make it simple, just delete all records
                            case DialogInterface.BUTTON_POSITIVE:
                                // OneSignal's shown notifications are cleared as well as the
                                // database rows, so neither place keeps the cleared items.
                                OneSignal.clearOneSignalNotifications();
                                database.clearNotifications();

                                if (notificationItems == null) {
                                    notificationItems = new ArrayList<>();
                                }

                                notificationItems.clear();
                                updateEmptyView();
                                // The adapter was given this same list, so clearing it and
                                // notifying redraws an empty list.
                                notificationList.getAdapter().notifyDataSetChanged();
                                break;

                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.clear_notifications))
                        .setPositiveButton(getResources().getString(android.R.string.yes), dialogClickListener)
                        .setNegativeButton(getResources().getString(android.R.string.no), dialogClickListener)
                        .show();


                break;
            default:
                flag = super.onOptionsItemSelected(item);

        }

        return flag;
    }


    private void loadNotifications() {
        // A new list and a new adapter are built on each call, so a reload from the receiver
        // replaces the whole displayed list.
        notificationItems = new ArrayList<>();
        ArrayList<FeedItem> items = database.getNotifications();
        for (int i = 0; i < items.size(); i++) {
            FeedItem item = items.get(i);
            // The formatted time replaces the item's previous one before the item is added to
            // the list.
            item.setFormattedTime(formatTimestamp(item.getTime()));

            // The key is the loop index, so keys run 0 to n-1 in database order and start again at
            // 0 on each reload.
            notificationItems.add(new Pair<>(Long.valueOf(i), item));
        }

        updateEmptyView();

        // now load the list
        setupListAdapter();
    }

    /**
     * Uses a 12-hour clock with an AM/PM marker and no year.
     */
    private String formatTimestamp(long timestamp) {
        Date date = new Date(timestamp);

        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("MM/dd hh:mm a");
        return sdf.format(date);
    }

    private void setupListAdapter() {
        // The adapter receives notificationItems itself, so later changes to that list are what
        // notifyDataSetChanged shows.
        NotificationsAdapter listAdapter = new NotificationsAdapter(this, notificationItems, R.layout.notification_item_layout, R.id.icon, false);

        notificationList.setAdapter(listAdapter, true);
        notificationList.setCanDragHorizontally(false);
        // Dragging is turned off in both directions, leaving swipe as the only gesture on rows.
        notificationList.setDragEnabled(false);
    }

    // tracked when the user selects notification feed item
    public void openNotificationLink(String dataTitle, String url) {
        try {
            if (null != tracker) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getResources().getString(R.string.ga_category_video))
                        .setAction(getResources().getString(R.string.ga_notification_click))
                        .setLabel(dataTitle)
                        .build());
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(notificationList, getResources().getString(R.string.no_app_error_message), Snackbar.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onPause() {
        // The receiver is registered in every onResume, so unregistering here keeps each
        // registration paired with one pause.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);

        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the notifications OneSignal shows every time the screen comes to the front.
        OneSignal.clearOneSignalNotifications();

        // This intent-filter indicates the broadcast that are watching if new notification arrive
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadNotifications();
            }
        };
        // Reloads happen only for broadcasts with this exact action and only while the activity is
        // between onResume and onPause.
        IntentFilter filter = new IntentFilter("com.update.notification");
        registerReceiver(updateReceiver, filter);
    }


}
