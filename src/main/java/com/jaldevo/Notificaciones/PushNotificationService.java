package com.jaldevo.Notificaciones;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.jaldevo.BD.AdaptadorBD;
import com.jaldevo.Comun.Utils;
import com.jaldevo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Set;

/**
 * Shows a big-picture notification for a new video, but only when notifications are enabled and
 * the video's channel is one the user follows.
 */
public class PushNotificationService extends GcmListenerService {
    //Método que recibe el payload que envia el servidor
    @Override
    public void onMessageReceived(String from, Bundle data) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A null set means "canales_actualizar" was never saved, so the channel list stored in the
        // database is used instead.
        Set<String> selections = pref.getStringSet("canales_actualizar", null);
        boolean notificaciones = pref.getBoolean("notificaciones", false);
        String titulo, idVideo, nombreCanal;
        int idCanal;
        // With notifications off, the message is dropped without being parsed.
        if(notificaciones) {
            titulo = data.getString("titulo");
            idVideo = data.getString("idVideo");
            nombreCanal = data.getString("nombreCanal");
            // A missing or non-numeric "idCanal" throws NumberFormatException here, before any
            // notification is built.
            idCanal = Integer.parseInt(data.getString("idCanal"));
            if (selections==null){
                AdaptadorBD bd = new AdaptadorBD(getApplicationContext());
                bd.open();
                ArrayList<String> canales = bd.obtenerCanalesSeleccionados();
                bd.close();
                for(int j=0;j<canales.size();j++) {
                    if (canales.get(j).equals(nombreCanal)) {
                        descargarImagen(titulo, idVideo, idCanal);
                        break;
                    }
                }
            } else {
                // The iteration order of the Set does not matter: the first matching name triggers
                // one notification and then the loop stops.
                for (int i = 0; i < selections.size(); i++) { //Mientras haya canales a actualizar...
                    /*Si el canal del video es igual a un canal establecido en "canales_actualizar", se avisará*/
                    if (selections.toArray()[i].equals(nombreCanal)) {
                        descargarImagen(titulo, idVideo, idCanal);
                        break; //Salimos del bucle
                    }
                }
            }
        }
    }

    /**
     * loadImageSync blocks the calling thread until the thumbnail is downloaded or fails, and only
     * then is the notification posted.
     */
    public void descargarImagen (String titulo, String idVideo, int idCanal){
        /*  CREAR LA NOTIFICACIÓN:
         * - Título
         * - Imagen de fondo
        *  - Acción al clicar notificación = Abrir video en youtube
        */
        Context contexto = getApplicationContext();
        // ImageLoader is a process-wide singleton, so it is configured only the first time a
        // message arrives.
        if (!ImageLoader.getInstance().isInited()) { //Si no hay instancia de ImageLoader...
            /*Establecer las opciones de visualización*/
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
                    .build();
            /*Configuración por defecto*/
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(contexto)
                    .defaultDisplayImageOptions(options)
                    .build();
            ImageLoader.getInstance().init(config); //Crear instancia
        }
        // If the download fails, the bitmap can be null, and it is passed to the notification as
        // it is.
        Bitmap imagenVideo = ImageLoader.getInstance().loadImageSync(cambiarUrl(idVideo));
        notificar(contexto, titulo, idVideo, idCanal, imagenVideo);
    }

    public void notificar (Context contexto, String titulo, String idVideo, int idCanal, Bitmap imagen){

        //Estilo de video e imagen
        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
        notiStyle.setBigContentTitle(titulo);
        notiStyle.setSummaryText("Se ha subido un nuevo video");
        notiStyle.bigPicture(imagen);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(contexto)
                        .setSmallIcon(R.drawable.youtube_noti)
                        .setLargeIcon(Utils.drawableToBitmap(contexto.getResources().getDrawable(R.drawable.jaldevo)))
                        .setContentTitle(titulo)
                        .setContentText("Se ha subido un nuevo video")
                        .setTicker("Nuevo vídeo disponible")
                        .setAutoCancel(true)
                        .setStyle(notiStyle);

        //Luces de la notificación: (ledARGB, ledOnMS, ledOffMS)
        mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        // The LED uses the brand colour and blinks 1500 ms on and 1500 ms off.
        mBuilder.setLights(contexto.getResources().getColor(R.color.Jaldevo), 1500, 1500);

        /* Acción, es decir, qué mostrar cuando la notificación sea pulsada*/
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("vnd.youtube://"+idVideo));

        // The data URI is part of Intent equality, so each video id gets its own PendingIntent
        // even though the request code is always 0.
        PendingIntent contIntent = PendingIntent.getActivity(
                contexto, 0, intent, 0);
        mBuilder.setContentIntent(contIntent);
        // Get an instance of the NotificationManager service
        NotificationManager mNotificationManager = (NotificationManager) contexto .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the channel id, so a new video from the same channel replaces
        // that channel's previous notification, while different channels stack.
        mNotificationManager.notify(idCanal, mBuilder.build()); //Mostrar notificación
    }

    //Método para construir la URL de la miniatura del video:
    //"https://i.ytimg.com/vi/-Y7lmdxyOb0/maxresdefault.jpg"
    public String cambiarUrl(String idVideo){
        // Only the scheme, host and "vi" segment of this sample URL are reused. Its video id is
        // discarded.
        String urlImagen = "https://i.ytimg.com/vi/-Y7lmdxyOb0/maxresdefault.jpg";
        String[] partesUrl = urlImagen.split("/");
        String finalUrl = "maxresdefault.jpg"; //Quiero que sea la mayor resolución posible para notificaciones

        urlImagen =  partesUrl[0]+"//"+partesUrl[2]+"/"+partesUrl[3]+"/"+idVideo+"/"+finalUrl;   //https://i.ytimg.com/vi/IJw1USl_YT4/maxresdefault.jpg
        return urlImagen;
    }
}
