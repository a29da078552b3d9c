/*
 * Tests push registration and push notifications. Starting MainActivity should send a registration
 * id once to the stub web service and keep it in the app preferences, unless notifications are
 * switched off. recibir feeds a RECEIVE message into PushNotificationService and reads back every
 * notification posted so far. Because of that, results depend on the order of calls and on
 * clearing the manager between cases.
 */
package com.jaldevo.Notificaciones;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jaldevo.Apoyo;
import com.jaldevo.Comun.Utils;
import com.jaldevo.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.List;

import stubs.Servidores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends Apoyo {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Sleeps, then drains the main looper, so background work and posted callbacks have had a
     * chance to run before the test asserts that nothing was sent.
     */
    private static void dejarTerminar() throws InterruptedException {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    //Al arrancar se obtiene un id y se envia una sola vez; con las notificaciones apagadas no se envia
    @Test
    public void registroDelIdAlArrancar() throws Exception {
        List<String> registros = Servidores.servicioWeb.registros;
        int antes = registros.size();
        MainActivity a = principal("Android");
        // The id sent to the server must equal the registration_id kept in the app's private
        // preferences.
        esperar(() -> registros.size() == antes + 1);
        String id = a.getSharedPreferences(Utils.PREFERENCIAS, Context.MODE_PRIVATE).getString("registration_id", "");
        assertEquals(id, registros.get(antes));
        assertTrue(pref.getBoolean("notificaciones", false));

        // A second start must not send the id again, so the count stays at antes + 1.
        principal("Android");
        dejarTerminar();
        assertEquals(antes + 1, registros.size());
    }

    @Test
    public void sinNotificacionesNoSeRegistra() throws Exception {
        pref.edit().putBoolean("notificaciones", false).commit();
        int antes = Servidores.servicioWeb.registros.size();
        principal("Android");
        dejarTerminar();
        assertEquals(antes, Servidores.servicioWeb.registros.size());
    }

    private List<Notification> recibir(String canal) throws Exception {
        // The extras carry a title, a video id, a channel name and a channel id; the channel name
        // decides whether anything is posted.
        Intent mensaje = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "servidor")
                .putExtra("titulo", "Video nuevo de " + canal).putExtra("idVideo", "abc123")
                .putExtra("nombreCanal", canal).putExtra("idCanal", "7");
        ServiceController<PushNotificationService> servicio = Robolectric.buildService(PushNotificationService.class, mensaje).create();
        // startCommand runs the service's handling of the message, and the wait ends once the
        // service stops itself.
        servicio.startCommand(0, 1);
        esperar(() -> shadowOf(servicio.get()).isStoppedBySelf());
        // The list holds every notification posted in this test so far, not only those from this
        // message.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    //Un mensaje de un canal seguido se notifica con su titulo; otro canal o las notificaciones apagadas, nada
    @Test
    public void notificacionDeUnCanalSeguido() throws Exception {
        elegir("Android");
        pref.edit().putBoolean("notificaciones", true).commit();
        // Android is followed and notifications are on, so a message for Apple posts nothing.
        assertTrue(recibir("Apple").isEmpty());
        List<Notification> avisos = recibir("Android");
        assertEquals(1, avisos.size());
        assertEquals("Video nuevo de Android", avisos.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void canalesANotificarDeLosAjustes() throws Exception {
        elegir("Android");
        // The canales_actualizar set takes precedence over the followed channel: Apple notifies
        // and Android posts nothing.
        pref.edit().putBoolean("notificaciones", true).putStringSet("canales_actualizar", Collections.singleton("Apple")).commit();
        assertTrue(recibir("Android").isEmpty());
        assertEquals(1, recibir("Apple").size());

        pref.edit().putBoolean("notificaciones", false).commit();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the earlier notifications so that the next empty result reflects only the
        // switched-off preference.
        nm.cancelAll();
        assertTrue(recibir("Apple").isEmpty());
    }
}
