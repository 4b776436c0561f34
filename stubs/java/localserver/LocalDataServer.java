package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local replacement for the YouTube Data API v3 and for the remote config file, servers that can't
 * be had here. It listens on 127.0.0.1 on a free port and answers from a data folder:
 * <ul>
 * <li>/youtube/v3/playlistItems?playlistId=..&amp;maxResults=..&amp;pageToken=.. lists the videos of
 * videos.json whose playlistId matches, as playlist items;</li>
 * <li>/youtube/v3/search?channelId=..&amp;type=video&amp;maxResults=..&amp;pageToken=.. lists the entries of
 * videos.json whose channelId matches (only videos when type is given), as search results;</li>
 * <li>/files/NAME serves the file NAME of the folder as it is (the remote config JSON array,
 * thumbnails).</li>
 * </ul>
 * Pages hold maxResults entries, at most pageSize; nextPageToken names the next page while more
 * entries follow. videos.json is an array of {videoId, title, description, publishedAt, thumbnail
 * (a file name of the folder), playlistId, channelId, kind (youtube#video when left out)}.
 */
public class LocalDataServer {

    private final File folder;
    private final int pageSize;
    private HttpServer server;

    public LocalDataServer(File folder, int pageSize) {
        this.folder = folder;
        this.pageSize = pageSize;
    }

    public void start() throws IOException {
        // Port 0 takes a free port, so url() and the addresses built from it are valid only after
        // start().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/youtube/v3/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerApi(exchange);
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerFile(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The Data API base address, for ApiConfig.apiBaseUrl. */
    public String apiBaseUrl() {
        return url() + "/youtube/v3/";
    }

    /** The address of a file of the folder. */
    public String fileUrl(String name) {
        return url() + "/files/" + name;
    }

    private void answerFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(folder, name);
        // Names containing .. or not naming a file of the folder get a plain-text 404.
        if (name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".json") ? "application/json" : "text/plain";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private void answerApi(HttpExchange exchange) throws IOException {
        String resource = exchange.getRequestURI().getPath().substring("/youtube/v3/".length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            JSONObject response;
            if (resource.equals("playlistItems")) {
                response = page(query, "playlistId", false);
            } else if (resource.equals("search")) {
                response = page(query, "channelId", true);
            } else {
                response = null;
            }
            if (response == null) {
                sendError(exchange, 404, "notFound");
            } else {
                send(exchange, 200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (NumberFormatException e) {
            sendError(exchange, 400, "invalidPageToken");
        } catch (JSONException e) {
            sendError(exchange, 500, "backendError");
        }
    }

    private JSONObject page(Map<String, String> query, String byField, boolean search) throws IOException, JSONException {
        String wanted = query.get(byField);
        String type = query.get("type");
        JSONArray all = new JSONArray(new String(Files.readAllBytes(new File(folder, "videos.json").toPath()), StandardCharsets.UTF_8));
        List<JSONObject> matching = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.getJSONObject(i);
            String kind = entry.optString("kind", "youtube#video");
            if (!entry.optString(byField).equals(wanted)) {
                continue;
            }
            // playlistItems keeps only youtube#video entries; search filters by kind only when
            // type is given, so an untyped search also returns channel and playlist entries.
            if ((!search || type != null) && !kind.equals("youtube#" + (type == null ? "video" : type))) {
                continue;
            }
            matching.add(entry);
        }
        // An unknown playlist answers 404 notFound, while a search without matches answers an
        // empty page.
        if (!search && matching.isEmpty()) {
            return null;
        }

        int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        // maxResults defaults to 5 and is clamped to 0..pageSize: with pageSize 3, maxResults 10
        // gives pages of 3.
        max = Math.max(0, Math.min(max, pageSize));
        String token = query.get("pageToken");
        // The token is the decimal index where the page starts, unlike the Data API's opaque
        // tokens. After a 3-entry first page of 7 matches, nextPageToken is "3"; a token that is
        // not a number gives 400 invalidPageToken.
        int from = token == null || token.isEmpty() ? 0 : Integer.parseInt(token);
        int to = Math.min(matching.size(), from + max);

        JSONArray items = new JSONArray();
        for (int i = from; i < to; i++) {
            JSONObject entry = matching.get(i);
            JSONObject snippet = new JSONObject();
            snippet.put("publishedAt", entry.optString("publishedAt"));
            snippet.put("channelId", entry.optString("channelId"));
            snippet.put("title", entry.optString("title"));
            snippet.put("description", entry.optString("description"));
            if (entry.has("thumbnail")) {
                JSONObject thumbnails = new JSONObject();
                for (String size : new String[]{"default", "medium", "high"}) {
                    thumbnails.put(size, new JSONObject().put("url", fileUrl(entry.getString("thumbnail"))));
                }
                snippet.put("thumbnails", thumbnails);
            }
            JSONObject id = new JSONObject().put("kind", entry.optString("kind", "youtube#video"));
            String idField = id.getString("kind").equals("youtube#channel") ? "channelId"
                    : id.getString("kind").equals("youtube#playlist") ? "playlistId" : "videoId";
            // The entry's videoId goes under the key its kind picks.
            id.put(idField, entry.optString("videoId"));

            JSONObject item = new JSONObject();
            if (search) {
                item.put("kind", "youtube#searchResult");
                item.put("id", id);
            } else {
                item.put("kind", "youtube#playlistItem");
                item.put("id", wanted + ":" + entry.optString("videoId"));
                snippet.put("playlistId", wanted);
                snippet.put("position", i);
                snippet.put("resourceId", id);
            }
            item.put("snippet", snippet);
            items.put(item);
        }

        JSONObject response = new JSONObject();
        response.put("kind", search ? "youtube#searchListResponse" : "youtube#playlistItemListResponse");
        if (to < matching.size()) {
            response.put("nextPageToken", String.valueOf(to));
        }
        response.put("pageInfo", new JSONObject().put("totalResults", matching.size()).put("resultsPerPage", max));
        response.put("items", items);
        return response;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static void sendError(HttpExchange exchange, int code, String reason) throws IOException {
        String body = "{\"error\":{\"code\":" + code + ",\"message\":\"" + reason + "\"}}";
        send(exchange, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
