/*
 * Gets a push registration id for a sender and caches it in the app's private preferences so that
 * later calls can answer at once. registerIfNeeded answers synchronously when an id is cached.
 * Otherwise it starts a background task whose result reaches the handler on the main thread.
 * isNewRegistration tells the two paths apart, and only an IOException from registration becomes
 * onFailure.
 */
package com.jaldevo.Notificaciones;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jaldevo.Comun.Utils;

import java.io.IOException;

//Obtiene el id de registro de los mensajes push una sola vez y lo guarda en las preferencias
public class GCMClientManager {

    private static final String PROPERTY_REG_ID = "registration_id";

    private Activity activity;
    private String senderId;

    /**
     * Subclasses must implement onSuccess; onFailure logs the message unless overridden.
     */
    public static abstract class RegistrationCompletedHandler {
        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        public void onFailure(String ex) {
            Log.e("GCMClientManager", "Registro fallido: " + ex);
        }
    }

    public GCMClientManager(Activity activity, String senderId) {
        this.activity = activity;
        this.senderId = senderId;
    }

    //Con un id ya guardado se responde con él; si no, se pide uno fuera del hilo principal
    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        final SharedPreferences prefs = activity.getSharedPreferences(Utils.PREFERENCIAS, Context.MODE_PRIVATE);
        String regId = prefs.getString(PROPERTY_REG_ID, "");
        // The empty-string default means no id has been stored yet.
        if (!regId.isEmpty()) {
            handler.onSuccess(regId, false);
            return;
        }
        new AsyncTask<Void, Void, String>() {
            String error;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    String id = GoogleCloudMessaging.getInstance(activity).register(senderId);
                    // commit writes synchronously on this background thread. If the write fails,
                    // the id is still returned but is not cached, so the next call registers
                    // again.
                    prefs.edit().putString(PROPERTY_REG_ID, id).commit();
                    return id;
                } catch (IOException e) {
                    // The message may be null, and onFailure then receives null.
                    error = e.getMessage();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String id) {
                if (id != null) handler.onSuccess(id, true);
                else handler.onFailure(error);
            }
        }.execute();
    }
}
