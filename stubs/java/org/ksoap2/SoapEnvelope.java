/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves: only the members the app
 * calls. SoapEnvelope holds the version and the body that HttpTransportSE sends and reads back.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
