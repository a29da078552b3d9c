/*
 * Checks that a saved news item keeps its database copy in two cases: when it is saved again with
 * an image that cannot be loaded, and when the channel's offline news is replaced. Items are built
 * from JSON with an image URL on the stub web server plus a placeholder drawable. The first save
 * is polled for until it appears; the second gets a fixed wait.
 */
package com.jaldevo.BD;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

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
import static org.robolectric.Shadows.shadowOf;

public class AdaptadorBDTest extends Apoyo {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The image URL is the stub server root, a folder, the id and .png, for example root +
     * imagenes/7.png; the three-argument form takes another folder such as rotas/.
     */
    private static Noticia noticia(int id, String fecha) throws Exception {
        return noticia(id, fecha, "imagenes/");
    }

    private static Noticia noticia(int id, String fecha, String carpeta) throws Exception {
        Noticia n = new Noticia(new JSONObject().put("ID", id).put("Titulo", "N" + id).put("Fecha", fecha)
                .put("Imagen", Servidores.servicioWeb.raiz + carpeta + id + ".png"));
        n.setImagen(new ColorDrawable(0xff336699));
        return n;
    }

    //Una guardada sobrevive a volver a guardarla sin imagen y a reponer las offline del canal, aunque compartan id
    @Test
    public void lasGuardadasSobrevivenAlReponerLasOffline() throws Exception {
        // The loader is initialised before saving; the base class destroys it after each test.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        new AdaptadorBD(app).open().insertarNoticia(noticia(7, "2016-03-01 10:00:00"), "Android", 1);
        esperar(() -> {
            AdaptadorBD bd = new AdaptadorBD(app).open();
            int n = bd.obtenerNoticiasGuardadas("Android").size();
            bd.close();
            return n == 1;
        });

        //Volver a guardarla cuando su imagen no se puede cargar no pierde la copia guardada
        new AdaptadorBD(app).open().insertarNoticia(noticia(7, "2016-03-01 10:00:00", "rotas/"), "Android", 1);
        // No condition marks the second save as finished, so a fixed pause and a main-looper idle
        // give it time to complete before the check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        AdaptadorBD bd = new AdaptadorBD(app).open();
        assertEquals(1, bd.obtenerNoticiasGuardadas("Android").size());
        // Android gets two offline batches, and only the second one, ids 9 and 10, remains. It is
        // ordered newest date first, so 10 comes before 9. The Apple batch is counted on its own.
        bd.insertarNoticiasOffline(new ArrayList<>(Arrays.asList(noticia(7, "2016-03-01 10:00:00"), noticia(8, "2016-03-02 10:00:00"))), "Android");
        bd.insertarNoticiasOffline(new ArrayList<>(Arrays.asList(noticia(9, "2016-03-03 10:00:00"), noticia(10, "2016-03-04 10:00:00"))), "Android");
        bd.insertarNoticiasOffline(new ArrayList<>(Arrays.asList(noticia(11, "2016-03-05 10:00:00"))), "Apple");

        ArrayList<Noticia> offline = bd.obtenerNoticiasOffline("Android");
        assertEquals(2, offline.size());
        assertEquals(10, offline.get(0).getId());
        assertEquals(9, offline.get(1).getId());
        // Id 7 was in the replaced batch, yet the saved copy and its title N7 are still there.
        assertEquals(7, bd.obtenerNoticiasGuardadas("Android").get(0).getId());
        assertEquals("N7", bd.obtenerNoticiasGuardadas("Android").get(0).getTitulo());
        assertEquals(1, bd.obtenerNoticiasOffline("Apple").size());
        bd.close();
    }
}
