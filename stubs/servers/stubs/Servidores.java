/*
 * Starts the stand-in servers of this folder on 127.0.0.1, each on a free port, and points the
 * app's settings at them (Utils.NAMESPACE and Utils.URL, YoutubeConnector.ROOT_URL). Used by the
 * tests and by the start.
 */
package stubs;

import com.jaldevo.Comun.Utils;
import com.jaldevo.Comun.YoutubeConnector;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.concurrent.Executors;

public class Servidores {

    public static ServicioWeb servicioWeb;
    public static YoutubeApi youtube;

    public static synchronized void arrancar() throws Exception {
        if (servicioWeb == null) {
            File dir = new File(System.getProperty("stubs.dir", "stubs"));
            JSONObject datos = new JSONObject(new String(Files.readAllBytes(new File(dir, "datos.json").toPath()), StandardCharsets.UTF_8));
            byte[] imagen = Files.readAllBytes(new File(dir, "imagen.png").toPath());
            servicioWeb = new ServicioWeb(datos.getJSONArray("noticias"), imagen);
            youtube = new YoutubeApi(datos.getJSONObject("videos"), datos.getJSONObject("playlists"), imagen);
        }
        Utils.NAMESPACE = servicioWeb.raiz;
        Utils.URL = Utils.NAMESPACE + "WebServiceApp.php";
        YoutubeConnector.ROOT_URL = youtube.raiz;
    }

    static HttpServer servidor() throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        return servidor;
    }

    static String raiz(HttpServer servidor) {
        return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
    }

    static void responder(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(cuerpo);
        }
    }

    //"Música" y "Musica" nombran el mismo canal
    static String sinAcentos(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }
}
