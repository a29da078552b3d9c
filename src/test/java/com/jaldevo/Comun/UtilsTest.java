/*
 * Tests the elapsed-time wording, the singular forms the list adapters show, row reuse in both
 * adapters, and the side menu chosen by channel and video mode. The time helpers build a timestamp
 * a known amount before now, truncated to whole seconds. They pass it to Utils in the news format,
 * local time, or in the video format, UTC with milliseconds.
 */
package com.jaldevo.Comun;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.api.client.util.DateTime;
import com.jaldevo.Apoyo;
import com.jaldevo.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class UtilsTest extends Apoyo {

    /**
     * Millisecond constants; in the assertions a month is 30 DIA.
     */
    private static final long SEG = 1000, MIN = 60 * SEG, HORA = 60 * MIN, DIA = 24 * HORA;

    private static String hace(long ms) throws ParseException {
        // Dividing and multiplying by 1000 drops the milliseconds, so the formatted time is
        // exactly ms before the current second and the expected counts are not off by one.
        return Utils.calculoTiempo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() / 1000 * 1000 - ms)));
    }

    private static String haceVideo(long ms) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // The trailing Z is a literal in the pattern, so the zone must be set to GMT for the text
        // to be real UTC.
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return Utils.calculoTiempoVideo(f.format(new Date(System.currentTimeMillis() / 1000 * 1000 - ms)));
    }

    //Cada unidad se corta hacia abajo; un mes son 30 dias
    @Test
    public void tiempoTranscurridoPorUnidades() throws ParseException {
        // Utils keeps the plural even for 1. 119 minutes is 1 hour and 59 minutes, shown as 1
        // hour. 359 days is 11 whole 30-day months, while 365 days reaches 1 year.
        assertEquals("30 segundos", hace(30 * SEG));
        assertEquals("5 minutos", hace(5 * MIN + 30 * SEG));
        assertEquals("1 horas", hace(119 * MIN));
        assertEquals("2 dias", hace(2 * DIA + HORA));
        assertEquals("11 meses", hace(359 * DIA));
        assertEquals("1 años", hace(365 * DIA));
        assertEquals("3 horas", haceVideo(3 * HORA + MIN));
        // 61 days divided by 30 gives 2 whole months.
        assertEquals("2 meses", haceVideo(61 * DIA));
    }

    //La edad de un video no cambia la zona con la que se leen despues las fechas locales de las noticias
    @Test
    public void laEdadDeUnVideoNoCambiaLaZonaLocal() throws ParseException {
        TimeZone original = TimeZone.getDefault();
        // A zone offset from UTC turns any mix-up between UTC and local time into hours of error.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        try {
            String local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() / 1000 * 1000 - 30 * SEG));
            assertEquals("3 horas", haceVideo(3 * HORA + MIN));
            // Parsing the video date first must not leave UTC in effect, or this local timestamp
            // would read as hours old instead of 30 seconds.
            assertEquals("30 segundos", Utils.calculoTiempo(local));
        } finally {
            // Restores the JVM default so other tests keep their zone.
            TimeZone.setDefault(original);
        }
    }

    //Los adaptadores ponen en singular la cantidad 1: "1 hora", "1 mes"
    @Test
    public void adaptadoresEnSingular() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ArrayList<Noticia> noticias = new ArrayList<>(Arrays.asList(
                new Noticia(new JSONObject().put("ID", 1).put("Fecha", f.format(new Date(System.currentTimeMillis() - HORA - MIN)))),
                new Noticia(new JSONObject().put("ID", 2).put("Fecha", f.format(new Date(System.currentTimeMillis() - 31 * DIA))))));
        AdaptadorFragmentNoticias a = new AdaptadorFragmentNoticias(RuntimeEnvironment.getApplication(), R.layout.item_noticias, noticias);
        assertEquals("Hace 1 hora", ((TextView) a.getView(0, null, null).findViewById(R.id.txtFecha)).getText().toString());
        assertEquals("Hace 1 mes", ((TextView) a.getView(1, null, null).findViewById(R.id.txtFecha)).getText().toString());

        Video v = new Video();
        // One day and one hour ago gives 1 day, written in the singular.
        v.setFecha(new DateTime(false, System.currentTimeMillis() - DIA - HORA, 0));
        AdaptadorFragmentVideos av = new AdaptadorFragmentVideos(RuntimeEnvironment.getApplication(), R.layout.item_noticias, new ArrayList<>(Arrays.asList(v)));
        assertEquals("Hace 1 dia", ((TextView) av.getView(0, null, null).findViewById(R.id.txtFecha)).getText().toString());
    }

    //Una fila reutilizada vuelve a mostrar la imagen que la anterior ocultaba
    @Test
    public void filasReutilizadasRecuperanLaImagen() throws Exception {
        // The first item has an unparseable date and no image; the second is dated now.
        ArrayList<Noticia> noticias = new ArrayList<>(Arrays.asList(new Noticia(new JSONObject().put("ID", 1).put("Fecha", "sin fecha")),
                new Noticia(new JSONObject().put("ID", 2).put("Fecha", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())))));
        AdaptadorFragmentNoticias a = new AdaptadorFragmentNoticias(RuntimeEnvironment.getApplication(), R.layout.item_noticias, noticias);
        View fila = a.getView(0, null, null);
        // The row built for the first item hides its image, and passing it back as convertView for
        // the second must make the image visible again.
        assertEquals(View.GONE, fila.findViewById(R.id.imagenNoticia).getVisibility());
        assertEquals(View.VISIBLE, a.getView(1, fila, null).findViewById(R.id.imagenNoticia).getVisibility());
        assertEquals(2, ((TextView) fila.findViewById(R.id.txtTitulo)).getMaxLines());

        // The same check for videos: both are dated now, so only the image differs.
        Video sinImagen = new Video(), conImagen = new Video();
        sinImagen.setFecha(new DateTime(System.currentTimeMillis()));
        conImagen.setFecha(new DateTime(System.currentTimeMillis()));
        conImagen.setImagen(new ColorDrawable(0xff336699));
        AdaptadorFragmentVideos av = new AdaptadorFragmentVideos(RuntimeEnvironment.getApplication(), R.layout.item_noticias, new ArrayList<>(Arrays.asList(sinImagen, conImagen)));
        View filaVideo = av.getView(0, null, null);
        assertEquals(View.GONE, filaVideo.findViewById(R.id.imagenNoticia).getVisibility());
        assertEquals(View.VISIBLE, av.getView(1, filaVideo, null).findViewById(R.id.imagenNoticia).getVisibility());
        // After reuse, the video row's container still spans the full width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, filaVideo.findViewById(R.id.contenedorNoticia).getLayoutParams().width);
    }

    //El menu lateral depende del canal, escrito con sus acentos, y del modo video
    @Test
    public void menuLateralPorCanalYModo() {
        // The accented name selects this channel's menu; the same name without the accent only
        // gets a four-entry menu.
        Utils.canalActual = "Música";
        assertEquals(Arrays.asList("Inicio", "Favoritos", "Noticias", "Conciertos"), Arrays.asList(Utils.setDatosMenu()).subList(0, 4));
        Utils.video = true;
        assertEquals(Arrays.asList("Inicio", "Favoritos", "Covers", "Curso de Guitarra", "Ajustes"), Arrays.asList(Utils.setDatosMenu()).subList(0, 5));
        Utils.canalActual = "Musica";
        assertEquals(4, Utils.setDatosMenu().length);
        Utils.resetValores();
        Utils.canalActual = "Motor";
        assertEquals(10, Utils.setDatosMenu().length);
    }
}
