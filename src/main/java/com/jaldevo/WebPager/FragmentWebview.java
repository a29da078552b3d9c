/*
 * Shows one news article per page inside a WebView. Each fragment receives a news id, fetches the
 * article over SOAP in a background task, and rewrites its bracketed tags into plain HTML: YouTube
 * iframes, store download links and shaded caption boxes. It then loads the result with CSS
 * colored by the current channel. The static activity reference is shared by every instance and
 * refreshed in onCreateView, and the channel name read from it drives both the request and the
 * link color. Link taps are intercepted: a channel's home switches tab, its posts are looked up by
 * slug and opened in a new pager, and anything else leaves this WebView.
 */
package com.jaldevo.WebPager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldevo.Comun.Utils;
import com.jaldevo.R;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * A retained fragment, so its fields outlive a rotation while its view and WebView are rebuilt in
 * onCreateView.
 */
public class FragmentWebview extends Fragment {

    /**
     * Key under which newInstance stores the page position in the arguments bundle.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Reassigned in every onCreateView. The reflective onPause and onResume calls act on whichever
     * instance is current.
     */
    private ExtendedWebView web;
    /**
     * Static, so every page and both inner task classes share one activity. It is written by
     * newInstance and again by onCreateView.
     */
    static WebPagerActivity activity;
    /**
     * Hex color without the leading '#', which the CSS adds. obtenerColorHexCanal sets it just
     * before the style sheet is built, and a channel not listed there leaves it unchanged.
     */
    public String color;
    /**
     * Article id sent to the service. It is assigned directly by newInstance rather than through
     * the arguments bundle, and the retained instance keeps it across rotations.
     */
    public int noticia;
    /**
     * X coordinate of the last single-finger ACTION_DOWN. Later events in the same gesture are
     * pinned to it.
     */
    float downx;

    /**
     * Only position goes into the arguments bundle. The id is set on the field, and the given
     * activity replaces the shared static reference for all pages.
     */
    public static FragmentWebview newInstance(int position, WebPagerActivity contexto, int idNoticia, String urlAbierta) {
        activity = contexto;
        FragmentWebview f = new FragmentWebview();
        f.noticia = idNoticia;
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps noticia and color on the same object when the activity is recreated, so
        // onCreateView runs again and re-requests the article.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_webview,
                container, false);
        // The fragment is retained, so after a rotation it takes the new activity.
        activity = (WebPagerActivity) getActivity();

        // The font size preference "letra" is stored as a string and parsed here, defaulting to
        // 15. A non-numeric value would throw NumberFormatException.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        web = (ExtendedWebView) rootView.findViewById(R.id.webview);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setAppCacheEnabled(true);
        web.getSettings().setDefaultFontSize(Integer.parseInt(pref.getString("letra", "15")));
        // The custom client handles SSL errors and takes over every link tap; see myWebViewClient.
        web.setWebViewClient(new myWebViewClient());
        web.setWebChromeClient(new WebChromeClient());
        web.setHorizontalScrollBarEnabled(false);

        // Returning true consumes the long press, so the WebView never starts text selection or
        // shows its context menu.
        web.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                return true;
            }
        });

        // Rewrites touch events so the page can scroll vertically but not sideways. Multi-finger
        // gestures are blocked entirely.
        web.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean handledHere = false;

                final int action = event.getAction();

