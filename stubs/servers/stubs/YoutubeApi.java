/*
 * Stand-in for the YouTube Data API v3, an HTTP server on this machine: search.list and
 * playlistItems.list in the JSON the client library parses, from the videos and playlists of
 * datos.json, and the thumbnails at /vi/<id>/... . A playlist item has its own id, and the video's
 * id in snippet.resourceId; an entry marked "borrado" (a deleted video) has no thumbnails.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YoutubeApi {

    public final String raiz;
    private final JSONObject videos;
    private final JSONObject playlists;

    YoutubeApi(JSONObject videos, JSONObject playlists, final byte[] imagen) throws IOException {
        this.videos = videos;
        this.playlists = playlists;
        HttpServer servidor = Servidores.servidor();
        raiz = Servidores.raiz(servidor);
        servidor.createContext("/vi/", ex -> Servidores.responder(ex, 200, "image/png", imagen));
        servidor.createContext("/youtube/v3/search", ex -> json(ex, true));
        servidor.createContext("/youtube/v3/playlistItems", ex -> json(ex, false));
        servidor.start();
    }

    private void json(HttpExchange ex, boolean busqueda) throws IOException {
        try {
            // The part and key parameters are never read or checked here, unlike the YouTube Data
            // API, which rejects a request that has no part.
            Map<String, String> p = parametros(ex.getRequestURI().getRawQuery());
            JSONObject respuesta = busqueda ? buscar(p) : playlist(p);
            Servidores.responder(ex, 200, "application/json; charset=UTF-8", respuesta.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            String error = "{\"error\":{\"code\":400,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}}";
            Servidores.responder(ex, 400, "application/json; charset=UTF-8", error.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parametros(String query) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (query == null) return p;
        for (String par : query.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) p.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    //Videos del canal por fecha, los mas nuevos primero; publishedBefore incluye ese mismo instante
    private JSONObject buscar(Map<String, String> p) throws JSONException {
        JSONArray canal = videos.optJSONArray(p.getOrDefault("channelId", ""));
        List<JSONObject> lista = new ArrayList<>();
        for (int i = 0; canal != null && i < canal.length(); i++) {
            JSONObject v = canal.getJSONObject(i);
            if (p.containsKey("q") && !Servidores.sinAcentos(v.getString("title")).contains(Servidores.sinAcentos(p.get("q")))) continue;
            if (p.containsKey("publishedBefore") && Instant.parse(v.getString("publishedAt")).isAfter(Instant.parse(p.get("publishedBefore")))) continue;
            lista.add(v);
        }
        Collections.sort(lista, (a, b) -> b.optString("publishedAt").compareTo(a.optString("publishedAt")));
        int max = Integer.parseInt(p.getOrDefault("maxResults", "5"));
        JSONArray items = new JSONArray();
        for (int i = 0; i < lista.size() && i < max; i++) {
            JSONObject v = lista.get(i);
            items.put(new JSONObject().put("id", new JSONObject().put("videoId", v.getString("id"))).put("snippet", snippet(v)));
        }
        // The answer carries only items, where the real search response also has kind, etag,
        // pageInfo and a nextPageToken, so a search here never has a next page.
        return new JSONObject().put("items", items);
    }

    //pageToken es la posicion del primer video de la pagina
    private JSONObject playlist(Map<String, String> p) throws JSONException {
        JSONArray lista = playlists.optJSONArray(p.getOrDefault("playlistId", ""));
        if (lista == null) lista = new JSONArray();
        // In this stub the token is a plain item index, such as "5" for the second page of 5,
        // where the real API hands out opaque tokens; a non-numeric token makes parseInt throw,
        // which json answers with a 400.
        int desde = Integer.parseInt(p.getOrDefault("pageToken", "0"));
        int hasta = Math.min(lista.length(), desde + Integer.parseInt(p.getOrDefault("maxResults", "5")));
        JSONArray items = new JSONArray();
        for (int i = desde; i < hasta; i++) {
            JSONObject v = lista.getJSONObject(i);
            JSONObject snippet = snippet(v).put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", v.getString("id")));
            if (v.optBoolean("borrado")) snippet.remove("thumbnails");
            items.put(new JSONObject().put("id", "item-" + v.getString("id")).put("snippet", snippet));
        }
        JSONObject respuesta = new JSONObject().put("items", items);
        if (hasta < lista.length()) respuesta.put("nextPageToken", String.valueOf(hasta));
        return respuesta;
    }

    private JSONObject snippet(JSONObject v) throws JSONException {
        JSONObject miniatura = new JSONObject().put("url", raiz + "vi/" + v.getString("id") + "/default.jpg");
        return new JSONObject().put("title", v.getString("title")).put("publishedAt", v.getString("publishedAt"))
                .put("thumbnails", new JSONObject().put("default", miniatura));
    }
}
