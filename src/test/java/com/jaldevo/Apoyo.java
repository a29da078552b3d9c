package com.jaldevo;

import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.jaldevo.BD.AdaptadorBD;
import com.jaldevo.Comun.Noticia;
import com.jaldevo.Comun.Utils;
import com.jaldevo.Comun.Video;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.Servidores;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

//Base de las pruebas: servidores de stubs/ en marcha y el estado estatico de la app como al arrancar
@RunWith(RobolectricTestRunner.class)
public abstract class Apoyo {

    private static final List<ActivityController<MainActivity>> abiertas = new ArrayList<>();

    @Before
    public void arrancarServidores() throws Exception {
        Servidores.arrancar();
        Utils.video = false;
        Utils.guardados = false;
        Utils.busqueda = false;
        Utils.queryBusqueda = "";
        Utils.canalBusqueda = "";
        Utils.posicionMenu = 0;
        Utils.primeraCarga = false;
        Utils.temporizador = false;
        Utils.canalCategorias = "";
        Utils.categoriaSeleccionada = "";
        Utils.canalActual = "";
        Utils.posicionToken = "";
        Utils.cambiarCanal = "";
    }

    @After
    public void pararImagenes() {
        //Las pantallas de esta prueba se cierran: sus tareas tardias no vuelven a dibujar listas en la siguiente
        for (ActivityController<MainActivity> c : abiertas) c.pause().stop().destroy();
        abiertas.clear();
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    //Deja correr el hilo principal y las tareas en segundo plano hasta que se cumpla la condicion
    public static void esperar(Callable<Boolean> condicion) throws Exception {
        long limite = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.call()) return;
            Thread.sleep(20);
        }
        fail("La condicion no se cumplio a tiempo");
    }

    //Canales elegidos en este orden, como los deja la pantalla de eleccion
    public static void elegir(String... canales) {
        AdaptadorBD bd = new AdaptadorBD(RuntimeEnvironment.getApplication()).open();
        for (int i = 0; i < canales.length; i++) bd.actualizarPosicionCanal(canales[i], i + 1);
        bd.close();
        RuntimeEnvironment.getApplication().getSharedPreferences(Utils.PREFERENCIAS, Context.MODE_PRIVATE)
                .edit().putBoolean("eleccion", true).commit();
    }

    public static MainActivity principal(String... canales) throws Exception {
        elegir(canales);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        abiertas.add(c);
        MainActivity a = c.get();
        esperar(() -> a.busqueda != null);
        return a;
    }

    public static FragmentNoticias pagina(MainActivity a, int posicion) {
        return (FragmentNoticias) a.adapter.instantiateItem(a.pager, posicion);
    }

    //Pulsa una fila del menu lateral
    public static void menu(MainActivity a, int posicion) {
        ((ListView) a.findViewById(R.id.menu)).performItemClick(null, posicion, posicion);
    }

    //Alterna entre noticias y videos con el boton de la barra
    public static void modoVideo(MainActivity a) {
        a.onOptionsItemSelected(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.video));
    }

    public static boolean conImagenes(List<?> lista, int n) {
        if (lista.size() < n) return false;
        for (Object o : lista) {
            if (o instanceof Noticia && ((Noticia) o).getImagen() == null) return false;
            if (o instanceof Video && ((Video) o).getImagen() == null) return false;
        }
        return true;
    }

    //Tira hacia abajo de la lista, que el gesto pide en su principio: el SwipeRefreshLayout avisa a su listener
    public static void refrescar(FragmentNoticias f) throws Exception {
        llevarA(f, 0);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(f.refrescar)).onRefresh();
    }

    //Lleva la lista a su ultimo elemento, lo que pide la pagina siguiente
    public static void alFinal(FragmentNoticias f) {
        llevarA(f, f.lista.getAdapter().getCount() - 1);
    }

    //Pone la lista en esa posicion y la vuelve a colocar, lo que avisa a su listener de scroll
    private static void llevarA(FragmentNoticias f, int posicion) {
        f.lista.setSelection(posicion);
        f.lista.measure(0, 0);
        f.lista.layout(0, 0, 1080, 1920);
    }
}
