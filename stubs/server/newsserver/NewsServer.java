// Stand-in for the news server, the PHP API that ServerApiConstants describes, which can't be
// had here. It answers the app's five endpoints and serves the pictures in upload_images/,
// from news.json (items, comments and the one bundle it serves) and from what it is told since.
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsServer {
    private final HttpServer http;
    private final File dir;
    private final JSONArray items;
    private final JSONArray comments;
    private String bundle;
    private boolean failing;

    /** Serves the news.json and upload_images/ of dir on 127.0.0.1:port. */
    public NewsServer(int port, File dir) throws IOException, JSONException {
        this.dir = dir;
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dir, "news.json").toPath()),
                StandardCharsets.UTF_8));
        items = data.getJSONArray("items");
        comments = data.getJSONArray("comments");
        bundle = data.getString("bundle");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/content-manager/api/", this::api);
        http.createContext("/content-manager/upload_images/", this::image);
        http.start();
    }

    /** Requests from any other bundle are answered with an error from now on. */
    public synchronized void setBundle(String bundle) {
        this.bundle = bundle;
    }

    /** While failing, every API request is answered with an error status, as by a broken server. */
    public synchronized void setFailing(boolean failing) {
        this.failing = failing;
    }

    public synchronized int visits(int id) throws JSONException {
        return Integer.parseInt(item(String.valueOf(id)).getString("visit_count"));
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void api(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String endpoint = exchange.getRequestURI().getPath().substring("/content-manager/api/".length());
        String answer;
        try {
            answer = failing ? null : bundle.equals(params.get("bundle")) ? answer(endpoint, params)
                    : new JSONObject().put("result", "error").toString();
        } catch (JSONException | ParseException e) {
            answer = null;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, answer == null ? 404 : 200, answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8));
    }

    private String answer(String endpoint, Map<String, String> params) throws JSONException, ParseException {
        JSONArray out = new JSONArray();
        switch (endpoint) {
            case "getcontent.php": {
                String token = params.getOrDefault("user_token", "");
                out.put(new JSONObject().put("token", token.isEmpty() ? UUID.randomUUID().toString() : token));
                String lastDate = params.getOrDefault("last_date", "");
                for (int i = 0; i < items.length(); i++) {
                    if (items.getJSONObject(i).getString("date_edit").compareTo(lastDate) > 0) {
                        out.put(items.getJSONObject(i));
                    }
                }
                return out.toString();
            }
            case "getvisitcounts.php":
            case "getcommentcounts.php":
                for (int i = 0; i < items.length(); i++) {
                    String id = items.getJSONObject(i).getString("id");
                    out.put(endpoint.startsWith("getvisit")
                            ? new JSONObject().put("id", id).put("visit_count", items.getJSONObject(i).getString("visit_count"))
                            : new JSONObject().put("id", id).put("comments_count", String.valueOf(commentsOf(id, null).length())));
                }
                return out.toString();
            case "setvisit.php": {
                JSONObject item = item(params.get("content_id"));
                if (item == null) {
                    return null;
                }
                item.put("visit_count", String.valueOf(Integer.parseInt(item.getString("visit_count")) + 1));
                return new JSONObject().put("result", "ok").toString();
            }
            case "getcomments.php": {
                // The app sends the newest date it holds as it shows it, "dd MMM yyyy HH:mm".
                String lastDate = params.getOrDefault("last_date", "");
                Date after = lastDate.isEmpty() ? null : new SimpleDateFormat("dd MMM yyyy HH:mm").parse(lastDate);
                out.put(new JSONObject().put("result", "ok"));
                JSONArray found = commentsOf(params.get("content_id"), after);
                for (int i = 0; i < found.length(); i++) {
                    out.put(found.get(i));
                }
                return out.toString();
            }
            default:
                return null;
        }
    }

    private JSONObject item(String id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    // The comments of one item, created at or after the given minute when there is one.
    private JSONArray commentsOf(String contentId, Date after) throws JSONException, ParseException {
        JSONArray found = new JSONArray();
        SimpleDateFormat created = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            if (comment.getString("content_id").equals(contentId)
                    && (after == null || !created.parse(comment.getString("date_created")).before(after))) {
                found.put(comment);
            }
        }
        return found;
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File(new File(dir, "upload_images"), name);
        send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
