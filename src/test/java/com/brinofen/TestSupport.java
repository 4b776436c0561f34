/*
 * Shared helpers for the Robolectric tests. startServer overwrites ApiConfig's static fields,
 * fixing the API address, key and playlist for everything the app loads afterwards. idleUntil
 * repeatedly drains the main looper, where background loaders post their results, and fails after
 * about 15 seconds. storeVideo writes rows straight to VideoDatabase, and texts walks a view tree
 * to collect what a screen shows.
 */
package com.brinofen;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinofen.database.VideoColumns;
import com.brinofen.database.VideoDatabase;
import com.brinofen.helper.ApiConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalDataServer;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: the local server, stored rows, waiting for background work. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stubs/ server over a folder and points ApiConfig at it (playlist mode, no remote list). */
    public static LocalDataServer startServer(File folder, int pageSize) throws IOException {
        LocalDataServer server = new LocalDataServer(folder, pageSize);
        server.start();
        ApiConfig.apiBaseUrl = server.apiBaseUrl();
        ApiConfig.apiKey = "test";
        // A PL id keeps the loader in playlist mode. Tests that need search mode set another id
        // after this call.
        ApiConfig.uploadsPlaylistId = "PLcartoons";
        ApiConfig.remoteConfigUrl = "";
        return server;
    }

    /** Writes a file into a folder and returns the folder. */
    public static File write(File folder, String name, String text) throws IOException {
        // Replaces any existing file of that name. The folder is returned so the call can be
        // handed straight to LocalDataServer or startServer.
        Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        return folder;
    }

    /** Runs the main looper until the condition holds; background tasks post their results to it. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idles before every check, so queued work runs even when the condition would already
            // hold.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is tested only after a failed check, so a condition met on the last
            // pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The short sleep lets background threads make progress between looper passes.
            Thread.sleep(10);
        }
    }

    /** Stores a video row the way the loader does and returns its row id. */
    public static int storeVideo(String videoId, String title, String description, ContentValues extra) {
        ContentValues values = new ContentValues();
        values.put(VideoColumns.playIdColumn, videoId);
        values.put(VideoColumns.titleColumn, title);
        values.put(VideoColumns.descriptionColumn, description);
        // putAll runs after the defaults, so extra can override the id, title or description as
        // well as add columns such as bookmarkedColumn.
        if (extra != null) {
            values.putAll(extra);
        }
        VideoDatabase database = new VideoDatabase(RuntimeEnvironment.getApplication());
        // insertVideo returns a long row id, which is cast to int because Video ids and the play
        // intent's id extra are ints.
        int id = (int) database.insertVideo(values);
        // Closed right after the insert, so this helper keeps no database handle open.
        database.close();
        return id;
    }

    /**
     * Example: storeVideo("v1", "First video") stores the description "About First video" and no
     * extra columns.
     */
    public static int storeVideo(String videoId, String title) {
        return storeVideo(videoId, title, "About " + title, null);
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is GONE or INVISIBLE is skipped together with all its children, so hidden
        // rows and labels never appear in the result.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are dropped. Buttons and EditTexts are TextViews too, so their text is
        // collected as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited depth first in index order, which gives the order in which they sit
        // in the layout.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
