/*
 * Holds static, writable settings that are read when the video URLs are built; AppStart and the
 * tests overwrite them before the main screen starts.
 */
package com.brinofen.helper;

import mrbean.cartoons.R;

/**
 * Settings for where the videos come from. The Data API base address is a setting, so that runs
 * and tests can point it at a local server.
 */
public class ApiConfig {

    // one icon per tab: all videos, watch later, liked
    public static int[] tabIcons = {R.drawable.tab_all_videos, R.drawable.tab_watch_later, R.drawable.tab_liked_videos};

    // the store developer id used by the "more apps" link
    public static String developerId = "";

    // a JSON array of videos imported on first launch; empty means the video loader fills the list
    public static String remoteConfigUrl = "";

    /**
     * buildApiUrl takes its own apiKey parameter, which hides this field, so a URL carries
     * whatever key the caller passes.
     */
    public static String apiKey = "";

    // "PL..." or "UU..." is read as a playlist, anything else as a channel id to search
    public static String uploadsPlaylistId = "";

    /**
     * Must end with a slash, because buildApiUrl appends the endpoint name directly. Tests replace
     * it with the local server's address.
     */
    public static String apiBaseUrl = "https://www.googleapis.com/youtube/v3/";

    /**
     * Values are joined as given, with no encoding. Example: id PLcartoons, key local and token p2
     * give apiBaseUrl +
     * playlistItems?part=snippet&maxResults=50&playlistId=PLcartoons&key=local&pageToken=p2. In
     * search mode the same id goes into channelId of a search URL instead.
     */
    public static String buildApiUrl(String playlistId, String apiKey, String pageToken, boolean searchMode) {
        if (searchMode) {
            return apiBaseUrl + "search?part=snippet&type=video&order=date&maxResults=50&channelId=" + playlistId
                    + "&key=" + apiKey + "&pageToken=" + pageToken;
        }
        return apiBaseUrl + "playlistItems?part=snippet&maxResults=50&playlistId=" + playlistId
                + "&key=" + apiKey + "&pageToken=" + pageToken;
    }
}
