/*
 * Stand-in for the app's own SOAP 1.1 web service (WebServiceApp.php), an HTTP server on this
 * machine. It answers the methods the app calls with the JSON texts the app parses, "0" when
 * nothing matches, from the news of datos.json; lists come newest first, 10 at a time. It also
 * serves the news images (a news marked "ImagenRota" gets an image address that answers 404) and
 * records the push registrations it is sent.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class ServicioWeb {

    static final int PAGINA = 10;

    public final String raiz;
    public final List<String> registros = Collections.synchronizedList(new ArrayList<String>());
    public volatile int peticiones;
    private final List<JSONObject> noticias = new ArrayList<>();

    ServicioWeb(JSONArray datos, final byte[] imagen) throws Exception {
        for (int i = 0; i < datos.length(); i++) noticias.add(datos.getJSONObject(i));
        //Las mas nuevas primero
        Collections.sort(noticias, (a, b) -> b.optString("Fecha").compareTo(a.optString("Fecha")));
        HttpServer servidor = Servidores.servidor();
        raiz = Servidores.raiz(servidor);
        servidor.createContext("/imagenes/", ex -> Servidores.responder(ex, 200, "image/png", imagen));
        servidor.createContext("/rotas/", ex -> Servidores.responder(ex, 404, "text/plain", "No existe".getBytes(StandardCharsets.UTF_8)));
        servidor.createContext("/", this::soap);
        servidor.start();
    }

    private void soap(HttpExchange ex) throws IOException {
        String metodo = "";
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element cuerpo = (Element) factory.newDocumentBuilder().parse(ex.getRequestBody())
                    .getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
            Element llamada = primerHijo(cuerpo);
            metodo = llamada.getLocalName();
            Map<String, String> p = new HashMap<>();
            for (Node n = llamada.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) p.put(n.getLocalName(), n.getTextContent());
            }
            peticiones++;
            String respuesta = responder(metodo, p);
            Servidores.responder(ex, 200, "text/xml;charset=utf-8", sobre(metodo + "Response",
                    "<return>" + escapar(respuesta) + "</return>"));
        } catch (Exception e) {
            Servidores.responder(ex, 500, "text/xml;charset=utf-8", sobre("SOAP-ENV:Fault",
                    "<faultcode>SOAP-ENV:Server</faultcode><faultstring>" + escapar(String.valueOf(e.getMessage())) + "</faultstring>"));
        }
    }

    private static Element primerHijo(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) return (Element) n;
        throw new IllegalArgumentException("Body vacio");
    }

    private byte[] sobre(String elemento, String contenido) {
        String ns = elemento.startsWith("SOAP-ENV:") ? "" : " xmlns=\"" + raiz + "\"";
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<SOAP-ENV:Body><" + elemento + ns + ">" + contenido + "</" + elemento + "></SOAP-ENV:Body></SOAP-ENV:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String escapar(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    String responder(String metodo, Map<String, String> p) throws JSONException {
        switch (metodo) {
            case "obtenerNoticias":
                return lista(p.get("canal"), null, null, p.get("fechaInicio"), null);
            case "obtenerNoticiasBusqueda":
                return lista(p.get("canal"), null, p.get("palabras"), p.get("fechaInicio"), null);
            case "obtenerNoticiasCategoria":
                return lista(p.get("canal"), p.get("categoria"), null, null, p.get("ultimoId"));
            case "mostrarNoticia":
                for (JSONObject n : noticias) {
                    if (String.valueOf(n.getInt("ID")).equals(p.get("idNoticia")) && mismoCanal(n, p.get("canal"))) return new JSONObject().put("Noticia", noticia(n, true)).toString();
                }
                return "0";
            case "obtenerNoticiaUrl":
                for (JSONObject n : noticias) {
                    if (n.getString("Slug").equals(p.get("tituloNoticia")) && mismoCanal(n, p.get("canal"))) return new JSONObject().put("Noticia", noticia(n, false)).toString();
                }
                return "0";
            case "registrarDispositivo":
                registros.add(p.get("idRegistro"));
                return "1";
            default:
                throw new IllegalArgumentException("Metodo desconocido: " + metodo);
        }
    }

    private static boolean mismoCanal(JSONObject n, String canal) {
        return canal != null && Servidores.sinAcentos(n.optString("Canal")).equals(Servidores.sinAcentos(canal));
    }

    //fechaInicio "0" o ultimoId "0" es la primera pagina; otro valor da las 10 anteriores
    private String lista(String canal, String categoria, String palabras, String fechaInicio, String ultimoId) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject n : noticias) {
            if (array.length() == PAGINA) break;
            if (!mismoCanal(n, canal)) continue;
            if (categoria != null && !n.getString("Categoria").equals(categoria)) continue;
            if (palabras != null && !Servidores.sinAcentos(n.getString("Titulo")).contains(Servidores.sinAcentos(palabras.trim()))) continue;
            if (fechaInicio != null && !fechaInicio.equals("0") && n.getString("Fecha").compareTo(fechaInicio) >= 0) continue;
            if (ultimoId != null && !ultimoId.equals("0") && n.getInt("ID") >= Integer.parseInt(ultimoId)) continue;
            array.put(noticia(n, false));
        }
        if (array.length() == 0) return "0";
        return new JSONObject().put("Noticias", array).toString();
    }

    private JSONObject noticia(JSONObject n, boolean completa) throws JSONException {
        JSONObject o = new JSONObject().put("ID", String.valueOf(n.getInt("ID"))).put("Titulo", n.getString("Titulo"))
                .put("Fecha", n.getString("Fecha")).put("Imagen", raiz + (n.optBoolean("ImagenRota") ? "rotas/" : "imagenes/") + n.getInt("ID") + ".png");
        if (completa) o.put("Autor", n.getString("Autor")).put("Contenido", n.getString("Contenido"));
        return o;
    }
}
