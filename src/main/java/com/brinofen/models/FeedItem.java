/*
 * Holds one stored notification, with a getter and setter for each field and no logic, so every
 * field stays null or zero until it is set.
 */
package com.brinofen.models;

/**
 * One stored notification, as VideoDatabase.getNotifications maps it.
 */
public class FeedItem {

    private String id;
    /**
     * Held as a number, while MyApplication writes the time column as the text of
     * System.currentTimeMillis(), so whatever fills this field has to parse that text.
     */
    private long time;
    private String title;
    private String description;
    private String extraUrl;
    private String iconUrl;
    private String imageUrl;
    private String formattedTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtraUrl() {
        return extraUrl;
    }

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setFormattedTime(String formattedTime) {
        this.formattedTime = formattedTime;
    }
}
