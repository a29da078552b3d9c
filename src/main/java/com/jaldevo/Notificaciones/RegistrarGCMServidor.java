/*
 * Runs Controller.register on a background thread with the stored activity and the first execute
 * argument, always reports true, and does nothing with that result afterwards.
 */
package com.jaldevo.Notificaciones;

import android.app.Activity;
import android.os.AsyncTask;

public class RegistrarGCMServidor extends AsyncTask<String,Integer,Boolean> {
    Activity activity;
    public RegistrarGCMServidor(Activity activity){
        this.activity=activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // Requires at least one execute argument, or params[0] throws.
        Controller.register(activity, params[0]);    //Control del 'registro' en el servidor
        return true;
    }

    @Override
    protected void onPreExecute(){
    }

    @Override
    protected void onPostExecute(Boolean result){
    }
}
