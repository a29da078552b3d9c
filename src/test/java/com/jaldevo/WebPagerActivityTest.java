/*
 * Tests the news reader WebPagerActivity and the links inside it. abrirLector opens the reader
 * from a tap in the Android tab of MainActivity. It keeps the main activity, the reader's intent
 * and its controller in fields, so tests can reuse the intent or recreate the reader. pagina waits
 * for the pager fragment at a position and for its WebView to receive HTML. Links are followed by
 * calling the WebViewClient's shouldOverrideUrlLoading directly, and external ACTION_VIEW intents
 * are fed to the reader to check the news, channel and colour it resolves.
 */
package com.jaldevo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaldevo.Comun.Utils;
import com.jaldevo.WebPager.WebPagerActivity;
import com.jaldevo.WebPager.WebviewActivity;
import com.jaldevo.WebPager.webPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.Servidores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPagerActivityTest extends Apoyo {

    /**
     * Set by abrirLector and read later to switch tabs and to deliver the reader's result.
     */
    private MainActivity principal;
    private Intent lector;
    private ActivityController<WebPagerActivity> controlador;

    //Abre el lector tocando la noticia de la posicion dada en la pestaña de Android
    private WebPagerActivity abrirLector(int posicion) throws Exception {
        // Android is the second chosen channel, so its tab is at index 1.
        principal = principal("Música", "Android");
        principal.pager.setCurrentItem(1);
        final FragmentNoticias f = pagina(principal, 1);
        esperar(() -> conImagenes(f.noticias, 10));
        f.lista.performItemClick(null, posicion, posicion);
        ShadowActivity.IntentForResult pedido = shadowOf(principal).getNextStartedActivityForResult();
        // The reader is started for a result with request code 2, and onActivityResult later
        // receives that same code.
        assertEquals(2, pedido.requestCode);
        lector = shadowOf(principal).getNextStartedActivity();
        // setup takes the reader through create, start and resume; the controller is kept so the
        // reader can be recreated.
        controlador = Robolectric.buildActivity(WebPagerActivity.class, lector).setup();
        return controlador.get();
    }

    static WebView pagina(WebPagerActivity w, int posicion) throws Exception {
        // The tag is the one FragmentPagerAdapter gives its fragments: the pager id followed by
        // the position.
        esperar(() -> w.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + posicion) != null);
        WebView web = (WebView) w.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + posicion).getView();
        // The page counts as ready once HTML has been loaded into it.
        esperar(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return web;
    }

    //El lector abre en la noticia tocada con titulo, autor y contenido, en la letra de los ajustes; deslizar muestra la siguiente
    @Test
    public void leerUnaNoticiaYPasarALaSiguiente() throws Exception {
        // The font size is stored as text and becomes the WebView's default font size, 21.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("letra", "21").commit();
        WebPagerActivity w = abrirLector(0);
        WebView web = pagina(w, 0);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Actualización de sistema 24 disponible"));
        assertTrue(html.contains("Publicado por Redacción hace "));
        // The content went through the same YouTube embedding that FragmentWebviewTest covers.
        assertTrue(html.contains("src=\"https://www.youtube.com/embed/dQw4w9WgXcQ\""));
        assertEquals(21, web.getSettings().getDefaultFontSize());

        ((webPager) w.findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(shadowOf(pagina(w, 1)).getLastLoadDataWithBaseURL().data.contains("Nuevo móvil 23 con pantalla grande"));

        //Los ids vacios antes de la posicion elegida no la desplazan
        Intent conVacios = new Intent(lector).putExtra("Noticias", new ArrayList<>(Arrays.asList(0, 124, 123, 122))).putExtra("Posicion", 2);
        WebPagerActivity w2 = Robolectric.buildActivity(WebPagerActivity.class, conVacios).setup().get();
        assertEquals(1, ((webPager) w2.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(shadowOf(pagina(w2, 1)).getLastLoadDataWithBaseURL().data.contains("Nuevo móvil 23 con pantalla grande"));
    }

    //Los enlaces del contenido: inicio de un canal, una entrada del canal y cualquier otra pagina
    @Test
    public void enlacesDentroDeUnaNoticia() throws Exception {
        WebPagerActivity w = abrirLector(1);
        WebView web = pagina(w, 1);

        // A link to an entry on the current channel's site opens a new reader holding only that
        // news id.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.canal1.example/android-3/");
        esperar(() -> shadowOf(w).peekNextStartedActivity() != null);
        Intent entrada = shadowOf(w).getNextStartedActivity();
        assertEquals(WebPagerActivity.class.getName(), entrada.getComponent().getClassName());
        assertEquals(Arrays.asList(103), entrada.getIntegerArrayListExtra("Noticias"));

        //Una entrada del sitio de otro canal se busca y se abre en ese canal
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.canal2.example/apple-2/");
        esperar(() -> shadowOf(w).peekNextStartedActivity() != null);
        Intent otroCanal = shadowOf(w).getNextStartedActivity();
        assertEquals(Arrays.asList(129), otroCanal.getIntegerArrayListExtra("Noticias"));
        assertEquals("Apple", otroCanal.getStringExtra("Canal"));
        // The other channel's name and colour string travel with the intent.
        assertEquals("41cbbc", otroCanal.getStringExtra("ColorString"));

        // A link outside the channel sites opens in the plain WebviewActivity, which loads the
        // same address.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://otra.example/pagina");
        Intent otra = shadowOf(w).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), otra.getComponent().getClassName());
        WebviewActivity pagina = Robolectric.buildActivity(WebviewActivity.class, otra).setup().get();
        WebView vista = (WebView) ((ViewGroup) pagina.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://otra.example/pagina", shadowOf(vista).getLastLoadedUrl());

        //Girado, el lector que se cierra es el nuevo
        principal.pager.setCurrentItem(0);
        // recreate destroys and rebuilds the reader, as a rotation does, and the link must close
        // the new instance.
        WebPagerActivity girado = controlador.recreate().get();
        WebView nueva = pagina(girado, 1);
        // A link to a channel's home page closes the reader with RESULT_OK and puts the channel
        // name in Utils.cambiarCanal.
        shadowOf(nueva).getWebViewClient().shouldOverrideUrlLoading(nueva, "http://www.canal1.example/");
        assertTrue(girado.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(girado).getResultCode());
        assertEquals("Android", Utils.cambiarCanal);
        // With request code 2 and RESULT_OK, the main activity switches its pager to that
        // channel's tab, index 1.
        principal.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(1, principal.pager.getCurrentItem());
    }

    //Un enlace a una entrada del sitio de un canal abre el lector en esa noticia
    @Test
    public void enlaceExternoAbreLaNoticia() throws Exception {
        Intent enlace = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tutecnomundo.com/android-5/"));
        // The reader resolves the entry, starts another reader with id 105 for Android, and
        // finishes itself.
        WebPagerActivity w = Robolectric.buildActivity(WebPagerActivity.class, enlace).setup().get();
        esperar(() -> shadowOf(w).peekNextStartedActivity() != null);
        Intent noticia = shadowOf(w).getNextStartedActivity();
        assertEquals(Arrays.asList(105), noticia.getIntegerArrayListExtra("Noticias"));
        assertEquals("Android", noticia.getStringExtra("Canal"));
        assertTrue(w.isFinishing());

        WebPagerActivity lector = Robolectric.buildActivity(WebPagerActivity.class, noticia).setup().get();
        assertTrue(shadowOf(pagina(lector, 0)).getLastLoadDataWithBaseURL().data.contains("Nuevo móvil 5 con pantalla grande"));

        //Un sitio que no es de ningun canal toma el color por defecto; la portada de un canal no abre ninguna noticia
        int peticiones = Servidores.servicioWeb.peticiones;
        WebPagerActivity otro = Robolectric.buildActivity(WebPagerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.otrositio.com/algo/"))).setup().get();
        // A site that belongs to no channel keeps the default status bar colour.
        assertEquals(Color.parseColor("#66bb53"), otro.getWindow().getStatusBarColor());
        WebPagerActivity portada = Robolectric.buildActivity(WebPagerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tuapplemundo.com"))).setup().get();
        // A channel's home page still makes two requests to the service; once they and any
        // callbacks have run, no activity has been started.
        esperar(() -> Servidores.servicioWeb.peticiones == peticiones + 2);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(portada).getNextStartedActivity());
    }
}
