/*
 * Sends a push registration id to the app's SOAP web service in one blocking registrarDispositivo
 * call on the calling thread. Any failure is only printed, so the caller gets no signal of success
 * or failure.
 */
package com.jaldevo.Notificaciones;

import android.app.Activity;
import android.util.Log;

import com.jaldevo.Comun.Utils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

//Envia el id de registro push al servicio web de la app
public class Controller {

    public static void register(Activity activity, String registrationId) {
        SoapObject request = new SoapObject(Utils.NAMESPACE, "registrarDispositivo");
        request.addProperty("idRegistro", registrationId);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Utils.URL);
        try {
            // The SOAP action is the service URL followed by the operation name.
            transporte.call(Utils.URL + "/registrarDispositivo", envelope);
            Log.d("Controller", "Registro en el servidor: " + envelope.getResponse());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