// Con un solo dedo se mantiene la X inicial para impedir el desplazamiento horizontal;
// con varios dedos el evento se consume.
                if (event.getPointerCount() <= 1) {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN: {
                            // Remember where the finger landed, so later events can be moved back
                            // to this X.
                            downx = event.getX();
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_CANCEL: {
                            // Moving the event to the original X erases horizontal movement.
                            // Because the listener then returns false, the WebView still receives
                            // the altered event and scrolls vertically.
                            event.setLocation(downx, event.getY());
                            break;
                        }
                    }
                } else handledHere = true;

                // False lets the WebView handle the single-finger event. True for two or more
                // pointers swallows it, which blocks pinch zoom.
                return handledHere;
            }
        });

        // The service expects channel names without accents, so the four accented names are
        // mapped. Others pass unchanged. activity.canal itself keeps the accent, which
        // obtenerColorHexCanal relies on.
        String miCanal = activity.canal;
        switch (miCanal) {
            case "Música":
                miCanal = "Musica";
                break;
            case "Corazón":
                miCanal = "Corazon";
                break;
            case "Educación":
                miCanal = "Educacion";
                break;
            case "Fotografía":
                miCanal = "Fotografia";
                break;
        }
        ObtenerNoticia nuevaNoticia = new ObtenerNoticia(activity);
        // Arguments are the SOAP method name followed by name/value pairs, which doInBackground
        // adds to the request two at a time.
        nuevaNoticia.execute("mostrarNoticia", "idNoticia", String.valueOf(noticia), "canal", miCanal);

        return rootView;
    }

    //Método para cargar el contenido de la variable correspondiente en el WebView

    void cargarNoticia(String contenido, String autor, String titulo, String fecha) throws ParseException {

        // Portrait images and iframes run wider than 100% with negative side margins, so they
        // extend past the 15px paragraph margins and reach the screen edges.
        String margenIzquierdo = "-15px"; //Margen izquierdo de las imágenes y del iframe de Youtube
        String margenDerecho = "-15px";//Margen derecho de las imágenes y del iframe de Youtube
        float width = 105; //Ancho de la imagen de la noticia y del iframe de Youtube (en %)
        // In landscape, images and videos are centered with automatic margins at 85% width
        // instead.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            margenIzquierdo = "auto"; //Margen izquierdo de las imágenes y del iframe de Youtube
            margenDerecho = margenIzquierdo;//Margen derecho de las imágenes y del iframe de Youtube
            width = 85;  //Ancho de la imagen de la noticia y del iframe de Youtube (en %)
        }

        // Utils.calculoTiempo is expected to return a phrase such as "3 días"; the code below
        // assumes the unit is the last word.
        String tiempo = Utils.calculoTiempo(fecha); //Obtenemos el tiempo transcurrido

        // Singularizes a count of one by trimming the plural. "1 meses" drops two characters to
        // become "1 mes"; "1 días" drops one to become "1 día".
        if (tiempo.startsWith("1 ")) {  //Según la duración le quitaremos el plural final o no
            if (tiempo.contains("meses")) tiempo = tiempo.substring(0, tiempo.length() - 2);
            else tiempo = tiempo.substring(0, tiempo.length() - 1);
        }

        // Each rewrite takes the previous one's output. Play store boxes go first, then long and
        // short YouTube URLs become iframes, then caption tags are replaced by styled boxes. The
        // other stores follow.
        String Contenido = eliminarCaptionImagen(
                obtenerUrlVideoCorto(
                        obtenerUrlVideo(obtenerUrlApp(contenido))));
        Contenido = obtenerUrlAppWindows(Contenido);
        Contenido = obtenerUrlAppWindowsPhone(Contenido);
        Contenido = obtenerUrlAppStore(Contenido);
        // After video URLs become iframes, the wrapping embed tags are simply deleted, leaving the
        // iframe in place.
        Contenido = Contenido.replace("[embed]", "");
        Contenido = Contenido.replace("[/embed]", "");

        // Must run before the CSS string below, which reads color for link styling.
        obtenerColorHexCanal(activity.canal);

        // Title and author line are plain HTML prepended to the article body.
        String Titulo = "<p style=\"font-size:150%; font-weight: bold; text-align: center; margin-bottom:0px; margin-top:20px;\">" + titulo + "</p>";
        String Datos = "<p style=\"font-size:90%; margin-top:5px; margin-bottom:10px;\">Publicado por " + autor
                + " hace " + tiempo + "</p>";

        String fuente = "<link href='http://fonts.googleapis.com/css?family=Titillium+Web:300' rel='stylesheet' type='text/css'>";  //Fuente para texto
        // Derived widths in portrait are 104.5% for images, 109% for images inside paragraphs and
        // 103% for iframes. In landscape they are 84.5%, 89% and 83%.
        String css = "<style>img {width: " + (width - 0.5f) + "%; height: auto;display:table-cell; vertical-align:middle; text-align:center; margin: auto auto auto " + margenIzquierdo + ";}" +
                "td img {width:50%; height: auto;}" +
                "p {font-family: 'Titillium Web'; margin: 10px 15px 10px 15px;}" +
                "li {font-family: 'Titillium Web'; margin: 10px 15px 10px 15px;}" +
                "p img{margin: 10px " + margenDerecho + " 10px " + margenIzquierdo + "; width: " + (width + 4f) + "%;}" +
                "span p{font-family: 'Titillium Web'; margin: 0px 0px 10px 0px;}" +
                "a {color:#" + color + ";}" +                     //Pinta los enlaces del color de la noticia
                "h2 {margin: auto 15px 5px 15px; font-family: 'Titillium Web';}" +
                "h3 {margin: auto 15px 5px 15px; font-family: 'Titillium Web';}" +
                "h5 {margin: auto 15px 5px 15px; font-family: 'Titillium Web';}" +
                "hr {height: 3px; border: none; margin: 15px; color: #DEDEDE; background-color: #DEDEDE;}" +
                "body { margin: 0px 0px 0px 0px; padding: 0px 0px 10px 0px}" +
                "table{width:100%; text-align: center; height: auto;}" +
                "iframe {width: " + (width - 2f) + "%; display:table-cell; vertical-align:middle; text-align:center;margin: 15px " + margenDerecho + " 15px " + margenIzquierdo + ";}}</style>";
        // For one specific article id, the "Publicado por" line is omitted and only the title
        // precedes the content.
        if (noticia != 3510)
            web.loadDataWithBaseURL("", fuente + css + Titulo + Datos + Contenido, "text/html", "UTF-8", null);
        else {
            web.loadDataWithBaseURL("", fuente + css + Titulo + Contenido, "text/html", "UTF-8", null);
        }
    }

    public String obtenerUrlVideo(String codigo) {
        ArrayList<String> coincidencias = new ArrayList<>();
        ArrayList<Integer> posicionCoincidencia = new ArrayList<>();

        int inicio;
        inicio = codigo.indexOf("https://www.youtube.com/watch?v=");
        // With a match at index 0, startsWith gets offset -1 and returns false, so a URL at the
        // very start is accepted.
        if (inicio >= 0 && !codigo.startsWith("\"", inicio - 1)) {
            coincidencias.add(codigo.substring(inicio, inicio + 43));
            posicionCoincidencia.add(inicio);
        }

        // Searches restart one character past the previous match until indexOf returns -1. All
        // positions are recorded against the unmodified string.
        while (inicio >= 0) {
            inicio = codigo.indexOf("https://www.youtube.com/watch?v=", inicio + 1);  //Obtenemos posición de la siguiente url
            if (inicio >= 0 && !codigo.substring(inicio - 1, inicio).equals("\"")) {
                coincidencias.add(codigo.substring(inicio, inicio + 43)); //Añadimos la url a la lista de url
                posicionCoincidencia.add(inicio);  //Añadmos la posición donde se encuentra
            }
        }

        // Each replacement changes the string's length, so desfase adds the accumulated growth to
        // later recorded positions. For example, if the iframe is 150 characters, the second match
        // moves 107 characters to the right.
        int desfase = 0;

        for (int j = 0; j < coincidencias.size(); j++) {
            String sustitucion = "<iframe allowfullscreen=\"allowfullscreen\" height=\"300px\" src=\"https://www.youtube.com/embed/" + coincidencias.get(j).substring(32) + "\"><br></iframe>";
            codigo = reemplazarRango(codigo, posicionCoincidencia.get(j) + desfase, posicionCoincidencia.get(j) + 43 + desfase, sustitucion);
            desfase += sustitucion.length() - 43;
        }
        return codigo;
    }

    public String obtenerUrlVideoCorto(String codigo) {
        ArrayList<String> coincidencias = new ArrayList<>();
        ArrayList<Integer> posicionCoincidencia = new ArrayList<>();

        int inicio;
        inicio = codigo.indexOf("http://youtu.be/");
        if (inicio >= 0 && !codigo.startsWith("\"", inicio - 1)) {
            coincidencias.add(codigo.substring(inicio, inicio + 27));
            posicionCoincidencia.add(inicio);
        }

        while (inicio >= 0) {
            inicio = codigo.indexOf("http://youtu.be/", inicio + 1);  //Obtenemos posición de la siguiente url
            if (inicio >= 0 && !codigo.substring(inicio - 1, inicio).equals("\"")) {
                coincidencias.add(codigo.substring(inicio, inicio + 27)); //Añadimos la url a la lista de url
                posicionCoincidencia.add(inicio);  //Añadmos la posición donde se encuentra
            }
        }

        int desfase = 0;

        for (int j = 0; j < coincidencias.size(); j++) {
            String sustitucion = "<iframe allowfullscreen=\"allowfullscreen\" height=\"300px\" src=\"https://www.youtube.com/embed/" + coincidencias.get(j).substring(16) + "\"><br></iframe>";
            codigo = reemplazarRango(codigo, posicionCoincidencia.get(j) + desfase, posicionCoincidencia.get(j) + 27 + desfase, sustitucion);
            desfase += sustitucion.length() - 27;
        }
        return codigo;
    }

    /**
     * Replaces each twitter.com URL, up to the next '<', with a centered "Ver twit" link to it.
     * String.replace rewrites every copy of the same URL at once.
     */
    public String obtenerUrlTwitter(String codigo) {
        ArrayList<String> coincidencias = new ArrayList<>();

        int inicio, finalUrl;

        inicio = codigo.indexOf("https://twitter.com");
        finalUrl = codigo.indexOf('<', inicio);

        if (inicio >= 0) coincidencias.add(codigo.substring(inicio, finalUrl));

        while (inicio >= 0) {
            inicio = codigo.indexOf("https://twitter.com", inicio + 1);
            finalUrl = codigo.indexOf('<', inicio);
            if (inicio >= 0) coincidencias.add(codigo.substring(inicio, finalUrl));
        }

        for (int j = 0; j < coincidencias.size(); j++) {
            codigo = codigo.replace(coincidencias.get(j), "<center><a style=\"font-size:110%; font-weight: bold;\"  href=\"" + coincidencias.get(j) + "\"\">Ver twit</a></center> ");
        }
        return codigo;
    }

    /**
     * Rewrites each Google Play app box into a download link. For "[appbox googleplay
     * com.example.app]", splitting on whitespace makes partes[2] "com.example.app]". Dropping its
     * last character gives "details?id=com.example.app". A token that already contains "id=" is
     * appended as it is.
     */
    public String obtenerUrlApp(String codigo) {
        ArrayList<String> coincidencias = new ArrayList<>();

        int inicio, finalApp;

        inicio = codigo.indexOf("[appbox googleplay");
        finalApp = codigo.indexOf(']', inicio);

        // The captured text includes the closing bracket (finalApp + 1), so the whole tag is
        // replaced.
        if (inicio >= 0) coincidencias.add(codigo.substring(inicio, finalApp + 1));

        while (inicio >= 0) {
            inicio = codigo.indexOf("[appbox googleplay", inicio + 1);
            finalApp = codigo.indexOf(']', inicio);
            if (inicio >= 0) coincidencias.add(codigo.substring(inicio, finalApp + 1));
        }

        // String.replace substitutes every occurrence, so a repeated identical tag is rewritten by
        // its first list entry.
        for (int j = 0; j < coincidencias.size(); j++) {
            String[] partes = coincidencias.get(j).split("\\s");
            if (partes[2].contains("id="))
                codigo = codigo.replace(coincidencias.get(j), "<center><a style=\"font-size:110%; font-weight: bold;\" href=\"https://play.google.com/store/apps/details?"
                        + partes[2].substring(0, partes[2].length() - 1)
                        + "\">Descargar la App</a></center> ");
            else
                codigo = codigo.replace(coincidencias.get(j), "<center><a style=\"font-size:110%; font-weight: bold;\"  href=\"https://play.google.com/store/apps/details?id="
                        + partes[2].substring(0, partes[2].length() - 1)
                        + "\">Descargar la App</a></center> ");
        }

        return codigo;
    }

    /**
     * Windows Store app boxes: the third token, minus its closing bracket, is appended to the
     * store's app path.
     */
    public String obtenerUrlAppWindows(String codigo) {
        ArrayList<String> coincidencias = new ArrayList<>();

        int inicio, finalApp;

        inicio = codigo.indexOf("[appbox windowsstore");
        finalApp = codigo.indexOf(']', inicio);

        if (inicio >= 0) coincidencias.add(codigo.substring(inicio, finalApp + 1));

        while (inicio >= 0) {
            inicio = codigo.indexOf("[appbox windowsstore", inicio + 1);
            finalApp = codigo.indexOf(']', inicio);
            if (inicio >= 0) coincidencias.add(codigo.substring(inicio, finalApp + 1));
        }

        for (int j = 0; j < coincidencias.size(); j++) {
            String[] partes = coincidencias.get(j).split("\\s");
            codigo = codigo.replace(coincidencias.get(j), "<center><a style=\"font-size:110%; font-weight: bold;\" href=\"http://apps.microsoft.com/windows/app/"
                    + partes[2].substring(0, partes[2].length() - 1) + "\">" +
                    "Descargar la App</a></center> ");
        }
        return codigo;
    }

    /**
     * Windows Phone app boxes, handled like obtenerUrlAppWindows with a different base link.
     */
    public String obtenerUrlAppWindowsPhone(String codigo) {
        ArrayList<String> coincidencias = new ArrayList<>();

        int inicio, finalApp;

        inicio = codigo.indexOf("[appbox windowsphone");
        finalApp = codigo.indexOf(']', inicio);

        if (inicio >= 0) coincidencias.add(codigo.substring(inicio, finalApp + 1));

        while (inicio >= 0) {
            inicio = codigo.indexOf("[appbox windowsphone", inicio + 1);
            finalApp = codigo.indexOf(']', inicio);
            if (inicio >= 0) coincidencias.add(codigo.substring(inicio, finalApp + 1));
        }

        for (int j = 0; j < coincidencias.size(); j++) {
            String[] partes = coincidencias.get(j).split("\\s");
            codigo = codigo.replace(coincidencias.get(j), "<center><a style=\"font-size:110%; font-weight: bold;\" href=\"http://www.windowsphone.com/es-es/store/app/app/"
                    + partes[2].substring(0, partes[2].length() - 1) + "\">" +
                    "Descargar la App</a></center> ");
        }
        return codigo;
    }

    /**
     * App Store app boxes. The third token follows "id" directly in the link, so it is expected to
     * be the numeric app id.
     */
    public String obtenerUrlAppStore(String codigo) {
        ArrayList<String> coincidencias = new ArrayList<>();

        int inicio, finalApp;

        inicio = codigo.indexOf("[appbox appstore");
        finalApp = codigo.indexOf(']', inicio);

        if (inicio >= 0) coincidencias.add(codigo.substring(inicio, finalApp + 1));

        while (inicio >= 0) {
            inicio = codigo.indexOf("[appbox appstore", inicio + 1);
            finalApp = codigo.indexOf(']', inicio);
            if (inicio >= 0) coincidencias.add(codigo.substring(inicio, finalApp + 1));
        }

        for (int j = 0; j < coincidencias.size(); j++) {
            String[] partes = coincidencias.get(j).split("\\s");
            codigo = codigo.replace(coincidencias.get(j), "<center><a style=\"font-size:110%; font-weight: bold;\" href=\"https://itunes.apple.com/es/app/id"
                    + partes[2].substring(0, partes[2].length() - 1)
                    + "\">Descargar la App</a></center> ");
        }
        return codigo;
    }

    /**
     * Deletes every opening caption tag and records where each one stood in the shortened text.
     * ponerFondoCaption wraps the caption text after each of those spots, and any closing tags
     * left over are then removed.
     */
    public String eliminarCaptionImagen(String codigo) {
        ArrayList<Integer> inicio = new ArrayList<>();
        ArrayList<Integer> end = new ArrayList<>();

        int i;
        i = codigo.indexOf("[caption");
        if (i >= 0) {
            inicio.add(i);
            // i moves to just after the tag's closing bracket. That is the exclusive end of the
            // range to delete and the point where the next search resumes.
            i = codigo.indexOf("]", i + 1) + 1;
            end.add(i);
        }

        while (i >= 0) {
            i = codigo.indexOf("[caption", i + 1);
            if (i >= 0) {
                inicio.add(i);
                i = codigo.indexOf("]", i + 1) + 1;
                end.add(i);
            }
        }

        int desfase = 0;

        // Example: tags at 10..40 and 100..130. The first removal leaves desfase 30 and end 10.
        // The second is cut at 70..100, leaving desfase 60 and end 70, where it began in the final
        // text.
        for (int j = 0; j < inicio.size(); j++) {
            codigo = reemplazarRango(codigo, inicio.get(j) - desfase, end.get(j) - desfase, "");
            desfase += end.get(j) - inicio.get(j);
            // The adjustment includes the current removal, so each stored end points into the
            // final string rather than the original.
            end.set(j, end.get(j) - desfase);
        }

        codigo = ponerFondoCaption(end, codigo);

        codigo = codigo.replace("[/caption]", "");

        return codigo;

    }

    /**
     * For each recorded spot, finds the next "/>" that closes the image and the following closing
     * caption tag. It then wraps the text between them in a shaded, bold, centered paragraph.
     */
    public String ponerFondoCaption(ArrayList<Integer> end, String codigo) {

        String codigoCaptionInicio = "<span><p style= \"font-weight: bold; font-size:85%; padding: 5px 5px 5px; font-family: 'Titillium Web'; text-align: center; background-color: #EDEDED;\">";
        String codigoCaptionFinal = "</p></span>";
        int posicionInicio, posicionFinal;
        int longitudCierre = 2;
        int longitudInicial = codigo.length();

        for (int i = 0; i < end.size(); i++) {
            // Each wrap lengthens the string. Adding codigo.length() - longitudInicial shifts the
            // stored positions by all the text inserted so far.
            posicionInicio = codigo.indexOf("/>", end.get(i) + codigo.length() - longitudInicial);
            posicionFinal = codigo.indexOf("[/caption", posicionInicio);
            // If the character four places after "/>" is 'a', the image is taken to be followed by
            // "</a>", so the caption starts six characters on (after "/></a>") instead of two.
            longitudCierre = codigo.charAt(posicionInicio + 4) == 'a' ? 6 : 2;
            // The closing tag "[/caption]" is 10 characters, so the tail resumes after it and this
            // tag is consumed by the wrap.
            if (posicionFinal != -1)
                codigo = codigo.substring(0, posicionInicio + longitudCierre) + codigoCaptionInicio + codigo.substring(posicionInicio + longitudCierre, posicionFinal) + codigoCaptionFinal + codigo.substring(posicionFinal + 10);
        }

        return codigo;
    }

    /**
     * Callers depend on the length change being sustituir.length() - (end - inicio) when they keep
     * their running offsets.
     */
    public String reemplazarRango(String codigo, int inicio, int end, String sustituir) {
        // Sustituimos los caracteres desde inicio (incluido) hasta end (excluido).
        return codigo.substring(0, inicio) + sustituir + codigo.substring(end);
    }

    /**
     * Calls WebView.onPause on the current page through reflection before the fragment pauses. Any
     * lookup or invocation failure is only printed, and super.onPause still runs.
     */
    public void onPause() {

        try {
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null)
                    .invoke(web, (Object[]) null);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Mirror of onPause: resumes the WebView through reflection, then the fragment. Failures are
     * only printed.
     */
    public void onResume() {
        try {
            Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null)
                    .invoke(web, (Object[]) null);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    /**
     * Keys are the accented display names, so it must receive activity.canal rather than the
     * de-accented name sent to the service.
     */
    public void obtenerColorHexCanal(String canal) {
        switch (canal) {
            case "Android":
                color = "66bb53";
                break;
            case "Apple":
                color = "41cbbc";
                break;
            case "Windows":
                color = "c55d49";
                break;
            case "Curiosidades":
                color = "a94fbf";
                break;
            case "Fotografía":
                color = "cfc03f";
                break;
            case "Juegos":
                color = "cf493f";
                break;
            case "Motor":
                color = "6c49c5";
                break;
            case "Deportes":
                color = "c59b49";
                break;
            case "Vlogs":
                color = "48c49f";
                break;
            case "Fit":
                color = "80ca44";
                break;
            case "Belleza":
                color = "ca46a3";
                break;
            case "Cocina":
                color = "53bb84";
                break;
            case "Corazón":
                color = "da7634";
                break;
            case "Música":
                color = "5581d3";
                break;
            case "Educación":
                color = "538bbb";
                break;
        }
    }

    /**
     * Decides what happens on certificate errors and on every link tap inside the article.
     */
    private class myWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                       SslError error) {
            // The handler stays pending until the user picks. Continuar calls proceed and the load
            // goes on; Cancelar calls cancel and it stops.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            //Alerta para que el usuario decida si continuar con un certificado no válido
            builder.setMessage("Error, certificado SSL no válido");
            builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url_string) {
            // urls, urlImagen and canales are parallel arrays. Index i of each must describe the
            // same channel, and all three must have the same length, since the loop bounds only on
            // urls.
            String[] urls = {"http://www.canal1.example/", "http://www.canal2.example/",
                    "http://www.canal3.example/", "http://www.canal4.example/", "http://www.canal5.example/",
                    "http://www.canal6.example/", "http://www.canal7.example/", "http://www.canal8.example/",
                    "http://www.canal9.example/", "http://www.canal10.example/", "http://www.canal11.example/",
                    "http://www.canal12.example/", "http://www.canal13.example/", "http://www.canal14.example/",
                    "http://www.canal15.example/"};
            String[] urlImagen = {"http://www.canal1.example/wp-content", "http://www.canal2.example/wp-content",
                    "http://www.canal3.example/wp-content", "http://www.canal4.example/wp-content",
                    "http://www.canal5.example/wp-content", "http://www.canal6.example/wp-content",
                    "http://www.canal7.example/wp-content", "http://www.canal8.example/wp-content",
                    "http://www.canal9.example/wp-content", "http://www.canal10.example/wp-content",
                    "http://www.canal11.example/wp-content", "http://www.canal12.example/wp-content",
                    "http://www.canal13.example/wp-content", "http://www.canal14.example/wp-content",
                    "http://www.canal15.example/wp-content"};

            String[] canales = {"Android", "Apple", "Windows", "Juegos", "Fotografía", "Curiosidades", "Motor",
                    "Deportes", "Vlogs", "Fit", "Belleza", "Cocina", "Corazón", "Música", "Educación"};
            for (int i = 0; i < urls.length; i++) {
                // Links into a channel's wp-content path are swallowed. This check comes first
                // because such a link also contains the channel's home URL.
                if (url_string.contains(urlImagen[i])) return true;
                if (url_string.contains(urls[i])) {
                    // An exact match is that channel's home page. The channel name goes into
                    // Utils.cambiarCanal before activity.cerrarIraTab is called.
                    if (url_string.equals(urls[i])) {
                        Utils.cambiarCanal = canales[i];
                        activity.cerrarIraTab();
                    }
                    else
                    {
                        String[] nombrePost = url_string.split("/");
                        ObtenerIdNoticia obtenerid = new ObtenerIdNoticia(activity);
                        obtenerid.execute("obtenerNoticiaUrl", "tituloNoticia", nombrePost[3], "canal", canales[i]);
                    }
                    return true;
                }
            }
            // Play store links go to an ACTION_VIEW intent. Any other foreign link opens in
            // WebviewActivity with the address in the "url" extra.
            if (url_string.contains("play.google.com")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_string));
                startActivity(browserIntent);
            } else {
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra("url", url_string);
                startActivity(intent);
            }
            // Every branch returns true, so this WebView never navigates away from the article.
            return true;
        }
    }

    /**
     * Fetches one article from the SOAP service off the UI thread and renders it with
     * cargarNoticia. Its activity field hides the outer static one inside this class.
     */
    public class ObtenerNoticia extends AsyncTask<String, Integer, String> {
        Activity activity;
        final String NAMESPACE = Utils.NAMESPACE;
        final String URL = Utils.URL;

        public ObtenerNoticia(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... parametros) {
            // parametros[0] is the SOAP method name. The rest must come as complete name/value
            // pairs, or the i + 1 access runs past the array.
            SoapObject request = new SoapObject(NAMESPACE, parametros[0]);

            for (int i = 1; i < parametros.length; i += 2) {
                request.addProperty(parametros[i], parametros[i + 1]);
            }

            // SOAP 1.1 envelope; the SOAPAction header is the service URL plus "/" and the method
            // name.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            HttpTransportSE transporte = new HttpTransportSE(URL);
            Object resultadoObject = null;
            String res = null;
            try {
                // Any failure in the call or the response leaves res null, and that null is what
                // onPostExecute receives.
                transporte.call(URL + "/" + parametros[0], envelope);
                resultadoObject = envelope.getResponse();
                res = resultadoObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        /**
         * Runs on the UI thread. It expects a JSON object whose "Noticia" member holds Contenido,
         * Autor, Titulo and Fecha. Any failure while parsing or rendering is printed, and the
         * WebView keeps what it showed.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject json = new JSONObject(result);
                cargarNoticia(json.getJSONObject("Noticia").getString("Contenido"), json.getJSONObject("Noticia").getString("Autor"),
                        json.getJSONObject("Noticia").getString("Titulo"), json.getJSONObject("Noticia").getString("Fecha"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves a tapped post link to its article id through the service, then opens that single
     * article in a new WebPagerActivity.
     */
    public class ObtenerIdNoticia extends AsyncTask<String, Integer, String> {
        Activity activity;
        final String NAMESPACE = Utils.NAMESPACE;
        final String URL = Utils.URL;
        /**
         * Stored in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
         * the UI thread.
         */
        String canal; //Canal del enlace, con el que se abre la noticia

        public ObtenerIdNoticia(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... parametros) {
            SoapObject request = new SoapObject(NAMESPACE, parametros[0]);
            // Index 4 holds the value of the "canal" pair, given the argument order used in
            // shouldOverrideUrlLoading.
            canal = parametros[4];

            for (int i = 1; i < parametros.length; i += 2) {
                request.addProperty(parametros[i], parametros[i + 1]);
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            HttpTransportSE transporte = new HttpTransportSE(URL);
            Object resultadoObject = null;
            String res = null;
            try {
                transporte.call(URL + "/" + parametros[0], envelope);
                resultadoObject = envelope.getResponse();
                res = resultadoObject.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Sin respuesta del servicio no hay noticia que abrir
            if (result == null) return;
            try {
                JSONObject json = new JSONObject(result);
                // The new pager receives a one-element list with the article id, the channel color
                // from the activity and the channel name. A JSONException from a malformed reply
                // is printed and nothing opens.
                Intent i = new Intent(activity, WebPagerActivity.class);
                ArrayList<Integer> idNoticia = new ArrayList<>();
                // The service returns ID as a string, so it is parsed to an int before being
                // passed on.
                idNoticia.add(Integer.parseInt(json.getJSONObject("Noticia").getString("ID")));
                i.putExtra("Noticias", idNoticia);
                i.putExtra("ColorString", ((WebPagerActivity) activity).obtenerColorHexCanal(canal));
                i.putExtra("Canal", canal);
                startActivity(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
