/*
 * Drives MainActivity end to end under Robolectric against stub servers: news and video lists per
 * channel tab, paging, refresh, search, side-menu sections, favourites, back handling and offline
 * use. Each test starts the activity through helpers inherited from Apoyo, takes the
 * FragmentNoticias of a tab, and waits on a condition before asserting, because the lists fill
 * from background requests. Request counters on Servidores.servicioWeb show whether a step reached
 * the server. The two private helpers open the database to read what it has stored for the Android
 * channel.
 */
package com.jaldevo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.jaldevo.BD.AdaptadorBD;
import com.jaldevo.Comun.Noticia;
import com.jaldevo.Comun.Utils;
import com.jaldevo.Comun.Video;
import com.jaldevo.Comun.YoutubeConnector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.Servidores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends Apoyo {

    //Una pestaña por canal elegido, en orden, con los colores del primero y su menu lateral
    @Test
    public void pestañasEnElOrdenElegido() throws Exception {
        // Setting the first-load flag makes the activity show its welcome view, which the test
        // first sees attached and later removed.
        Utils.primeraCarga = true;
        // Música is chosen first and Android second, so tab 0 is Música.
        MainActivity a = principal("Música", "Android");
        final FragmentNoticias f = pagina(a, 0);
        esperar(() -> conImagenes(f.noticias, 3) && !Utils.primeraCarga);
        assertTrue(a.bienvenida.getParent() != null);
        // Advancing the main looper by four seconds lets the delayed removal of the welcome view
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals(null, a.bienvenida.getParent());
        PagerSlidingTabStrip tabs = a.findViewById(R.id.tabs);
        // The tab strip keeps its tabs in a LinearLayout as its first child, one TextView per
        // chosen channel, so reading them in order gives the channel order.
        LinearLayout contenedor = (LinearLayout) tabs.getChildAt(0);
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < contenedor.getChildCount(); i++) titulos.add(((TextView) contenedor.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("Música", "Android"), titulos);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The toolbar takes the colour of the first chosen channel, Música.
        assertEquals(a.getResources().getColor(R.color.Musica), ((ColorDrawable) toolbar.getBackground()).getColor());
        ListView menu = a.findViewById(R.id.menu);
        assertEquals(Utils.setDatosMenu().length, menu.getAdapter().getCount());
        assertEquals("Conciertos", menu.getAdapter().getItem(3));
    }

    //Las 10 noticias mas nuevas, las siguientes al llegar al final, y refrescar las vuelve a traer
    @Test
    public void noticiasDelCanalPaginadasYRefrescadas() throws Exception {
        MainActivity a = principal("Android");
        final FragmentNoticias f = pagina(a, 0);
        // The first page holds 10 items, and the wait also needs their images.
        esperar(() -> conImagenes(f.noticias, 10));
        assertEquals(10, f.noticias.size());
        assertEquals("Actualización de sistema 24 disponible", f.noticias.get(0).getTitulo());
        TextView fecha = f.lista.getAdapter().getView(0, null, f.lista).findViewById(R.id.txtFecha);
        assertTrue(fecha.getText().toString().startsWith("Hace "));

        alFinal(f);
        esperar(() -> conImagenes(f.noticias, 20));
        // Ids strictly fall down the list, so the second page was appended after the first with no
        // repeat and no reordering.
        for (int i = 1; i < f.noticias.size(); i++) assertTrue(f.noticias.get(i).getId() < f.noticias.get(i - 1).getId());
        assertEquals("Nuevo móvil 5 con pantalla grande", f.noticias.get(19).getTitulo());
        //La ultima pagina, de 4, tambien termina: la rueda se oculta
        alFinal(f);
        esperar(() -> conImagenes(f.noticias, 24) && f.progreso.getVisibility() == View.GONE);

        refrescar(f);
        // After a refresh only the first page remains: the 24 items shrink back to 10 and the
        // newest title is first again.
        esperar(() -> f.noticias.size() == 10 && !f.refrescando);
        assertEquals("Actualización de sistema 24 disponible", f.noticias.get(0).getTitulo());
    }

    //Una busqueda muestra solo lo que coincide; sin coincidencias, un aviso
    @Test
    public void busquedaDeNoticias() throws Exception {
        MainActivity a = principal("Android");
        // The query is submitted through the SearchView, and every listed title must contain the
        // term.
        a.busqueda.setQuery("pantalla", true);
        final FragmentNoticias f = pagina(a, 0);
        esperar(() -> conImagenes(f.noticias, 10) && f.lista.getAdapter().getCount() == 10);
        for (Noticia n : f.noticias) assertTrue(n.getTitulo().contains("pantalla"));

        a.busqueda.setQuery("inexistente", true);
        // With no matches the list empties and a toast explains why.
        esperar(() -> "No hay resultados que coincidan con la busqueda".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, pagina(a, 0).noticias.size());
    }

    //Una seccion del menu lateral muestra solo sus noticias, y la pagina siguiente al llegar al final
    @Test
    public void seccionDelMenuLateral() throws Exception {
        MainActivity a = principal("Android");
        // Menu row 4 opens the "Moviles" section, which has 12 items: 10 on the first page and 2
        // on the second.
        menu(a, 4);
        assertEquals("Moviles", a.getSupportActionBar().getTitle());
        final FragmentNoticias f = pagina(a, 0);
        esperar(() -> conImagenes(f.noticias, 10));
        alFinal(f);
        esperar(() -> conImagenes(f.noticias, 12));
        assertEquals(12, f.noticias.size());
        for (Noticia n : f.noticias) assertTrue(n.getTitulo().startsWith("Nuevo móvil"));
        //Tras la ultima pagina el servicio no tiene mas: la rueda pequeña se oculta
        int peticiones = Servidores.servicioWeb.peticiones;
        alFinal(f);
        // The wait needs a new request, so the third scroll did reach the service; the count stays
        // at 12 because nothing more came back.
        esperar(() -> Servidores.servicioWeb.peticiones > peticiones && f.progreso.getVisibility() == View.GONE);
        assertEquals(12, f.noticias.size());
    }

    //Mantener pulsada una noticia la guarda; Favoritos la lista con el aviso; mantenerla alli la quita
    @Test
    public void favoritosDeNoticias() throws Exception {
        MainActivity a = principal("Android");
        final FragmentNoticias f = pagina(a, 0);
        esperar(() -> conImagenes(f.noticias, 10));
        // The listener is invoked directly on position 0, so no row view is needed.
        f.lista.getOnItemLongClickListener().onItemLongClick(f.lista, null, 0, 0);
        assertEquals("Noticia añadida a favoritos", ShadowToast.getTextOfLatestToast());
        esperar(() -> guardadas().size() == 1);

        menu(a, 1);
        FragmentNoticias favoritos = pagina(a, 0);
        // Favourites lists 2 items: the one just saved, id 124, first, and an older one whose
        // title starts with "Para eliminar".
        assertEquals(2, favoritos.noticias.size());
        assertEquals(124, favoritos.noticias.get(0).getId());
        assertTrue(favoritos.noticias.get(1).getTitulo().startsWith("Para eliminar"));

        // Long-clicking in Favourites removes the item at position 0, leaving one row, and
        // afterwards the database holds nothing for Android.
        favoritos.lista.getOnItemLongClickListener().onItemLongClick(favoritos.lista, null, 0, 0);
        assertEquals(1, favoritos.noticias.size());
        assertTrue(favoritos.noticias.get(0).getTitulo().startsWith("Para añadir"));
        assertEquals(0, guardadas().size());
    }

    private static List<Noticia> guardadas() {
        // Opens its own connection and closes it after reading, so each check sees the current
        // stored rows and no connection stays open between calls.
        AdaptadorBD bd = new AdaptadorBD(RuntimeEnvironment.getApplication()).open();
        List<Noticia> l = bd.obtenerNoticiasGuardadas("Android");
        bd.close();
        return l;
    }

    //Modo video: los videos del canal, los mas nuevos primero, la pagina siguiente sin repetir, y un toque abre el video
    @Test
    public void videosDelCanal() throws Exception {
        MainActivity a = principal("Android");
        ListView menu = a.findViewById(R.id.menu);
        // The news-mode row count is kept so the test can check that video mode swaps in a
        // different menu.
        int filasNoticias = menu.getCount();
        modoVideo(a);
        assertEquals(Utils.setDatosMenu().length, menu.getCount());
        assertTrue(menu.getCount() != filasNoticias);
        final FragmentNoticias f = pagina(a, 0);
        esperar(() -> conImagenes(f.videos, 10));
        assertEquals("andr13", f.videos.get(0).getId());
        alFinal(f);
        esperar(() -> conImagenes(f.videos, 13));
        // The set catches repeats across pages: 13 distinct ids among 13 items means the second
        // page added 3 new videos.
        HashSet<String> ids = new HashSet<>();
        for (int i = 0; i < f.videos.size(); i++) {
            ids.add(f.videos.get(i).getId());
            // Dates strictly fall, so videos stay newest first across both pages.
            if (i > 0) assertTrue(f.videos.get(i).getFecha().getValue() < f.videos.get(i - 1).getFecha().getValue());
        }
        assertEquals(13, ids.size());
        //Si la peticion de videos falla, las tareas no se caen y la lista se queda como estaba
        YoutubeConnector.ROOT_URL = "http://127.0.0.1:1/";
        // Each task's doInBackground runs synchronously on the test thread; the asserted booleans
        // are what each one returns on a failed request, and none of them throws.
        assertTrue(f.new ObtenerVideos(a).doInBackground());
        assertFalse(f.new ObtenerVideosBusqueda(a).doInBackground());
        assertFalse(f.new ObtenerListaVideos(a).doInBackground());
        assertEquals(13, f.videos.size());

        // Tapping the first video, andr13, starts an intent whose data is the vnd.youtube scheme
        // followed by that id.
        f.lista.performItemClick(null, 0, 0);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals("vnd.youtube://andr13", video.getDataString());
    }

    //Una busqueda en modo video lista solo los videos que coinciden
    @Test
    public void busquedaDeVideos() throws Exception {
        MainActivity a = principal("Android");
        modoVideo(a);
        a.busqueda.setQuery("trucos", true);
        final FragmentNoticias f = pagina(a, 0);
        // Six videos match "trucos", and the wait needs all six with images.
        esperar(() -> conImagenes(f.videos, 6));
        assertEquals(6, f.videos.size());
        for (Video v : f.videos) assertTrue(v.getTitulo().startsWith("Trucos de Android"));
    }

    //Una seccion de videos abre su lista de reproduccion, pagina a pagina
    @Test
    public void seccionDeVideos() throws Exception {
        MainActivity a = principal("Android");
        modoVideo(a);
        // In video mode, row 2 is a playlist section whose ids pln01 to pln13 arrive in order over
        // two pages.
        menu(a, 2);
        final FragmentNoticias f = pagina(a, 0);
        esperar(() -> conImagenes(f.videos, 10));
        assertEquals("pln01", f.videos.get(0).getId());
        alFinal(f);
        esperar(() -> conImagenes(f.videos, 13));
        assertEquals("pln13", f.videos.get(12).getId());
        // After the last playlist page, the page token is cleared.
        assertEquals(null, Utils.posicionToken);
    }

    //Guardar un video, verlo en Favoritos con el aviso y quitarlo
    @Test
    public void favoritosDeVideos() throws Exception {
        MainActivity a = principal("Android");
        modoVideo(a);
        final FragmentNoticias f = pagina(a, 0);
        esperar(() -> conImagenes(f.videos, 10));
        // Long-clicks position 1, the second video, andr12, which then heads Favourites.
        f.lista.getOnItemLongClickListener().onItemLongClick(f.lista, null, 1, 1);
        esperar(() -> videosGuardados().size() == 1);

        menu(a, 1);
        FragmentNoticias favoritos = pagina(a, 0);
        assertEquals(2, favoritos.videos.size());
        assertEquals("andr12", favoritos.videos.get(0).getId());
        assertTrue(favoritos.videos.get(1).getTitulo().startsWith("Para eliminar"));
        // The stored video keeps a date, which the adapter renders as relative time.
        TextView fecha = favoritos.lista.getAdapter().getView(1, null, favoritos.lista).findViewById(R.id.txtFecha);
        assertTrue(fecha.getText().toString().startsWith("Hace "));

        favoritos.lista.getOnItemLongClickListener().onItemLongClick(favoritos.lista, null, 0, 0);
        assertEquals(1, favoritos.videos.size());
        assertTrue(favoritos.videos.get(0).getTitulo().startsWith("Para añadir"));
        assertEquals(0, videosGuardados().size());
    }

    private static List<Video> videosGuardados() {
        AdaptadorBD bd = new AdaptadorBD(RuntimeEnvironment.getApplication()).open();
        List<Video> l = bd.obtenerVideosGuardados("Android");
        bd.close();
        return l;
    }

    //La ultima fila del menu lateral abre el sitio web
    @Test
    public void ultimaFilaAbreLaWeb() throws Exception {
        MainActivity a = principal("Android");
        // The last menu row is the website link.
        menu(a, Utils.setDatosMenu().length - 1);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.sitio-web.example/", web.getDataString());
    }

    //Atras una vez avisa y se queda; dos veces en 2 s sale
    @Test
    public void atrasDosVecesSale() throws Exception {
        MainActivity a = principal("Android");
        // The first press only warns; a second press within the window finishes the activity.
        a.onBackPressed();
        assertEquals("Pulse de nuevo para salir", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    //Sin red, la pestaña muestra las noticias que guardo el ultimo refresco, y refrescar avisa sin pedir nada
    @Test
    public void sinConexionLasNoticiasGuardadasAlRefrescar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notificaciones", false).commit();
        MainActivity a = principal("Android");
        final FragmentNoticias f = pagina(a, 0);
        esperar(() -> conImagenes(f.noticias, 10));
        refrescar(f);
        // Each check opens and closes the database, until the refresh has stored the 10 offline
        // news.
        esperar(() -> {
            AdaptadorBD bd = new AdaptadorBD(app).open();
            int n = bd.obtenerNoticiasOffline("Android").size();
            bd.close();
            return n == 10;
        });

        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int peticiones = Servidores.servicioWeb.peticiones;
        // A fresh activity with no network has to fill the tab from the offline rows rather than
        // from the service.
        MainActivity sinRed = principal("Android");
        FragmentNoticias offline = pagina(sinRed, 0);
        assertEquals(10, offline.noticias.size());
        assertEquals("Actualización de sistema 24 disponible", offline.noticias.get(0).getTitulo());
        refrescar(offline);
        assertEquals("No hay conexion a internet", ShadowToast.getTextOfLatestToast());
        // Gives any background task time to run and flushes the main looper before checking that
        // the request count has not moved.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(peticiones, Servidores.servicioWeb.peticiones);
    }
}
