/*
 * Holds one stored video row, with plain getters and setters and no logic. The int fields carry
 * flags, while watched is a boolean.
 */
package com.brinofen.models;

/**
 * One stored video row, as VideoDatabase.queryVideos maps it.
 */
public class Video {

    /**
     * The database row id, which VideoListFragment sends to ActivityPlay as the id extra. It is
     * separate from videoId.
     */
    private int id;
    /**
     * The video's string id, which TestSupport.storeVideo writes under playIdColumn and which
     * VideoListFragment sends to ActivityPlay as the video extra.
     */
    private String videoId;
    private String thumbnail;
    private String description;
    /**
     * Held as text. The search test expects the epoch milliseconds of publishedAt here, not the
     * ISO string from the response.
     */
    private String date;
    private String title;
    private String watchedOn;
    /**
     * Held as int rather than boolean. Tests store 1 in likeStatusColumn, and likewise in
     * bookmarkedColumn, to mark a row as liked or bookmarked.
     */
    private int likeStatus;
    private int bookmarked;
    private int hide;
    private int playListId;
    private boolean watched;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWatchedOn() {
        return watchedOn;
    }

    public void setWatchedOn(String watchedOn) {
        this.watchedOn = watchedOn;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(int bookmarked) {
        this.bookmarked = bookmarked;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public void setPlayListId(int playListId) {
        this.playListId = playListId;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }
}
