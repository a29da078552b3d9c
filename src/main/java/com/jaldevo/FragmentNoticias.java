package com.jaldevo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.jaldevo.BD.AdaptadorBD;
import com.jaldevo.Comun.AdaptadorFragmentNoticias;
import com.jaldevo.Comun.AdaptadorFragmentVideos;
import com.jaldevo.Comun.Noticia;
import com.jaldevo.Comun.Utils;
import com.jaldevo.Comun.Video;
import com.jaldevo.Comun.YoutubeConnector;
import com.jaldevo.WebPager.WebPagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Grid for one tab that shows either news or videos, chosen by the static Utils.video flag. With
 * Utils.guardados set it shows saved items from the database, and the list always ends with a hint
 * item.
 */
public class FragmentNoticias extends Fragment {
    private static final String ARG_POSITION = "position";
    /**
     * Static and shared by every instance of this fragment. It holds the activity passed to the
     * most recent newInstance call.
     */
    static MainActivity activity;
    ObservableGridView lista;
    ArrayList<Noticia> noticias = new ArrayList<>();
    AdaptadorFragmentNoticias adapter;
    AdaptadorFragmentVideos adaptadorVideo;
    ArrayList<Video> videos = new ArrayList<>();
    SwipeRefreshLayout refrescar;
    int posicionTab;
    /**
     * Set by pull-to-refresh. It makes ObtenerNoticias clear the old items when the response
     * arrives. It selects the small progress wheel, and it allows a 10-item page to be saved
     * offline.
     */
    Boolean refrescando = false;
    ProgressWheel progreso, progresoGrande;
    Noticia noticiaGuardar;
    /**
     * Index of the first search result whose image has not yet been requested. It is reset to 0
     * when a new search starts.
     */
    int progresoBusqueda = 0;
    /**
     * Guards infinite scroll. It is false while a next-page request is pending and true again once
     * results or errors are handled.
     */
    private boolean loading = true;
    /**
     * True only while the grid is idle. Taps and long presses made while it scrolls are ignored.
     */
    Boolean parado = true;

