/*
 * Shows news items as swipeable pages, one fragment per news id, and tints the system bars with
 * the channel color. It starts either from extras carrying ids, a start position and colors, or
 * from an opened link. For a link, the channel comes from the host name, and a background SOAP
 * call asks for the news id matching the link's path. The activity then relaunches itself with
 * that single id and finishes. Ids of 0 are removed before the adapter reads the list.
 */
package com.jaldevo.WebPager;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.jaldevo.Comun.Utils;
import com.jaldevo.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebPagerActivity extends AppCompatActivity {

    private webPager pager;

    /**
     * Index of the page to open first; quitarNoticiasVacias shifts it so it still points at the
     * same item after zero ids are dropped.
     */
    int posicionSeleccionada = 0;
    ArrayListNoticias idNoticias = new ArrayListNoticias();
    int posicionActual = 0;

    /**
     * url is the opened link, or null when started from extras, and is also handed to each page
     * fragment.
     */
    String url, canal, colorString;
    int colorBar;
    int colorNormal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpager);

        // A link opened from outside arrives as intent data; then the extras are ignored and the
        // id list stays empty until the lookup relaunches the activity.
        url = getIntent().getDataString();
        if(url != null) {
            identificarCanal(url);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null && url == null) {
            idNoticias.copy(extras.getIntegerArrayList("Noticias"));
            posicionSeleccionada = extras.getInt("Posicion");
            canal = extras.getString("Canal");
            colorBar = extras.getInt("Color");
            colorNormal = extras.getInt("ColorNormal");
            colorString = extras.getString("ColorString");
        }
        // Set before quitarNoticiasVacias so both indices are shifted by the same amount.
        posicionActual = posicionSeleccionada;

        quitarNoticiasVacias();

        // colorBar is a color resource id and 0 means none was passed. In that case the hex string
        // from the extras or the URL lookup is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && colorBar != 0) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(colorBar));
            if (colorNormal != 0) {
                window.setNavigationBarColor(getResources().getColor(colorNormal));
            }
            else {
                window.setNavigationBarColor(getResources().getColor(colorBar));
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // colorString holds six hex digits without the leading "#", so it is added here.
            window.setStatusBarColor(Color.parseColor("#"+colorString));
            window.setNavigationBarColor(Color.parseColor("#"+colorString));
        }

        pager = (webPager) findViewById(R.id.pager);
        // Keeps three pages on each side of the current one alive, so nearby fragments are not
        // rebuilt while swiping.
        pager.setOffscreenPageLimit(3);

        FragmentManager fm = getSupportFragmentManager();
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(fm);
        pager.setAdapter(myPagerAdapter);
        pager.setPageMargin(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if(position != posicionActual) {
                    posicionActual = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Comes after setAdapter so the pager has pages to jump to.
        pager.setCurrentItem(posicionSeleccionada);
        myPagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void quitarNoticiasVacias() {
        ArrayList<Integer> arrayId = new ArrayList<>();
        // For ids [5, 0, 7, 9] with posicionSeleccionada 2, i = 1 is dropped and 1 < 2, so both
        // indices become 1. The cleaned list [5, 7, 9] still opens 7, at index 1.
        for(int i=0;i<idNoticias.size();i++) {
            // An id of 0 marks an empty news item and is dropped; the order of the rest is kept,
            // and a drop before the selected position moves it back by one.
            if(idNoticias.get(i) != 0) {
                arrayId.add(idNoticias.get(i));
            } else if(i < posicionSeleccionada) {
                posicionSeleccionada--;
                posicionActual--;
            }
        }
        idNoticias.copy(arrayId);
    }

    /**
     * Returns RESULT_OK to an activity that started this one for a result, then closes.
     */
    public void cerrarIraTab() {
        setResult(RESULT_OK);
        finish();
    }

    public void identificarCanal(String urlAbierta) {
        String[] urlDividida = urlAbierta.split("\\.");
        switch (urlDividida[1]) {
            case "tutecnomundo":
                canal = "Android";
                break;

            case "tuapplemundo":
                canal = "Apple";
                break;

            case "tuwindowsmundo":
                canal = "Windows";
                break;

            case "tugamingmundo":
                canal = "Juegos";
                break;

            case "tufotomundo":
                canal = "Fotografía";
                break;

            case "tuinteresmundo":
                canal = "Curiosidades";
                break;

            case "tumotormundo":
                canal = "Motor";
                break;

            case "tusportmundo":
                canal = "Deportes";
                break;

            case "tuvlogmundo":
                canal = "Vlogs";
                break;

            case "tufitmundo":
                canal = "Fit";
                break;

            case "tubellezamundo":
                canal = "Belleza";
                break;

            case "tucocinamundo":
                canal = "Cocina";
                break;

            case "tufamamundo":
                canal = "Corazón";
                break;

            case "tumusicmundo":
                canal = "Música";
                break;

            case "tueducamundo":
                canal = "Educación";
                break;
        }

        //Mete el string del color
        colorString = obtenerColorHexCanal(canal);

        //Ejecuta la comprobación del nombre de la noticia
        ObtenerIdNoticia o = new ObtenerIdNoticia(this);
        // The method name comes first, then name/value pairs. The first path segment is sent as the
        // title; a link to the site root, with or without its final "/", sends "".
        o.execute("obtenerNoticiaUrl", "tituloNoticia", (urlAbierta + "/").split("/", -1)[3], "canal", canal);
    }

    /**
     * Returns six hex digits without "#". String.valueOf turns a null name into "null", which
     * reaches the default case instead of throwing in the switch.
     */
    public String obtenerColorHexCanal(String canal){
        String s;
        // Any name not listed, or none (a site identificarCanal does not know), falls back to the
        // same green as Android.
        switch (String.valueOf(canal)) {
            case "Juegos":
                s = "cf493f";
                break;

            case "Windows":
                s = "c55d49";
                break;

            case "Android":
                s = "66bb53";
                break;

            case "Apple":
                s = "41cbbc";
                break;

            case "Fotografía":
                s = "cfc03f";
                break;

            case "Curiosidades":
                s = "a94fbf";
                break;

            case "Motor":
                s = "6c49c5";
                break;

            case "Deportes":
                s = "c59b49";
                break;

            case "Vlogs":
                s = "48c49f";
                break;

            case "Fit":
                s = "80ca44";
                break;

            case "Belleza":
                s = "ca46a3";
                break;

            case "Cocina":
                s = "53bb84";
                break;

            case "Corazón":
                s = "da7634";
                break;

            case "Música":
                s = "5581d3";
                break;

            case "Educación":
                s = "538bbb";
                break;

            default:
                s = "66bb53";
        }
        return s;
    }

    /**
     * Pages come straight from idNoticias, so the count and the id at each position follow the
     * list left by quitarNoticiasVacias.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return idNoticias.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for that position.
            // The new page gets its index, this activity, its news id and the opened link.
            return FragmentWebview.newInstance(position, WebPagerActivity.this, idNoticias.get(position), url);
        }

        /**
         * Left with an empty body, so an observer the pager registers is never removed from the
         * adapter.
         */
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }

    }


    /**
     * Calls the SOAP method named by the first argument and, on a JSON answer, relaunches this
     * activity on the single news id it contains.
     */
    public class ObtenerIdNoticia extends AsyncTask<String, Integer, String> {

        final String NAMESPACE = Utils.NAMESPACE;
        final String URL = Utils.URL;

        Activity activity;

        public ObtenerIdNoticia(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... parametros) {

            // parametros[0] is the method name; the rest are name/value pairs, so their count must
            // be even or i + 1 runs past the end.
            SoapObject request = new SoapObject(NAMESPACE, parametros[0]);

            for (int i = 1; i < parametros.length; i += 2) {

                request.addProperty(parametros[i], parametros[i + 1]);

            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            HttpTransportSE transporte = new HttpTransportSE(URL);

            String res = null;

            try {
                // The SOAP action is the service URL, a slash and the method name. Any failure,
                // network or response, is only logged and leaves res null.
                transporte.call(URL + "/" + parametros[0], envelope);

                Object resultadoObject = envelope.getResponse();
                res = resultadoObject.toString();

            } catch (Exception e) {

                e.printStackTrace();

            }

            return res;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Sin respuesta del servicio no hay noticia que abrir
            if (result == null) {
                return;
            }

            JSONObject json;

            try {

                // The answer must be a JSON object whose "Noticia" object has an "ID" string that
                // parses as an integer.
                json = new JSONObject(result);

                //1. El objeto Intent nos permite activar otra Activity
                Intent i;

                //2. Activamos una nueva Activity y cerramos la actual
                i = new Intent(activity, WebPagerActivity.class);

                ArrayList<Integer> idNoticia = new ArrayList<>();
                idNoticia.add(Integer.parseInt(json.getJSONObject("Noticia").getString("ID")));

                // colorBar is not passed, so the relaunched activity takes the hex color branch.
                i.putExtra("Noticias", idNoticia);
                i.putExtra("ColorString", colorString);
                // No "Posicion" extra is put, so getInt yields 0 and the single page opens. The
                // new intent has no data URL, so onCreate takes the extras branch.
                i.putExtra("Canal", ((WebPagerActivity)activity).canal);
                // startActivity and finish resolve to the enclosing WebPagerActivity, so this one
                // closes once the new one starts.
                startActivity(i);
                finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
  }
}
