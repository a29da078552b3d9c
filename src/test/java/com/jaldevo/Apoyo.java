package com.jaldevo;

import android.os.Looper;

import com.jaldevo.Comun.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.Servidores;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

//Base de las pruebas: servidores de stubs/ en marcha y el estado estatico de la app como al arrancar
@RunWith(RobolectricTestRunner.class)
public abstract class Apoyo {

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
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    //Deja correr el hilo principal y las tareas en segundo plano hasta que se cumpla la condicion
    public static void esperar(Callable<Boolean> condicion) throws Exception {
        long limite = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.call()) return;
            Thread.sleep(20);
        }
        fail("La condicion no se cumplio a tiempo");
    }
}