    /**
     * Keeps the activity in the static field and stores the tab position both in posicionTab and
     * in the arguments under "position". The shown code reads only posicionTab.
     */
    public static FragmentNoticias newInstance(int position, MainActivity contexto) {
        activity=contexto;
        FragmentNoticias f = new FragmentNoticias();
        f.posicionTab=position;
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }
    /**
     * The fragment framework needs a public no-argument constructor to recreate the fragment.
     */
    public FragmentNoticias(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.fragment_noticias, container, false);
        ViewCompat.setElevation(rootView, 50);
        lista = (ObservableGridView) rootView.findViewById(R.id.scroll);
        refrescar = (SwipeRefreshLayout)rootView.findViewById(R.id.refrescar);
        progreso = (ProgressWheel)rootView.findViewById(R.id.progress);
        // The small wheel spins from the start; the tasks only change its visibility.
        progreso.spin();
        progresoGrande = (ProgressWheel)rootView.findViewById(R.id.progresoGrande);
        // The large wheel stays hidden until a task finds the list empty on its first load.
        progresoGrande.setVisibility(View.GONE);
        refrescar.setColorSchemeResources(R.color.Jaldevo, R.color.Windows, R.color.Android);
        refrescar.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Utils.queryBusqueda="";Utils.busqueda=false;Utils.posicionMenu=0;
                activity.adaptadorMenuLateral.notifyDataSetChanged();
                activity.getSupportActionBar().setTitle("Inicio");
                // Status 1 is treated as connected; any other value shows the no-connection toast.
                if(Utils.getConnectivityStatus(activity)==1 ) {//Si existe conexión obtenemos el objeto
                    refrescando=true;
                    if (!Utils.video) {
                        Utils.queryBusqueda="";Utils.busqueda=false;
                        activity.busqueda.onActionViewCollapsed();
                        // Tab titles with accents are sent without them, for example "Música"
                        // becomes "Musica". Other titles are sent unchanged.
                        String canal = activity.titulos.get(posicionTab);
                        switch (canal){
                            case "Música":  canal = "Musica";  break;
                            case "Corazón": canal = "Corazon"; break;
                            case "Educación": canal = "Educacion"; break;
                            case "Fotografía": canal = "Fotografia"; break;
                        }
                        ObtenerNoticias n = new ObtenerNoticias(activity); //Obtenemos noticias
                        // Arguments are the SOAP method, then name and value pairs. A fechaInicio
                        // of "0" requests the first page.
                        n.execute("obtenerNoticias", "fechaInicio", "0", "canal", canal); //llamamos al servicio web indicando la fecha desde la que se quieren obtener noticias y el canal
                    } else {
                        // Clearing the list makes ObtenerVideos take its first-page branch.
                        videos.clear();
                        activity.busqueda.onActionViewCollapsed();
                        ObtenerVideos v = new ObtenerVideos(activity); //Obtenemos vídeos
                        v.execute();
                    }
                }else{
                    Toast.makeText(activity, "No hay conexion a internet", Toast.LENGTH_SHORT).show();
                    // No request is started, so the refresh indicator has to be stopped here.
                    refrescar.setRefreshing(false);
                }
            }});
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Dependiendo de si son noticias o vídeos se abre el WebPagerActivity o YouTube
                if(Utils.getConnectivityStatus(activity)==1 && parado) { //Si existe conexión abrimos la noticia
                    if (!Utils.video) {
                        activity.busqueda.onActionViewCollapsed();
                        ArrayList<Integer> idNoticias = new ArrayList<>(); //arraylist para guardar el idnoticia de todos los items mostrados en el listview
                        ArrayList<String> tituloNoticias = new ArrayList<>(); //arraylist para guardar el titulo de todos los items mostrados en el listview
                        ArrayList<String> fechaNoticias = new ArrayList<>(); //arraylist para guardar la fecha de todos los items mostrados en el listview
                        if(Utils.guardados){
                            // In saved mode the last item is the hint item. A list of size 1 holds
                            // only the hint, so tapping it does nothing.
                            if(noticias.size()==1 || position==noticias.size()-1){//En caso de que solo exista o se pulse el item de control no se hace nada
                            }else{
                                // The whole list, hint item included, is passed on, so position
                                // stays a valid index into the ids sent in the intent.
                                for (int i = 0; i < noticias.size(); i++) {
                                    idNoticias.add(noticias.get(i).getId());//El idnoticia de cada noticia se añade al arraylist y tenemos un array de idnoticias
                                    tituloNoticias.add(noticias.get(i).getTitulo());//Cada titulo se añade al arraylist y tenemos un array de titulos de noticias
                                    fechaNoticias.add(noticias.get(i).getFecha());//Cada fecha se añade al arraylist y tenemos un array de fechas de noticias
                                }
                                Intent i = new Intent(activity, WebPagerActivity.class);
                                i.putExtra("Noticias", idNoticias); //añadimos la lista de idnoticias en el extra para poder obtener la posición de cada noticia
                                i.putExtra("Posicion", position); // añadimos extra para indicar en qué posición vamos a cargar la noticia después de haber scrolleado el listview
                                i.putExtra("Canal",activity.titulos.get(posicionTab)); // añadimos extra para indicar el canal de la noticia
                                i.putExtra("Color",activity.colorActual);
                                // Started through the activity with request code 2, so the
                                // activity receives the result, not this fragment.
                                activity.startActivityForResult(i, 2);
                            }
                        }else{
                            for (int i = 0; i < noticias.size(); i++) {
                                idNoticias.add(noticias.get(i).getId());//El idnoticia de cada noticia se añade al arraylist y tenemos un array de idnoticias
                                tituloNoticias.add(noticias.get(i).getTitulo());//Cada titulo se añade al arraylist y tenemos un array de titulos de noticias
                                fechaNoticias.add(noticias.get(i).getFecha());//Cada fecha se añade al arraylist y tenemos un array de fechas de noticias
                            }
                            Intent i = new Intent(activity, WebPagerActivity.class);
                            i.putExtra("Noticias", idNoticias); //añadimos la lista de idnoticias en el extra para poder obtener la posición de cada noticia
                            i.putExtra("Posicion", position); // añadimos extra para indicar en qué posición vamos a cargar la noticia después de haber scrolleado el listview
                            i.putExtra("Canal",activity.titulos.get(posicionTab)); // añadimos extra para indicar el canal de la noticia
                            i.putExtra("Color",activity.colorActual);
                            activity.startActivityForResult(i, 2);//lanzamos la activity con código de petición 2
                        }
                    }else if(!Utils.guardados || position != videos.size()-1){//El item de control de los vídeos guardados no abre nada
                        activity.busqueda.onActionViewCollapsed();
                        Intent intent;
                        // Tries the YouTube app first through the vnd.youtube scheme. If no app
                        // handles it, the catch opens the same video id as a web URL.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videos.get(position).getId()));
                        try{
                            startActivity(intent);
                        }catch(ActivityNotFoundException ex){

                            String url = "https://www.youtube.com/watch?v=" + videos.get(position).getId();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    }}
            }
        });
        lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if(parado && Utils.getConnectivityStatus(activity)==1) {
                    if (Utils.guardados) {
                        //El item de control es el último de la lista mostrada
                        ArrayList<?> elementos = Utils.video ? videos : noticias;
                        // The hint item cannot be deleted. With one item left only the hint
                        // remains, and false leaves the long press unconsumed.
                        if (elementos.size() == 1 || position == elementos.size() - 1) {
                            return false;
                        } else {
                            if (!Utils.video) {
                                AdaptadorBD bd = new AdaptadorBD(activity);bd.open();
                                // The row is deleted by tab title and id before it is removed from
                                // the list, so the id is read while position still points to it.
                                bd.eliminarNoticia(activity.adapter.getPageTitle(posicionTab).toString(),noticias.get(position).getId());bd.close();
                                noticias.remove(position);
                                // A size of 1 after removal means only the "how to delete" hint
                                // remains, so it is replaced by the "how to add" hint.
                                if (noticias.size() == 1) {
                                    //si no queda ninguna noticia guardada se indica con una noticia ficticia cómo agregar noticias
                                    noticias.remove(0);
                                    Noticia n = new Noticia();n.setTitulo("Para añadir noticias a favoritos, mantén presionada una de las noticias.");
                                    noticias.add(n);
                                }
                                adapter.notifyDataSetChanged();
                                Toast.makeText(activity, "Noticia eliminada correctamente", Toast.LENGTH_LONG).show();
                            } else {
                                AdaptadorBD bd = new AdaptadorBD(activity);
                                bd.open();
                                bd.eliminarVideo(activity.adapter.getPageTitle(posicionTab).toString(), videos.get(position).getId());
                                bd.close();
                                videos.remove(position);
                                if (videos.size() == 1) {
                                    //si no queda ningún vídeo guardado se indica con un vídeo ficticio cómo agregar vídeos
                                    videos.remove(0);
                                    Video v = new Video();
                                    v.setTitulo("Para añadir vídeos a favoritos, mantén presionado uno de los vídeos.");
                                    videos.add(v);
                                    adaptadorVideo = new AdaptadorFragmentVideos(activity,R.layout.item_noticias,videos);
                                    lista.setAdapter(adaptadorVideo);
                                }
                                adaptadorVideo.notifyDataSetChanged();
                                Toast.makeText(activity, "Vídeo eliminado correctamente", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        if (!Utils.video) {
                            // noticiaGuardar holds the news for the ObtenerNoticia created next,
                            // which keeps its own reference, so a second long press before it
                            // finishes saves its own news. The toast appears before the save has
                            // finished.
                            noticiaGuardar = noticias.get(position);
                            ObtenerNoticia nuevaNoticia = new ObtenerNoticia(activity);
                            // The list item has no content or author, so the full news is fetched
                            // with mostrarNoticia and stored in ObtenerNoticia.onPostExecute.
                            nuevaNoticia.execute("mostrarNoticia", "idNoticia", String.valueOf(noticiaGuardar.getId()), "canal",activity.adapter.getPageTitle(posicionTab).toString());
                            Toast.makeText(activity, "Noticia añadida a favoritos", Toast.LENGTH_SHORT).show();
                        } else {
                            Video v = videos.get(position);
                            AdaptadorBD bd = new AdaptadorBD(activity);
                            bd.open();
                            bd.insertarVideo(v, activity.adapter.getPageTitle(posicionTab).toString());
                            Toast.makeText(activity, "Vídeo añadido a favoritos", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Also returns true when the press was ignored because the grid was moving or
                // there was no connection.
                return true;
            }
        });
        // Saved mode reads from the database, so pull-to-refresh is disabled. A hint item is
        // always appended, and the click handlers rely on it being last.
        if(Utils.guardados){//Si la ventana es modo guardados, no se muestra el refresh y se cargan las noticias guardadas
            //Dependiendo de si es modo vídeo se cargan las noticias o los vídeos guardados
            refrescar.setEnabled(false);progreso.setVisibility(View.GONE);
            if(!Utils.video) {
                AdaptadorBD bd = new AdaptadorBD(activity);
                bd.open();noticias = bd.obtenerNoticiasGuardadas(activity.adapter.getPageTitle(posicionTab).toString());bd.close();
                if (noticias.size() == 0) {//si no existe ninguna noticia guardada se indica con una noticia ficticia de que se agreguen noticias
                    Noticia n = new Noticia();n.setTitulo("Para añadir noticias a favoritos, mantén presionada una de las noticias.");noticias.add(n);
                } else {//si existe al menos una noticia guardada se indica con una noticia ficticia cómo eliminar las noticias de la lista
                    Noticia n = new Noticia();n.setTitulo("Para eliminar noticias de favoritos, mantén presionada una de las noticias favoritas.");noticias.add(n);
                }
                adapter = new AdaptadorFragmentNoticias(activity, R.layout.item_noticias, noticias);
                lista.setAdapter(adapter);
            }else {
                AdaptadorBD bd = new AdaptadorBD(activity);bd.open();
                videos = bd.obtenerVideosGuardados(activity.adapter.getPageTitle(posicionTab).toString());bd.close();
                if (videos.size() == 0) {
                    Video v = new Video();
                    v.setTitulo("Para añadir vídeos a favoritos, mantén presionado uno de los vídeos.");videos.add(v);
                } else {
                    Video v = new Video();
                    v.setTitulo("Para eliminar vídeos de favoritos, mantén presionado uno de los vídeos favoritos.");videos.add(v);
                }
                adaptadorVideo = new AdaptadorFragmentVideos(activity,R.layout.item_noticias,videos);
                lista.setAdapter(adaptadorVideo);}
            // The search view is hidden because searches do not apply to saved items.
            if(activity.busqueda!=null)activity.busqueda.setVisibility(View.GONE);
        } else {//si no es el modo guardado estamos por noticias normales, por lo que se cargan las noticias
            refrescar.setEnabled(true);
            if(Utils.getConnectivityStatus(activity)==1){//Si existe conexión cargamos las noticas online
                if(!Utils.video) {
                    // Search results load only in the tab whose title equals Utils.canalBusqueda;
                    // other tabs load their normal list.
                    if (Utils.busqueda && Utils.canalBusqueda.equals(activity.adapter.getPageTitle(posicionTab))) {
                        // The list is cleared and progresoBusqueda reset, so image loading
                        // restarts at index 0.
                        progreso.setVisibility(View.VISIBLE);progresoBusqueda = 0;noticias.clear();
                        ObtenerNoticiasBusqueda noticiasBusqueda = new ObtenerNoticiasBusqueda(activity);//Obtenemos las noticias de busqueda
                        noticiasBusqueda.execute("obtenerNoticiasBusqueda", "palabras", Utils.queryBusqueda, "canal", activity.titulos.get(posicionTab), "fechaInicio", "0");
                    } else if (Utils.canalCategorias.equals(activity.titulos.get(posicionTab))) {
                        // A new list and adapter are attached before the request, so items from
                        // another mode are not shown. An ultimoId of "0" requests the first
                        // category page.
                        noticias=new ArrayList<>();adapter = new AdaptadorFragmentNoticias(activity, R.layout.item_noticias, noticias);lista.setAdapter(adapter);
                        ObtenerNoticiasCategoria noticiasCategoria = new ObtenerNoticiasCategoria(activity);//Obtenemos las noticias de la categoría
                        noticiasCategoria.execute("obtenerNoticiasCategoria", "canal", Utils.canalCategorias, "categoria", Utils.categoriaSeleccionada, "ultimoId", "0");
                    } else {//Si no esta en modo busqueda, ni categoria se carga la lista normal de noticias
                        noticias=new ArrayList<>();adapter = new AdaptadorFragmentNoticias(activity, R.layout.item_noticias, noticias);lista.setAdapter(adapter);
                        ObtenerNoticias n = new ObtenerNoticias(activity);
                        String canal = activity.titulos.get(posicionTab);//Obtenemos el canal
                        switch (canal){
                            case "Música":  canal = "Musica";  break;
                            case "Corazón": canal = "Corazon"; break;
                            case "Educación": canal = "Educacion"; break;
                            case "Fotografía": canal = "Fotografia"; break;
                        }
                        n.execute("obtenerNoticias", "fechaInicio", "0", "canal", canal);
                    }
                }else {
                    if (Utils.busqueda && Utils.canalBusqueda.equals(activity.adapter.getPageTitle(posicionTab))) {
                        videos.clear();
                        adaptadorVideo = new AdaptadorFragmentVideos(activity,R.layout.item_noticias,videos);
                        lista.setAdapter(adaptadorVideo);
                        ObtenerVideosBusqueda v = new ObtenerVideosBusqueda(activity);
                        v.execute();
                    } else if (Utils.canalCategorias.equals(activity.titulos.get(posicionTab))) {
                        // Utils.posicionToken is cleared before this tab's first category video
                        // request.
                        Utils.posicionToken="";
                        videos.clear();
                        adaptadorVideo = new AdaptadorFragmentVideos(activity,R.layout.item_noticias,videos);
                        lista.setAdapter(adaptadorVideo);
                        ObtenerListaVideos v = new ObtenerListaVideos(activity);
                        v.execute();
                    } else {
                        videos=new ArrayList<>();
                        adaptadorVideo = new AdaptadorFragmentVideos(activity,R.layout.item_noticias,videos);
                        lista.setAdapter(adaptadorVideo);
                        ObtenerVideos v = new ObtenerVideos(activity);
                        v.execute();
                    }
                }
            }else{//Si no existe conexión cargamos las noticias offline si existen
                // Without a connection the news cached for this tab are read from the database and
                // no request is made.
                AdaptadorBD bd = new AdaptadorBD(activity);
                bd.open();noticias=bd.obtenerNoticiasOffline(activity.adapter.getPageTitle(posicionTab).toString());bd.close();
                adapter = new AdaptadorFragmentNoticias(activity, R.layout.item_noticias, noticias);
                lista.setAdapter(adapter);
            }}
            // Sets the column count. Portrait uses 2 columns when the width is at least 500dp and
            // 1 otherwise. Landscape uses 3 when the height is at least 500dp and 2 otherwise.
            if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (isTablet(false)){
                    lista.setNumColumns(2);
                }else {
                    lista.setNumColumns(1);
                }
            }else{
                if (isTablet(true)){
                    lista.setNumColumns(3);
                }else {
                    lista.setNumColumns(2);
                }
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Converts 112dp to pixels for the bottom padding before Lollipop. At density 2.0
                // that is 224px.
                int paddingLista = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112, activity.getResources().getDisplayMetrics());
                lista.setPadding(0,0,0,paddingLista);
            }
            lista.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        parado = true;
                    }else{
                        parado=false;
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {//Comprobamos si hemos llegado al final
                    if(!Utils.guardados) {
                        if (Utils.getConnectivityStatus(activity)==1) {
                            // Asks for the next page once the last visible item reaches the end.
                            // loading is set to false before the request so later onScroll calls
                            // do not start it again; the task callbacks set it back to true.
                            if (loading) {if (lista.getLastVisiblePosition() + 1 >= totalItemCount) {
                                    // With both lists empty the first page has not arrived, so
                                    // there is no last item to continue from.
                                    if (noticias.size() == 0 && videos.size() == 0) {

                                    } else {
                                        loading = false;
                                        if (Utils.busqueda && Utils.canalBusqueda.equals(activity.adapter.getPageTitle(posicionTab))&& !Utils.video) {
                                            ObtenerNoticiasBusqueda noticiasBusqueda = new ObtenerNoticiasBusqueda(activity);
                                            // Search pages continue from the date of the last news
                                            // shown. Category pages continue from the id of the
                                            // last news, sent as ultimoId.
                                            noticiasBusqueda.execute("obtenerNoticiasBusqueda", "palabras", Utils.queryBusqueda, "canal", activity.titulos.get(posicionTab), "fechaInicio", noticias.get(noticias.size() - 1).getFecha());
                                        } else if (Utils.canalCategorias.equals(activity.adapter.getPageTitle(posicionTab))&& !Utils.video) {
                                            ObtenerNoticiasCategoria noticiasCategoria = new ObtenerNoticiasCategoria(activity);
                                            noticiasCategoria.execute("obtenerNoticiasCategoria", "canal", Utils.canalCategorias, "categoria", Utils.categoriaSeleccionada, "ultimoId", String.valueOf(noticias.get(noticias.size() - 1).getId()));
                                        } else if(!Utils.video){
                                            ObtenerNoticias noticiasSiguientes = new ObtenerNoticias(activity);
                                            // The channel is sent without accents, as for the first page.
                                            String canal = activity.titulos.get(posicionTab);
                                            switch (canal){
                                                case "Música":  canal = "Musica";  break;
                                                case "Corazón": canal = "Corazon"; break;
                                                case "Educación": canal = "Educacion"; break;
                                                case "Fotografía": canal = "Fotografia"; break;
                                            }
                                            noticiasSiguientes.execute("obtenerNoticias", "fechaInicio", noticias.get(noticias.size() - 1).getFecha(), "canal", canal);
                                        }else if (Utils.busqueda && Utils.canalBusqueda.equals(activity.adapter.getPageTitle(posicionTab))) {
                                            ObtenerVideosBusqueda v = new ObtenerVideosBusqueda(activity);
                                            // Video tasks choose the next page themselves: a
                                            // non-empty list makes them continue from the date of
                                            // its last video.
                                            v.execute();
                                        } else if (Utils.canalCategorias.equals(activity.adapter.getPageTitle(posicionTab))) {
                                            ObtenerListaVideos v = new ObtenerListaVideos(activity);
                                            v.execute();
                                        } else {
                                            ObtenerVideos videosSiguientes = new ObtenerVideos(activity);
                                            videosSiguientes.execute();
                                        }}}}}}}});
        return rootView;
    }

    /**
     * Compares the screen in dp against 500. Landscape checks the height and portrait checks the
     * width. A 1080px wide screen at density 3.0 is 360dp, so it is not a tablet in portrait.
     */
    public Boolean isTablet(Boolean landscape){
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        float dpWidth  = displayMetrics.widthPixels / displayMetrics.density;
        float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        if(landscape){
            if ( dpHeight>= 500){
                return true;
            }else{
                return false;
            }
        }else {
            if ( dpWidth>= 500){
                return true;
            }else{
                return false;
            }

        }
    }
    /**
     * Loads images only for the newest page: the last 10 items, or all of them when there are
     * fewer than 10. With 25 news the loop covers indices 15 to 24. The counter sits in a
     * one-element array so the listeners can increase it, and the adapter is refreshed once it
     * reaches the page size. Items of an earlier page that already have their image count at
     * once, so a last page shorter than 10 also completes.
     */
    public void cargarImagenes() {
        final int[] contador = {0};
        int x = 10;
        if (noticias.size() < 10) {
            x = noticias.size();
        }
        for (int i = noticias.size()-x; i < noticias.size(); i++) {
            final int finalI = i;
            ImageSize imageSize = new ImageSize(Utils.tamañoImagen, Utils.tamañoImagen);
            ImageAware imageAware = new NonViewAware(imageSize, ViewScaleType.CROP);
            // An empty image URL gets the placeholder without downloading anything, and it still
            // counts toward the counter.
            if (noticias.get(finalI).getUrlImagen().equals("")) {//Si la url de la imagen está vacia se pone una imagen por defecto
                noticias.get(finalI).setImagen(activity.getResources().getDrawable(R.drawable.imagen_prueba));contador[0]++;
                if (contador[0] == x) {//Si ya se han cargado todas las imagenes se notifica al adaptador para mostrar los cambios
                    adapter.notifyDataSetChanged();progreso.setVisibility(View.GONE);progresoGrande.setVisibility(View.GONE);
                    // When Utils.temporizador is set, the welcome view slides down by
                    // alturaPantalla over 800ms and is removed. The toolbar is then painted for
                    // the first tab's title. Otherwise only primeraCarga is cleared.
                    if (Utils.primeraCarga && !Utils.temporizador) {
                        Utils.primeraCarga = false;
                        } else if (Utils.temporizador){
                        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                        for (int j = 0; j < rootView.getChildCount(); j++) {
                            View checkView = rootView.getChildAt(j);
                            if (checkView == activity.bienvenida) {//Si la view a remover está en la posición j
                                TranslateAnimation animate = new TranslateAnimation(0,0,0,activity.alturaPantalla);animate.setDuration(800);animate.setFillAfter(true);
                                activity.bienvenida.setAnimation(animate);rootView.removeView(activity.bienvenida);activity.pintarToolbarTabStatusBar(activity.titulos.get(0));Utils.primeraCarga=false;}}	}}
            }else if (noticias.get(finalI).getImagen() == null){//si la noticia aún no tiene imagen, se descarga
                final int finalX = x;
                ImageLoader.getInstance().displayImage(noticias.get(finalI).getUrlImagen(), imageAware, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {}
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // As in onLoadingComplete, a late result for a list cleared by a refresh is dropped.
                        try {
                        noticias.get(finalI).setImagen(activity.getResources().getDrawable(R.drawable.imagen_prueba));contador[0]++;
                        if (contador[0] == finalX) {adapter.notifyDataSetChanged();progreso.setVisibility(View.GONE);
                            // Saves the list for offline use only when it holds exactly 10 news
                            // loaded by a refresh. The save runs on a separate thread, on a copy of
                            // the list.
                            if(noticias.size()==10 && refrescando){
                                final ArrayList<Noticia> copia = new ArrayList<>(noticias);Thread thread = new Thread(){
                                    @Override public void run() {
                                        AdaptadorBD bd = new AdaptadorBD(activity);bd.open();
                                        bd.insertarNoticiasOffline(copia,activity.adapter.getPageTitle(posicionTab).toString());
                                        bd.close();}};thread.start();
                            }
                            refrescando=false;
                            if (Utils.primeraCarga && !Utils.temporizador) {
                                Utils.primeraCarga = false;
                            } else if (Utils.temporizador){
                                ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                                for (int i = 0; i < rootView.getChildCount(); i++) {
                                    View checkView = rootView.getChildAt(i);
                                    if (checkView == activity.bienvenida) {//Si la view a remover está en la posición i
                                        TranslateAnimation animate = new TranslateAnimation(0,0,0,activity.alturaPantalla);animate.setDuration(800);animate.setFillAfter(true);
                                        activity.bienvenida.setAnimation(animate);rootView.removeView(activity.bienvenida);activity.pintarToolbarTabStatusBar(activity.titulos.get(0));Utils.primeraCarga=false;}}	}
                            progresoGrande.setVisibility(View.GONE);
                        }
                        }catch (IndexOutOfBoundsException e){}
                    }
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            contador[0]++;
                        try {
                            // The list can be cleared by a refresh before this callback arrives.
                            // The resulting IndexOutOfBoundsException is caught so a late image is
                            // dropped.
                            noticias.get(finalI).setImagen(new BitmapDrawable(bitmap));
                            if (contador[0] == finalX) {adapter.notifyDataSetChanged();progreso.setVisibility(View.GONE);
                                if(noticias.size()==10 && refrescando){
                                    final ArrayList<Noticia> copia = new ArrayList<>(noticias);Thread thread = new Thread(){
                                        @Override public void run() {
                                            AdaptadorBD bd = new AdaptadorBD(activity);bd.open();
                                            bd.insertarNoticiasOffline(copia,activity.adapter.getPageTitle(posicionTab).toString());
                                            bd.close();}};thread.start();
                                }
                                refrescando=false;
                                if (Utils.primeraCarga && !Utils.temporizador) {
                                    Utils.primeraCarga = false;
                                } else if (Utils.temporizador){ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                                    for (int i = 0; i < rootView.getChildCount(); i++) {
                                        View checkView = rootView.getChildAt(i);
                                        if (checkView == activity.bienvenida) {//Si la view a remover está en la posición i
                                            TranslateAnimation animate = new TranslateAnimation(0,0,0,activity.alturaPantalla);animate.setDuration(800);animate.setFillAfter(true);
                                            activity.bienvenida.setAnimation(animate);rootView.removeView(activity.bienvenida);activity.pintarToolbarTabStatusBar(activity.titulos.get(0));Utils.primeraCarga=false;}}}
                                progresoGrande.setVisibility(View.GONE);
                            }
                        }catch ( IndexOutOfBoundsException e){

                        }
                    }
                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        try {
                        noticias.get(finalI).setImagen(activity.getResources().getDrawable(R.drawable.imagen_prueba));contador[0]++;
                        if (contador[0] == finalX) {adapter.notifyDataSetChanged();progreso.setVisibility(View.GONE);
                            if(noticias.size()==10 && refrescando){
                                final ArrayList<Noticia> copia = new ArrayList<>(noticias);Thread thread = new Thread(){
                                    @Override public void run() {
                                        AdaptadorBD bd = new AdaptadorBD(activity);bd.open();
                                        bd.insertarNoticiasOffline(copia,activity.adapter.getPageTitle(posicionTab).toString());
                                        bd.close();}};thread.start();
                            }
                            refrescando=false;
                            if (Utils.primeraCarga && !Utils.temporizador) {
                                Utils.primeraCarga = false;
                            } else if (Utils.temporizador){
                                ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                                for (int i = 0; i < rootView.getChildCount(); i++) {
                                    View checkView = rootView.getChildAt(i);
                                    if (checkView == activity.bienvenida) {//Si la view a remover está en la posición i
                                        TranslateAnimation animate = new TranslateAnimation(0,0,0,activity.alturaPantalla);animate.setDuration(800);animate.setFillAfter(true);
                                        activity.bienvenida.setAnimation(animate);rootView.removeView(activity.bienvenida);activity.pintarToolbarTabStatusBar(activity.titulos.get(0));Utils.primeraCarga=false;}}	}
                            progresoGrande.setVisibility(View.GONE);
                        }
                        }catch (IndexOutOfBoundsException e){}
                    }
                });
            }else contador[0]++;//Las noticias de una página anterior ya tienen su imagen
        }
    }
    /**
     * Loads YouTube videos for this tab. An empty list requests the first page; otherwise loading
     * continues from the date of the last video. The page is fetched into nuevos and added to the
     * grid's list on the UI thread.
     */
    public class ObtenerVideos extends AsyncTask<Void, Integer, Boolean>{
        MainActivity activity;
        ArrayList<Video> nuevos = new ArrayList<>();
        public ObtenerVideos(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if(videos.size()==0) {
                YoutubeConnector conector = new YoutubeConnector(activity,activity.adapter.getPageTitle(posicionTab).toString(),false);
                try {
                    nuevos.addAll(conector.obtenerVideos(null));
                    // After the first page, the date of the newest video is saved in preferences
                    // under "ultimaFecha" plus the tab title.
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                    pref.edit()
                            .putLong("ultimaFecha"+activity.adapter.getPageTitle(posicionTab).toString(), nuevos.get(0).getFecha().getValue())
                            .commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                YoutubeConnector conector = new YoutubeConnector(activity,activity.adapter.getPageTitle(posicionTab).toString(),false);
                ArrayList<Video> v = conector.obtenerVideos(videos.get(videos.size()-1).getFecha());
                if(v != null) nuevos.addAll(v);//null si la petición falla
            }
            return true;
        }
        @Override
        protected void onPreExecute() {
            // The large wheel appears only for a first load outside a refresh; refresh and paging
            // use the small wheel.
            if(videos.isEmpty() && !refrescando){//Si la lista de vídeos está vacia la primera vez, se muesta el progreso grande
                progresoGrande.setVisibility(View.VISIBLE);
            } else {//Si ya existen vídeos se muestra el progreso pequeño
                progreso.setVisibility(View.VISIBLE);
            }
        }
        @Override
        protected void onPostExecute(Boolean result) {
            videos.addAll(nuevos);
            // doInBackground always returns true, so this branch decides from the list contents
            // instead.
            if(videos!=null) {//Si se ha creado la lista de vídeos correctamente se procede a cargar las imágenes de los vídeos
                if (videos.size() > 0) {
                    cargarImagenesVideo();loading = true;
                }else {
                    progresoGrande.setVisibility(View.GONE);
                }
            }
        }
    }
    public void cargarImagenesVideo(){
        final int[] contador = {0};
        int x = 10;
        if (videos.size() < 10) {
            x = videos.size();
        }
        for (int i = videos.size()-x; i < videos.size(); i++) {
            final int finalI = i;
            final int finalX = x;
            ImageSize imageSize = new ImageSize(Utils.tamañoImagen, Utils.tamañoImagen);
            ImageAware imageAware = new NonViewAware(imageSize, ViewScaleType.CROP);
            ImageLoader.getInstance().displayImage(videos.get(finalI).getUrlImagen(), imageAware, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {}
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                   contador[0]++;
                    try{
                    // The list can shrink before the callback runs. The counter was already
                    // increased, so the page can still complete.
                    videos.get(finalI).setImagen(activity.getResources().getDrawable(R.drawable.imagen_prueba));
                    }catch (IndexOutOfBoundsException exception){
                    }
                    if (contador[0] == finalX) {
                        // A list of exactly 10 videos outside a refresh is the first page, so a
                        // new adapter is attached. Otherwise the current adapter is notified and
                        // the refresh indicator stopped.
                        if(videos.size()==10 && !refrescando){
                            adaptadorVideo = new AdaptadorFragmentVideos(activity,R.layout.item_noticias,videos);
                            lista.setAdapter(adaptadorVideo);
                        }else{
                        adaptadorVideo.notifyDataSetChanged();
                        refrescar.setRefreshing(false);refrescando=false;}
                        progreso.setVisibility(View.GONE);progresoGrande.setVisibility(View.GONE);
                        if (Utils.primeraCarga && !Utils.temporizador) {
                            Utils.primeraCarga = false;
                            } else if (Utils.temporizador){ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                            for (int i = 0; i < rootView.getChildCount(); i++) {
                                View checkView = rootView.getChildAt(i);
                                if (checkView == activity.bienvenida) {//Si la view a remover está en la posición i
                                    TranslateAnimation animate = new TranslateAnimation(0,0,0,activity.alturaPantalla);animate.setDuration(800);animate.setFillAfter(true);
                                    activity.bienvenida.setAnimation(animate);rootView.removeView(activity.bienvenida);activity.pintarToolbarTabStatusBar(activity.titulos.get(0));Utils.primeraCarga=false;}}
                        }
                    }
                }
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    contador[0]++;
                    try {
                        videos.get(finalI).setImagen(new BitmapDrawable(activity.getResources(), bitmap));
                    }catch (IndexOutOfBoundsException exception){
                    }
                    if (contador[0] == finalX) {//Si ya se han cargado todas las imagenes se notifica al adaptador para mostrar los cambios
                        adaptadorVideo.notifyDataSetChanged();refrescar.setRefreshing(false);
                        refrescando=false;progreso.setVisibility(View.GONE);progresoGrande.setVisibility(View.GONE);loading=true;
                        if (Utils.primeraCarga && !Utils.temporizador) {
                            Utils.primeraCarga = false;
                            } else if (Utils.temporizador){ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                            for (int i = 0; i < rootView.getChildCount(); i++) {
                                View checkView = rootView.getChildAt(i);
                                if (checkView == activity.bienvenida) {//Si la view a remover está en la posición i
                                    TranslateAnimation animate = new TranslateAnimation(0,0,0,activity.alturaPantalla);animate.setDuration(800);animate.setFillAfter(true);
                                    activity.bienvenida.setAnimation(animate);rootView.removeView(activity.bienvenida);activity.pintarToolbarTabStatusBar(activity.titulos.get(0));Utils.primeraCarga=false;}}}
                    }
                }
                @Override
                public void onLoadingCancelled(String s, View view) {
                    contador[0]++;
                    if (contador[0] == finalX) {//Si ya se han cargado todas las imagenes se notifica al adaptador para mostrar los cambios
                        if(videos.size()==10 && !refrescando){
                            adaptadorVideo = new AdaptadorFragmentVideos(activity,R.layout.item_noticias,videos);
                            lista.setAdapter(adaptadorVideo);
                        }else{
                            adaptadorVideo.notifyDataSetChanged();
                            refrescar.setRefreshing(false);refrescando=false;}
                        progreso.setVisibility(View.GONE);progresoGrande.setVisibility(View.GONE);
                        if (Utils.primeraCarga && !Utils.temporizador) {
                            Utils.primeraCarga = false;
                        } else if (Utils.temporizador){ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                            for (int i = 0; i < rootView.getChildCount(); i++) {
                                View checkView = rootView.getChildAt(i);
                                if (checkView == activity.bienvenida) {//Si la view a remover está en la posición i
                                    TranslateAnimation animate = new TranslateAnimation(0,0,0,activity.alturaPantalla);animate.setDuration(800);animate.setFillAfter(true);
                                    activity.bienvenida.setAnimation(animate);rootView.removeView(activity.bienvenida);activity.pintarToolbarTabStatusBar(activity.titulos.get(0));Utils.primeraCarga=false;}}	}
                    }
                }
            });
        }
    }
    /**
     * Loads this tab's playlist. It returns false when the playlist is empty.
     */
    public class ObtenerListaVideos extends AsyncTask<Void, Integer, Boolean>{

        MainActivity activity;
        ArrayList<Video> nuevos = new ArrayList<>();

        public ObtenerListaVideos(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            YoutubeConnector conector = new YoutubeConnector(activity, activity.adapter.getPageTitle(posicionTab).toString(),true);
            ArrayList<Video> v = conector.obtenerPlayList();
            Boolean b;
            if(v == null || v.isEmpty()) b = false;//null si la petición falla
            else{nuevos.addAll(v);b = true;}
            return b;
        }

        @Override
        protected void onPreExecute() {
            if(videos.isEmpty()){//Si la lista de vídeos está vacia la primera vez, se muesta el progreso grande
                progresoGrande.setVisibility(View.VISIBLE);
            }else {//Si ya existen vídeos se muestra el progreso pequeño
                progreso.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            videos.addAll(nuevos);
            // Spinners are hidden on an empty result. The toast is shown only when nothing is
            // displayed yet.
            if(!result){
                progreso.setVisibility(View.GONE);progresoGrande.setVisibility(View.GONE);
                if(videos.isEmpty()){
                    Toast.makeText(activity, "No se han encontrado videos", Toast.LENGTH_LONG).show();
                }
            }else{
                if(videos!=null) {//Si se ha creado la lista de vídeos correctamente se procede a cargar las imágenes de los vídeos
                    if (videos.size() > 0) {
                        cargarImagenesVideo();
                    }
                }
            }
        }
    }
    /**
     * Video search for Utils.queryBusqueda. The first page passes a null date, and later pages
     * pass the date of the last video.
     */
    public class ObtenerVideosBusqueda extends AsyncTask<Void, Integer, Boolean>{
        MainActivity activity;
        ArrayList<Video> nuevos = new ArrayList<>();
        public ObtenerVideosBusqueda(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            if(videos.size()==0) {
                YoutubeConnector conector = new YoutubeConnector(activity, activity.adapter.getPageTitle(posicionTab).toString(), false);
                ArrayList<Video> v = conector.busquedaVideo(Utils.queryBusqueda, null);
                if(v == null || v.isEmpty()) return false;
                else nuevos.addAll(v);
            }else{
                YoutubeConnector conector = new YoutubeConnector(activity,activity.adapter.getPageTitle(posicionTab).toString(),false);
                ArrayList<Video> v = conector.busquedaVideo(Utils.queryBusqueda, videos.get(videos.size() - 1).getFecha());
                if(v == null || v.isEmpty()) return false;
                else nuevos.addAll(v);
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            if(videos.isEmpty()){
                progresoGrande.setVisibility(View.VISIBLE);
            }else {
                progreso.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            videos.addAll(nuevos);
            // An empty page on a later request ends paging silently. The toast appears only when
            // there are no results at all.
            if(!result){
                progreso.setVisibility(View.GONE);progresoGrande.setVisibility(View.GONE);
                if(videos.isEmpty()){
                    Toast.makeText(activity, "No se han encontrado videos que coincidan con la busqueda", Toast.LENGTH_LONG).show();
                }
            }else {
                if (videos != null) {
                    if (videos.size() > 0) {
                        cargarImagenesVideo();loading = true;
                    }
                }
            }
        }
    }
    //Obtiene las noticias del canal desde el servicio web
    public class ObtenerNoticias extends AsyncTask<String, Integer, String> {
        /**
         * parametros[0] is the SOAP method and the rest are name and value pairs. The SOAPAction
         * is URL + "/" + method. The result is the response text, or null after an IO or XML
         * error.
         */
        final String NAMESPACE = Utils.NAMESPACE; final String URL = Utils.URL; MainActivity activity; public ObtenerNoticias(MainActivity activity) {this.activity = activity;}

        @Override protected void onPreExecute() {super.onPreExecute();
            if(noticias.isEmpty() && !refrescando){//Si la lista de noticias está vacia la primera vez, se muesta el progreso grande
                progresoGrande.setVisibility(View.VISIBLE);
            }else {//Si ya existen noticias se muestra el progreso pequeño
                 progreso.setVisibility(View.VISIBLE);
            }
        }
        //Conexión con servicio web que se encuentra en hebra en background
        @Override protected String doInBackground(String... parametros) {SoapObject request = new SoapObject(NAMESPACE,parametros[0]);for (int i = 1; i < parametros.length; i+=2)request.addProperty(parametros[i], parametros[i+1]);SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);envelope.setOutputSoapObject(request);HttpTransportSE transporte = new HttpTransportSE(URL);String res = null;try{transporte.call(URL+"/"+parametros[0], envelope);Object resultadoObject = envelope.getResponse();res = resultadoObject.toString();} catch (IOException e) {e.printStackTrace();}catch (XmlPullParserException e) {e.printStackTrace();}return res;
        }
        @Override protected void onPostExecute(String result) {super.onPostExecute(result);try {
            // Old items are cleared only when the refresh response arrives, so they stay visible
            // while waiting.
            if(refrescando){//Si se ha actualizado se limpia el contenido del ListView
                noticias.clear();if(adapter==null){adapter = new AdaptadorFragmentNoticias(activity,R.layout.item_noticias, noticias);lista.setAdapter(adapter);}else{adapter.notifyDataSetChanged();}}
            // Expects a JSON object with a "Noticias" array. A null or malformed result throws,
            // and the catch stops the refresh and hides both wheels.
            JSONArray array = new JSONObject(result).getJSONArray("Noticias");for (int i = 0; i < array.length(); i++) {Noticia noticia = new Noticia(array.getJSONObject(i));noticias.add(noticia);}
            refrescar.setRefreshing(false);loading = true;
                cargarImagenes();
            } catch (Exception e) {
            e.printStackTrace(); refrescar.setRefreshing(false);loading = true;refrescando=false;progreso.setVisibility(View.GONE);progresoGrande.setVisibility(View.GONE);}}}
    //Obtiene las noticias que coinciden con la búsqueda
    public class ObtenerNoticiasBusqueda extends AsyncTask<String, Integer, String> {
        /**
         * Same SOAP call contract as ObtenerNoticias. Results are appended and their images loaded
         * from progresoBusqueda onward.
         */
        final String NAMESPACE = Utils.NAMESPACE; final String URL = Utils.URL; MainActivity activity; public ObtenerNoticiasBusqueda(MainActivity activity) {this.activity = activity;}
        @Override protected void onPreExecute() {
            if(noticias.isEmpty()){//Si la lista de noticias está vacia la primera vez, se muesta el progreso grande
                progresoGrande.setVisibility(View.VISIBLE);
            }else {//Si ya existen noticias se muestra el progreso pequeño
                progreso.setVisibility(View.VISIBLE);
            }
            super.onPreExecute(); }
        //Conexión con servicio web que se encuentra en hebra en background
        @Override protected String doInBackground(String... parametros) {SoapObject request = new SoapObject(NAMESPACE,parametros[0]);for (int i = 1; i < parametros.length; i+=2)request.addProperty(parametros[i], parametros[i+1]);SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);envelope.setOutputSoapObject(request);HttpTransportSE transporte = new HttpTransportSE(URL);String res = null;try{transporte.call(URL+"/"+parametros[0], envelope);Object resultadoObject = envelope.getResponse();res = resultadoObject.toString();} catch (IOException e) {e.printStackTrace();}catch (XmlPullParserException e) {}return res;
        }@Override protected void onPostExecute(String result) {super.onPostExecute(result);try {
            JSONArray array = new JSONObject(result).getJSONArray("Noticias");for (int i = 0; i < array.length(); i++) {Noticia noticia = new Noticia(array.getJSONObject(i));noticias.add(noticia);}
            // A failed search page shows the no-results toast only when the list is still empty.
            cargarImagenesBusqueda();activity.busqueda.clearFocus();} catch (Exception e) {
            e.printStackTrace();progreso.setVisibility(View.GONE);progresoGrande.setVisibility(View.GONE);
            if(noticias.size()==0)
            Toast.makeText(activity, "No hay resultados que coincidan con la busqueda", Toast.LENGTH_LONG).show();
            }}}
    //Obtiene las noticias de la categoría seleccionada
    public class ObtenerNoticiasCategoria extends AsyncTask<String, Integer, String> {
        /**
         * Category results are appended. The next page is requested with the id of the last news
         * as ultimoId.
         */
        final String NAMESPACE = Utils.NAMESPACE; final String URL = Utils.URL; MainActivity activity; public ObtenerNoticiasCategoria(MainActivity activity) {this.activity = activity;}
        @Override protected void onPreExecute() {super.onPreExecute();
            if(noticias.isEmpty()){//Si la lista de noticias está vacia la primera vez, se muesta el progreso grande
                progresoGrande.setVisibility(View.VISIBLE);
            }else {//Si ya existen noticias se muestra el progreso pequeño
                progreso.setVisibility(View.VISIBLE);
            }
        }
        //Conexión con servicio web que se encuentra en hebra en background
        @Override protected String doInBackground(String... parametros) {SoapObject request = new SoapObject(NAMESPACE,parametros[0]);for (int i = 1; i < parametros.length; i+=2)request.addProperty(parametros[i], parametros[i+1]);SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);envelope.setOutputSoapObject(request);HttpTransportSE transporte = new HttpTransportSE(URL);String res = null;try{transporte.call(URL+"/"+parametros[0], envelope);Object resultadoObject = envelope.getResponse();res = resultadoObject.toString();} catch (IOException e) {e.printStackTrace();}catch (XmlPullParserException e) {e.printStackTrace();}return res;
        }@Override protected void onPostExecute(String result) {super.onPostExecute(result);try {
            JSONArray array = new JSONObject(result).getJSONArray("Noticias");for (int i = 0; i < array.length(); i++) {Noticia noticia = new Noticia(array.getJSONObject(i));noticias.add(noticia);}
            cargarImagenes(); loading = true;} catch (Exception e) {e.printStackTrace();progreso.setVisibility(View.GONE);progresoGrande.setVisibility(View.GONE);}}}
    /**
     * Loads images from progresoBusqueda up to the end of the list. The counter starts at
     * progresoBusqueda, so reaching noticias.size() means every new item is done. With 10 results
     * shown and 10 more received, i runs 10 to 19 and the counter goes from 10 to 20.
     */
    public void cargarImagenesBusqueda(){
        final int[] contador = {progresoBusqueda};
        for (int i = progresoBusqueda; i < noticias.size(); i++) {
            final int finalI = i;
            ImageSize targetSize = new ImageSize(Utils.tamañoImagen, Utils.tamañoImagen);
            ImageAware imageAware = new NonViewAware(targetSize, ViewScaleType.CROP);
            ImageLoader.getInstance().displayImage(noticias.get(finalI).getUrlImagen(), imageAware, new SimpleImageLoadingListener() {
                //Una imagen que no se puede cargar cuenta con la imagen por defecto
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    onLoadingComplete(imageUri, view, BitmapFactory.decodeResource(activity.getResources(), R.drawable.imagen_prueba));
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    contador[0]++;noticias.get(finalI).setImagen(new BitmapDrawable(loadedImage));
                    // A list of at most 10 items is the first results page, so a new adapter is
                    // attached. Later pages only notify the existing adapter.
                    if (contador[0] == noticias.size() && noticias.size() <= 10) {
                        adapter = new AdaptadorFragmentNoticias(activity, R.layout.item_noticias, noticias);
                        // Storing the list size in progresoBusqueda makes the next results page
                        // load images only for items that come after these.
                        lista.setAdapter(adapter);progreso.setVisibility(View.GONE);progresoBusqueda=noticias.size();loading = true;progresoGrande.setVisibility(View.GONE);
                    }else if (contador[0] == noticias.size()) {
                        adapter.notifyDataSetChanged();
                        progreso.setVisibility(View.GONE);progresoBusqueda=noticias.size();loading = true;
                    }
                }});}}
    /**
     * Fetches one news with mostrarNoticia and stores it, with content and author, in the database
     * for this tab title.
     */
    public class ObtenerNoticia extends AsyncTask<String, Integer, String> {
        final String NAMESPACE = Utils.NAMESPACE; final String URL = Utils.URL; MainActivity activity; final Noticia noticia = noticiaGuardar; public ObtenerNoticia(MainActivity activity) {this.activity = activity;}
        @Override protected void onPreExecute() {super.onPreExecute();}
        //Conexión con servicio web que se encuentra en hebra en background
        @Override protected String doInBackground(String... parametros) {SoapObject request = new SoapObject(NAMESPACE,parametros[0]);for (int i = 1; i < parametros.length; i+=2)request.addProperty(parametros[i], parametros[i+1]);SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);envelope.setOutputSoapObject(request);HttpTransportSE transporte = new HttpTransportSE(URL);String res = null;try{transporte.call(URL+"/"+parametros[0], envelope);Object resultadoObject = envelope.getResponse();res = resultadoObject.toString();} catch (Exception e) {e.printStackTrace();}return res;
        }@Override protected void onPostExecute(String result) {super.onPostExecute(result);try {
            JSONObject json = new JSONObject(result);
            noticia.setContenido(json.getJSONObject("Noticia").getString("Contenido"));noticia.setAutor(json.getJSONObject("Noticia").getString("Autor"));
            AdaptadorBD bd = new AdaptadorBD(activity);bd.open();bd.insertarNoticia(noticia,activity.adapter.getPageTitle(posicionTab).toString(),1);}catch (Exception e){e.printStackTrace();}}}
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
