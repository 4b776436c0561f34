/*
 * Downloads video metadata from the YouTube Data API one page at a time on an AsyncTask, inserts
 * each video into VideoDatabase, and then reports a result code to the ActivityMain or the
 * VideoListFragment given to the constructor. initialize picks playlist or search parsing from the
 * first two letters of ApiConfig.uploadsPlaylistId and builds the first request URL.
 * loadVideosPage follows nextPageToken and shares the hasNextPage flag with the two save methods,
 * so a failed insert stops further pages. saveItems first inserts locally supplied JSON and then
 * starts the network load.
 */
package com.brinofen.helper;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brinofen.activities.ActivityMain;
import com.brinofen.database.VideoColumns;
import com.brinofen.database.VideoDatabase;
import com.brinofen.fragments.VideoListFragment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class YoutubeVideoLoader {

    /**
     * First-page request URL, built once in initialize with an empty page token. Later pages build
     * their own URL in loadVideosPage.
     */
    private String apiUrl = "" ;
    private Context context ;

    /**
     * Exactly one of activity and fragment is non-null, depending on the constructor used, and
     * startLoading reports to that one.
     */
    private ActivityMain activity ;
    private VideoListFragment fragment ;
    private VideoDatabase database ;

    // The API's times are UTC, with or without milliseconds; parsing stops after the seconds.
    private String isoDateFormat = "yyyy-MM-dd'T'HH:mm:ss" ;
    /**
     * Format of the "date" field read by saveItems. It is parsed in the device's default time
     * zone, not UTC.
     */
    private String dateFormat = "yyyy-MM-dd HH:mm:ss" ;

    /**
     * Set by loadVideosPage when a response has nextPageToken, cleared by the save methods when an
     * insert fails, and read after saving to decide whether to fetch the next page.
     */
    private boolean hasNextPage = false ;
    /**
     * Stored but not read by the code here.
     */
    private int type ;
    /**
     * True when the configured id is not a playlist id. It selects saveSearchResults over
     * savePlaylistItems and is passed to ApiConfig.buildApiUrl for every page.
     */
    private boolean searchMode ;


    /**
     * The context is cast to ActivityMain, so any other Context type throws ClassCastException
     * here.
     */
    public YoutubeVideoLoader(Context context , int type){

        this.context = context ;
        this.type = type ;
        this.activity = (ActivityMain) context ;
        this.fragment = null ;

        initialize();

    }

    public YoutubeVideoLoader(VideoListFragment fragment , int type){

        this.context = fragment.getContext();
        this.type = type ;
        this.fragment = fragment ;
        this.activity = null ;

        initialize();

    }

    /**
     * Returns epoch milliseconds, or 0 when the text doesn't parse, because the ParseException is
     * only printed. Only the ISO format is read as UTC. For example, "2017-03-05T10:20:30Z" gives
     * 10:20:30 UTC, while a saveItems date gives that wall-clock time in the local zone.
     */
    private long parseDate(String toParseDate , String dateFormat){

        long date = 0 ;
        SimpleDateFormat sdf =  new SimpleDateFormat(dateFormat);
        if (dateFormat.equals(isoDateFormat))
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            date = sdf.parse(toParseDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return  date ;

    }

    /**
     * Search results can also be channels or playlists. Only entries whose id.kind is
     * "youtube#video" (in any case) and that have a videoId are stored. Any JSON error stops the
     * remaining items without a report.
     */
    private void saveSearchResults(JSONArray items){

        try {

            for (int i = 0; i < items.length(); i++) {

                ContentValues values = new ContentValues() ;
                JSONObject object = items.getJSONObject(i);
                // The kind comparison is case-insensitive, so "YouTube#Video" also passes. Entries
                // lacking id, kind or videoId are skipped without being counted.
                if(!object.has("id") ||!object.getJSONObject("id").has("kind") || !object.getJSONObject("id").has("videoId") ||
                        !object.getJSONObject("id").getString("kind").toLowerCase().equals("youtube#video")){
                    continue;
                }

                Log.e("video id" , object.getJSONObject("id").getString("videoId") );
                values.put(VideoColumns.playIdColumn , object.getJSONObject("id").getString("videoId") );

                if(object.has("snippet")){

                    JSONObject snippet = object.getJSONObject("snippet");

                    if(snippet.has("publishedAt")){
                        String publishedAt = formatDate(snippet.getString("publishedAt")) ;
                        values.put(VideoColumns.publishedAtColumn , publishedAt );
                    }

                    if(snippet.has("title")){
                        values.put(VideoColumns.titleColumn , snippet.getString("title") );
                    }

                    if(snippet.has("description")){
                        values.put(VideoColumns.descriptionColumn , snippet.getString("description") );
                    }

                    // Sizes are checked from small to large and each match overwrites the same
                    // column, so the largest available one wins. For example, with default and
                    // medium present, the medium URL is stored.
                    if(snippet.has("thumbnails")){
                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");

                        if(thumbnails.has("default") && thumbnails.getJSONObject("default").has("url")) {
                            values.put(VideoColumns.thumbnailColumn , thumbnails.getJSONObject("default").getString("url"));
                        }

                        if(thumbnails.has("medium") && thumbnails.getJSONObject("medium").has("url")) {
                            values.put(VideoColumns.thumbnailColumn , thumbnails.getJSONObject("medium").getString("url"));
                        }

                        if(thumbnails.has("high") && thumbnails.getJSONObject("high").has("url")) {
                            values.put(VideoColumns.thumbnailColumn , thumbnails.getJSONObject("high").getString("url"));
                        }
                    }


                }

                // A return of -1 ends this page and also clears hasNextPage, so no further pages
                // are fetched.
                long insertId = database.insertVideo(values);
                if(insertId == -1){
                    hasNextPage = false ;
                    break ;
                }
            }

        }catch (Exception e){}

    }


    private void initialize(){

        context.getResources();

        String uploadsPlaylistId = ApiConfig.uploadsPlaylistId ;
        // Ids shorter than two characters are kept whole and can never equal "pl" or "uu", so they
        // always select search mode.
        String idPrefix = uploadsPlaylistId.toLowerCase() ;

        if(idPrefix.length() >=2)
            idPrefix = idPrefix.substring(0 , 2) ;

        // Playlist ids ("PL...", "UU...") are read as playlist items, anything else through search
        if(idPrefix.equals("pl") || idPrefix.equals("uu")){
            searchMode = false ;
        }else {
            searchMode = true ;
        }

        apiUrl = ApiConfig.buildApiUrl(uploadsPlaylistId ,ApiConfig.apiKey ,"" ,searchMode) ;

        // Created once per loader. loadVideosPage opens and closes it around each page, and
        // saveItems does so around its batch.
        database = new VideoDatabase(context);
    }

    /**
     * Fetches one page, stores its videos, then recurses with nextPageToken until a page has no
     * token or saving clears hasNextPage. Each page adds one stack frame. A failed request or a
     * response that does not parse ends the paging and is thrown on to startLoading.
     */
    private void loadVideosPage(String videosApiUrl){
        Log.e("testing" , "videosApiUrl : "+videosApiUrl);
        // Reset before the request so that a page without nextPageToken, or one that fails, ends
        // the paging.
        hasNextPage = false ;
        String pageToken = "" ;
        try {

            URL url = new URL(videosApiUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection() ;

            urlConnection.setRequestMethod("GET");
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream()) ;
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream , "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();

            String line ;
            // readLine drops line breaks, so the lines are joined without separators. This is
            // harmless for JSON, where newlines are only whitespace.
            while ((line = reader.readLine()) != null)
                sb.append(line);

            inputStream.close();
            JSONObject jsonObject = new JSONObject(sb.toString()) ;

            if(jsonObject.has("nextPageToken")) {
                pageToken = jsonObject.getString("nextPageToken");
                hasNextPage = true ;
            }

            if(jsonObject.has("items")){
                JSONArray items = jsonObject.getJSONArray("items");

                // The database is opened only when the response has items, so a page without items
                // touches no storage.
                database.open();
                if(searchMode){
                    saveSearchResults(items);
                }else{
                    savePlaylistItems(items);
                }
                database.close();

            }

        } catch (Exception e) {
            // Wrapping every failure as unchecked lets it pass up through all the recursive calls
            // to the catch in startLoading, which turns it into result code 4.
            throw new RuntimeException(e);
        }

        // This is checked after saving because a failed insert may have cleared the flag even
        // though the response carried a token.
        if(hasNextPage) {
            context.getResources() ;
            String uploadsPlaylistId = ApiConfig.uploadsPlaylistId ;
            loadVideosPage(ApiConfig.buildApiUrl(uploadsPlaylistId , ApiConfig.apiKey , pageToken ,searchMode )) ;
        }
    }

    /**
     * Handles playlistItems responses, where the video id lives under snippet.resourceId rather
     * than id. Any JSON error stops the remaining items without a report.
     */
    private void savePlaylistItems(JSONArray items){


        try {

            for (int i = 0; i < items.length(); i++) {

                ContentValues values = new ContentValues();
                JSONObject object = items.getJSONObject(i);

                if (object.has("snippet")) {

                    JSONObject snippet = object.getJSONObject("snippet");

                    // Unlike search results, playlist items carry the video id under
                    // snippet.resourceId. The same case-insensitive "youtube#video" test is
                    // applied there.
                    if (snippet.has("resourceId") && snippet.getJSONObject("resourceId").has("kind") && snippet.getJSONObject("resourceId").has("videoId") &&
                            snippet.getJSONObject("resourceId").getString("kind").toLowerCase().equals("youtube#video")) {

                        Log.e("video id" , snippet.getJSONObject("resourceId").getString("videoId") );
                        values.put(VideoColumns.playIdColumn , snippet.getJSONObject("resourceId").getString("videoId") );


                        if(snippet.has("publishedAt")) {

                            String publishedAt = formatDate(snippet.getString("publishedAt"));
                            values.put(VideoColumns.publishedAtColumn , publishedAt );
                        }

                        if(snippet.has("title")){
                            values.put(VideoColumns.titleColumn , snippet.getString("title") );
                        }

                        if(snippet.has("description")){
                            values.put(VideoColumns.descriptionColumn , snippet.getString("description") );
                        }

                        if (snippet.has("thumbnails")) {

                            JSONObject thumbnails = snippet.getJSONObject("thumbnails");

                            if (thumbnails.has("default") && thumbnails.getJSONObject("default").has("url")) {
                                values.put(VideoColumns.thumbnailColumn , thumbnails.getJSONObject("default").getString("url"));
                            }


                            if (thumbnails.has("medium") && thumbnails.getJSONObject("medium").has("url")) {
                                values.put(VideoColumns.thumbnailColumn , thumbnails.getJSONObject("medium").getString("url"));
                            }

                            if (thumbnails.has("high") && thumbnails.getJSONObject("high").has("url")) {
                                values.put(VideoColumns.thumbnailColumn , thumbnails.getJSONObject("high").getString("url"));
                            }

                            // "standard" is checked after "high", so a standard URL replaces a
                            // high one when both are present.
                            if (thumbnails.has("standard") && thumbnails.getJSONObject("standard").has("url")) {
                                values.put(VideoColumns.thumbnailColumn , thumbnails.getJSONObject("standard").getString("url"));
                            }



                        }
                    }else
                        continue;
                }

                // Items with a video resourceId reach this point, and so do items with no snippet
                // at all, which arrive with empty values. Here any result below 1, not just -1,
                // ends the page and the paging.
                long insertId = database.insertVideo(values);
                if(insertId < 1){
                    hasNextPage = false ;
                    break ;
                }

            }

        }catch (Exception e){}
    }


    /**
     * Returns the epoch milliseconds as a decimal string. For example, an unparseable date gives
     * "0".
     */
    private String formatDate(String date){
        return ""+parseDate(date , isoDateFormat);
    }

    /**
     * doInBackground runs off the main thread, so both receivers (ActivityMain.onImportResult and
     * VideoListFragment.onVideosRefreshed) are called from that background thread.
     */
    public void startLoading() {

        // AsyncTask is used raw, so doInBackground takes Object[], and the String it returns is
        // always null and unused.
        new AsyncTask() {
            @Override
            protected String doInBackground(Object[] params) {

                String loadError = "" ;
                // 3 is reported unless a page fails to load or parse, in which case 4 is reported
                // with a message.
                int resultCode = 3 ;

                try {

                  // Pages are fetched and stored one after another inside this single background
                  // call, and the receiver is told only once, after the last page.
                  loadVideosPage(apiUrl);

                }catch (Exception e){
                    Log.e("testing" , e.getMessage());
                    loadError = "Something wrong." ;
                    resultCode = 4 ;
                }

                // The activity is checked first. Because the constructors set only one receiver,
                // at most one callback runs.
                if(activity != null)
                    activity.onImportResult(resultCode , loadError);
                else if(fragment != null)
                    fragment.onVideosRefreshed(resultCode , loadError);


                return null;
            }
        }.execute(new String[0]);
    }


    /**
     * Inserts a JSON array of objects with optional id, title, description, image and date
     * ("yyyy-MM-dd HH:mm:ss") fields. Insert results are ignored.
     */
    public void saveItems(String playlistJSONArray){
        try {
            // If the text is not a JSON array, the exception is thrown here before the database is
            // opened, so nothing is inserted, and the error is only logged.
            JSONArray items = new JSONArray(playlistJSONArray);

            database.open() ;
            for (int i = 0; i < items.length(); i++) {
                ContentValues values = new ContentValues() ;
                JSONObject object = items.getJSONObject(i);

                if(object.has("id"))
                    values.put(VideoColumns.playIdColumn , object.getString("id"));

                if(object.has("title"))
                    values.put(VideoColumns.titleColumn , object.getString("title"));

                if(object.has("description"))
                    values.put(VideoColumns.descriptionColumn , object.getString("description"));

                if(object.has("image"))
                    values.put(VideoColumns.thumbnailColumn , object.getString("image"));

                if(object.has("date")){
                    // This path stores the milliseconds as a long, while the network path stores
                    // them as a decimal string from formatDate.
                    long date = parseDate(object.getString("date") , dateFormat) ;
                    values.put(VideoColumns.publishedAtColumn , date);
                }

                database.insertVideo(values) ;

            }
            database.close();

        }catch (Exception e){
            Log.e("testing!!" , e.getMessage());
        }

        // This runs whether or not the local insert succeeded, so a call to saveItems always
        // triggers a full network refresh and a callback.
        startLoading();
    }


}
