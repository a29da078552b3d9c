package com.jaldevo.Comun;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jaldevo.Apoyo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class YoutubeConnectorTest extends Apoyo {

    private final Context app = RuntimeEnvironment.getApplication();

    //J18: la primera consulta solo anota la fecha; un video mas nuevo que la anotada se devuelve una vez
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

    //Paginar por fecha: la consulta incluye el video de esa fecha, que se descarta
    @Test
    public void paginaPorFechaSinRepetir() {
        ArrayList<Video> primera = new YoutubeConnector(app, "Android", false).obtenerVideos(null);
        assertEquals(10, primera.size());
        assertEquals("andr04", primera.get(9).getId());
        assertEquals(stubs.Servidores.youtube.raiz + "vi/andr04/maxresdefault.jpg", primera.get(9).getUrlImagen());
        ArrayList<Video> segunda = new YoutubeConnector(app, "Android", false).obtenerVideos(primera.get(9).getFecha());
        assertEquals(3, segunda.size());
        assertEquals("andr03", segunda.get(0).getId());
    }
}
