package com.jaldevo.BD;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.jaldevo.Apoyo;
import com.jaldevo.Comun.Noticia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.Servidores;

import static org.junit.Assert.assertEquals;

public class AdaptadorBDTest extends Apoyo {

    private final Context app = RuntimeEnvironment.getApplication();

    private static Noticia noticia(int id, String fecha) throws Exception {
        Noticia n = new Noticia(new JSONObject().put("ID", id).put("Titulo", "N" + id).put("Fecha", fecha)
                .put("Imagen", Servidores.servicioWeb.raiz + "imagenes/" + id + ".png"));
        n.setImagen(new ColorDrawable(0xff336699));
        return n;
    }

    //Reponer las noticias sin conexion de un canal no toca las guardadas, aunque compartan id
    @Test
    public void lasGuardadasSobrevivenAlReponerLasOffline() throws Exception {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        new AdaptadorBD(app).open().insertarNoticia(noticia(7, "2016-03-01 10:00:00"), "Android", 1);
        esperar(() -> {
            AdaptadorBD bd = new AdaptadorBD(app).open();
            int n = bd.obtenerNoticiasGuardadas("Android").size();
            bd.close();
            return n == 1;
        });

        AdaptadorBD bd = new AdaptadorBD(app).open();
        bd.insertarNoticiasOffline(new ArrayList<>(Arrays.asList(noticia(7, "2016-03-01 10:00:00"), noticia(8, "2016-03-02 10:00:00"))), "Android");
        bd.insertarNoticiasOffline(new ArrayList<>(Arrays.asList(noticia(9, "2016-03-03 10:00:00"), noticia(10, "2016-03-04 10:00:00"))), "Android");
        bd.insertarNoticiasOffline(new ArrayList<>(Arrays.asList(noticia(11, "2016-03-05 10:00:00"))), "Apple");

        ArrayList<Noticia> offline = bd.obtenerNoticiasOffline("Android");
        assertEquals(2, offline.size());
        assertEquals(10, offline.get(0).getId());
        assertEquals(9, offline.get(1).getId());
        assertEquals(7, bd.obtenerNoticiasGuardadas("Android").get(0).getId());
        assertEquals("N7", bd.obtenerNoticiasGuardadas("Android").get(0).getTitulo());
        assertEquals(1, bd.obtenerNoticiasOffline("Apple").size());
        bd.close();
    }
}
