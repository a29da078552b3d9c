package com.jaldevo.Comun;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jaldevo.Apoyo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class YoutubeConnectorTest extends Apoyo {

    private final Context app = RuntimeEnvironment.getApplication();

    //La primera consulta solo anota la fecha; un video mas nuevo que la anotada se devuelve una vez
    @Test
    public void ultimoVideoNuevo() throws Exception {
        assertNull(new YoutubeConnector(app, "Android", false).ultimoVideo());
        ArrayList<Video> videos = new YoutubeConnector(app, "Android", false).obtenerVideos(null);
        long ultima = videos.get(0).getFecha().getValue();
        assertEquals(ultima, PreferenceManager.getDefaultSharedPreferences(app).getLong("ultimaFechaAndroid", 0));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("ultimaFechaAndroid", videos.get(1).getFecha().getValue()).commit();
        Video nuevo = new YoutubeConnector(app, "Android", false).ultimoVideo();
        assertEquals("andr13", nuevo.getId());
        assertNull(new YoutubeConnector(app, "Android", false).ultimoVideo());
    }

    //Paginar por fecha: la consulta incluye el video de esa fecha, que se descarta; la misma conexion vuelve a la primera sin filtros
    @Test
    public void paginaPorFechaSinRepetir() {
        YoutubeConnector conector = new YoutubeConnector(app, "Android", false);
        ArrayList<Video> primera = conector.obtenerVideos(null);
        assertEquals(10, primera.size());
        assertEquals("andr04", primera.get(9).getId());
        assertEquals(stubs.Servidores.youtube.raiz + "vi/andr04/maxresdefault.jpg", primera.get(9).getUrlImagen());
        ArrayList<Video> segunda = conector.obtenerVideos(primera.get(9).getFecha());
        assertEquals(3, segunda.size());
        assertEquals("andr03", segunda.get(0).getId());
        assertEquals("andr13", conector.obtenerVideos(null).get(0).getId());
        assertEquals(6, conector.busquedaVideo("trucos", null).size());
        assertEquals(10, conector.obtenerVideos(null).size());
    }

    //Lista de reproduccion: ids de video, sin los borrados, y vuelve a la primera pagina cuando el token se vacia
    @Test
    public void listaDeReproduccion() {
        Utils.posicionMenu = 2;
        YoutubeConnector conector = new YoutubeConnector(app, "Android", true);
        assertEquals("pln01", conector.obtenerPlayList().get(0).getId());
        assertEquals(3, conector.obtenerPlayList().size());
        Utils.posicionToken = "";
        assertEquals("pln01", conector.obtenerPlayList().get(0).getId());

        Utils.posicionMenu = 3;
        Utils.posicionToken = "";
        ArrayList<Video> conBorrado = new YoutubeConnector(app, "Android", true).obtenerPlayList();
        assertEquals(Arrays.asList("plr01", "plr02"), Arrays.asList(conBorrado.get(0).getId(), conBorrado.get(1).getId()));
        assertEquals(2, conBorrado.size());
    }
}
