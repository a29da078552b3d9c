/*
 * Stand-in for ksoap2's HttpTransportSE: POSTs a SOAP 1.1 envelope to the URL with the SOAPAction
 * header and reads the answer's XML into the envelope (the result, or a SoapFault).
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpTransportSE {

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] peticion = escribir((SoapObject) envelope.bodyOut).getBytes("UTF-8");
        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        conexion.setRequestMethod("POST");
        conexion.setDoOutput(true);
        conexion.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        conexion.setRequestProperty("SOAPAction", soapAction);
        try {
            OutputStream out = conexion.getOutputStream();
            out.write(peticion);
            out.close();
            int codigo = conexion.getResponseCode();
            InputStream in = codigo >= 400 ? conexion.getErrorStream() : conexion.getInputStream();
            if (in == null) throw new IOException("HTTP " + codigo);
            try {
                leer(in, envelope);
            } finally {
                in.close();
            }
        } finally {
            conexion.disconnect();
        }
    }

    private static String escribir(SoapObject metodo) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Body>");
        sb.append("<n0:").append(metodo.getName()).append(" xmlns:n0=\"").append(escapar(metodo.getNamespace())).append("\">");
        for (Map.Entry<String, Object> p : metodo.getProperties().entrySet()) {
            // Each parameter is written as a bare element holding only its escaped text, where
            // ksoap2's serialization envelope by default also writes an i:type attribute on it.
            sb.append('<').append(p.getKey()).append('>');
            sb.append(escapar(String.valueOf(p.getValue())));
            sb.append("</").append(p.getKey()).append('>');
        }
        sb.append("</n0:").append(metodo.getName()).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    private static String escapar(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    //Body > respuesta > primer hijo: su texto es el resultado; Body > Fault > faultstring es un error
    private static void leer(InputStream in, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(in, "UTF-8");
        int profundidadBody = -1;
        boolean fault = false;
        envelope.bodyIn = null;
        for (int evento = p.next(); evento != XmlPullParser.END_DOCUMENT; evento = p.next()) {
            if (evento != XmlPullParser.START_TAG) continue;
            if (profundidadBody < 0) {
                if ("Body".equals(p.getName()) && SoapEnvelope.ENV.equals(p.getNamespace())) profundidadBody = p.getDepth();
            } else if (p.getDepth() == profundidadBody + 1) {
                fault = "Fault".equals(p.getName());
            } else if (fault && "faultstring".equals(p.getName())) {
                envelope.bodyIn = new SoapFault(p.nextText());
                return;
            } else if (!fault && p.getDepth() == profundidadBody + 2) {
                // In this stub the result is kept as a plain String, where ksoap2 builds a
                // SoapObject for the body and getResponse gives a SoapPrimitive.
                envelope.bodyIn = p.nextText();
                return;
            }
        }
        if (profundidadBody < 0) throw new XmlPullParserException("Respuesta sin SOAP Body");
    }
}
