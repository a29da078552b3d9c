/*
 * Runs the app's main screen: a toolbar, a tab strip and a ViewPager with one FragmentNoticias
 * page for each channel the database lists as selected, plus a side-menu drawer and a search
 * action. Much of the screen's mode lives in static fields of Utils: video or news, favourites,
 * category, search query and current channel. After the drawer, the search box or the video button
 * changes that state, the code installs a new pager adapter and restores the current page so every
 * page is rebuilt. Each page change repaints the toolbar, tabs and system bars in the channel's
 * colours. On a first load a splash view slides in over the screen.
 */
package com.jaldevo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.jaldevo.BD.AdaptadorBD;
import com.jaldevo.Comun.AdaptadorMenuLateral;
import com.jaldevo.Comun.ControllableAppBarLayout;
import com.jaldevo.Comun.Utils;
import com.jaldevo.Seleccion.SeleccionActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener{

    /**
     * Holds the layered drawable most recently given to the tab strip by changeColor; it starts as
     * null and is replaced on every repaint.
     */
    private Drawable oldBackground = null;
    PagerSlidingTabStrip tabs;
    ViewPager pager;
    /**
     * posicionActual is the last page handled by onPageSelected and is compared with each newly
     * selected page. posicionAppBarLayout keeps the last app-bar offset. alturaPantalla is the
     * screen height in pixels, used as the slide distance of the splash animations.
     */
    int posicionActual=0,posicionAppBarLayout=0,alturaPantalla=0;

    FragmentManager fragmentManager;
    public SearchView busqueda;

    public MyPagerAdapter adapter;
    AdaptadorMenuLateral adaptadorMenuLateral;
    ControllableAppBarLayout barLayout;
    View toolbar,bienvenida;
    /**
     * colorActual holds a colour resource id for the system bars, not a resolved colour value.
     */
    int toolbarHeight,colorActual;
    DrawerLayout drawerLayout;

    ListView menu;
    ActionBarDrawerToggle drawerToggle;

    /**
     * Channel names in tab order, loaded once in onCreate. The pager adapter takes its page count
     * and titles from this list, and several places read index 0 or the current item, so they
     * expect at least one selected channel.
     */
    ArrayList<String> titulos;

    ViewGroup rootView;

    /**
     * Static, so the time of the last back press survives when this activity is recreated within
     * the same process.
     */
    private static long back_pressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Cargando diseño por defecto
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The splash, its timer and the first status-bar colour apply only while
        // Utils.primeraCarga is set. Otherwise the bars are painted from the first channel further
        // down.
        if(Utils.primeraCarga){

            //Obtenemos el alto de la pantalla
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            alturaPantalla = displaymetrics.heightPixels;

            //Añadimos un splashScreen
            bienvenida = getLayoutInflater().inflate(R.layout.splash_screen,null);

            //Añadimos una animación para pasar del splashScreen al activity entero
            rootView = (ViewGroup) findViewById(android.R.id.content);
            // The animation runs on the whole content view, sliding it up from one screen height
            // below, for example from 1920 px to 0 on a 1920 px tall display, over 800 ms.
            TranslateAnimation animate = new TranslateAnimation(0,0,alturaPantalla,0);
            animate.setDuration(800);
            animate.setFillAfter(true);

            rootView.setAnimation(animate);
            // The splash is added on top of the activity layout inside android.R.id.content, so it
            // covers the screen until it is removed.
            rootView.addView(bienvenida, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            //Creamos un temporizador para que la pantalla salga del nuevo activity
            CountDownTimer salirSplashScreen = new CountDownTimer(4000, 4000) {

                // No tick work is needed; with the interval equal to the 4000 ms length, the timer
                // exists only to trigger onFinish.
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish()
                {
                    // The splash is removed only once the first-load flag has been cleared. The
                    // loop checks that the splash is still a child before animating it out and
                    // repainting the bars from the first channel.
                    if (!Utils.primeraCarga) {
                        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);

                        for (int i = 0; i < rootView.getChildCount(); i++) {
                            if (rootView.getChildAt(i) == bienvenida) {
                                TranslateAnimation animate = new TranslateAnimation(0, 0, 0, alturaPantalla);
                                animate.setDuration(800);
                                animate.setFillAfter(true);

                                bienvenida.setAnimation(animate);
                                rootView.removeView(bienvenida);
                                pintarToolbarTabStatusBar(titulos.get(0));
                            }
                        }
                    }else{
                        // If the first load is still flagged when the timer ends, it only records
                        // in Utils.temporizador that the four seconds are up and leaves the splash
                        // in place.
                        Utils.temporizador=true;
                    }
                }
            }.start();

            //Si la versión lo permite, cambiaremos el color de la barra de estado del sistema por uno más oscuro.
            if(Build.VERSION.SDK_INT>=21) {

                // On API 21 and later, the window must draw the system bar backgrounds and must
                // not be translucent for setStatusBarColor to take effect.
                Window window = getWindow();

                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // finally change the color
                window.setStatusBarColor(getResources().getColor(R.color.JaldevoBar));
            }
        }
        //Obtenemos de la BD los canales seleccionados
        AdaptadorBD adaptadorBD= new AdaptadorBD(this);
        // The database is opened only to copy the selected channels into titulos and is closed
        // right after, so later code works from the list alone.
        adaptadorBD.open();
        titulos = new ArrayList<>();
        titulos.addAll(adaptadorBD.obtenerCanalesSeleccionados());
        adaptadorBD.close();

        //Establecemos el gestor de fragmentos como atributo para acceder desde cualquier punto
        fragmentManager=getSupportFragmentManager();

        //Inicializamos atributos
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Reads the toolbar's height as set in its layout parameters.
        toolbarHeight = toolbar.getLayoutParams().height;
        ((Toolbar) toolbar).setTitle("Inicio");
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menu = (ListView) findViewById(R.id.menu);

        //En la API 19 dejamos hueco en el toolbar para el alto de la statusBar
        if (Build.VERSION.SDK_INT == 19) {
            // On API 19 the layout does not fit system windows, so the toolbar is padded at the
            // top by the status bar height instead. getStatusBarHeight returns 0 when the platform
            // dimension is not found.
            drawerLayout.setFitsSystemWindows(false);
            toolbar.setPadding(0, getStatusBarHeight(this), 0, 0);

        }
        tabs= (PagerSlidingTabStrip)findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);

        setSupportActionBar((Toolbar) toolbar);

        // Bind the tabs to the ViewPager
        adapter = new MyPagerAdapter(fragmentManager);
        // The tab strip must be bound after the pager has an adapter, because it builds its tabs
        // from the adapter's count and titles.
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);

        // Converts 4 dp to pixels for the gap between pages; at a density of 2.0 the margin is 8
        // px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setCurrentItem(0);
        // Keeps up to ten pages on each side of the current one alive, so swiping between channels
        // does not recreate their fragments.
        pager.setOffscreenPageLimit(10);

        barLayout = (ControllableAppBarLayout) findViewById(R.id.contenedorTab);
        // The activity listens to the app bar's offset to turn each page's pull-to-refresh on or
        // off in onOffsetChanged.
        barLayout.addOnOffsetChangedListener(this);

        //Si no es la primera carga, el color del toolbar y el tabStrip
        //cambian según el primer canal.
        if(!Utils.primeraCarga) {
            // On later loads no splash is shown, so the bars are painted at once from the first
            // tab's title.
            pintarToolbarTabStatusBar(adapter.getPageTitle(0).toString());
        }

        Utils.setMedida(this);

        // The listener goes on the tab strip, which passes page changes on from the pager it is
        // bound to.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {

                // The colours are repainted on every selection, even when the page has not
                // changed.
                pintarToolbarTabStatusBar(adapter.getPageTitle(position).toString());

                // Work that resets the search and the title runs only when the page really differs
                // from posicionActual. The search view may still be null if the options menu has
                // not been created yet.
                if(position!=posicionActual){
                    if(busqueda!=null)
                        busqueda.onActionViewCollapsed();
                    Utils.canalBusqueda="";
                    posicionActual=position;
                    Utils.canalActual=titulos.get(posicionActual);
                    // The title shows the chosen category only on the channel that the category
                    // was picked for. Other channels show Favoritos or Inicio depending on the
                    // favourites mode.
                    if(Utils.canalCategorias.equals(Utils.canalActual))
                        getSupportActionBar().setTitle(Utils.categoriaSeleccionada);
                    else if(Utils.guardados)
                        getSupportActionBar().setTitle("Favoritos");
                    else
                        getSupportActionBar().setTitle("Inicio");
                    // The side menu is refreshed because its items can depend on the current
                    // channel and mode held in Utils.
                    adaptadorMenuLateral.notifyDataSetChanged();
                }

                // Reapplies the API 19 top padding after each page change.
                if (Build.VERSION.SDK_INT == 19) {
                    drawerLayout.setFitsSystemWindows(false);
                    toolbar.setPadding(0, getStatusBarHeight(MainActivity.this), 0, 0);

                }
            }
        });

        // Sets the starting channel from the pager's current item, which is 0 here, so titulos
        // must not be empty.
        Utils.canalActual=titulos.get(pager.getCurrentItem());

        //Vamos agregar a un listview un adaptador
        ListView listaMenu = (ListView) findViewById(R.id.menu);

        // The side menu reads its items through AdaptadorMenuLateral; the click handler below
        // compares positions against the array from Utils.setDatosMenu.
        adaptadorMenuLateral = new AdaptadorMenuLateral(this, R.layout.menulateral_item);
        listaMenu.setAdapter(adaptadorMenuLateral);

        //Toggle del menú lateral en el toolbar
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, (Toolbar)toolbar, android.R.string.yes, android.R.string.yes) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                // When the drawer closes with the title Menu, the title goes back to Inicio; any
                // other title is kept.
                if(getSupportActionBar().getTitle().equals("Menu"))
                    getSupportActionBar().setTitle("Inicio");
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // syncState makes the toolbar's drawer indicator match the drawer's current open or closed
        // state.
        drawerToggle.syncState();

        //Capturamos la pulsación de las distintas opciones en el menú lateral y diferenciamos con la posición para establecer
        //un funcionamiento personalizado en el switch con el menu
        listaMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Pending image loads are stopped before the pages are rebuilt for the new menu
                // choice.
                ImageLoader.getInstance().stop();
                // Position 0 is the home feed and 1 is favourites. The last two positions of this
                // array are settings and the website, and every position in between is a category.
                String[] datos=Utils.setDatosMenu();
                busqueda.onActionViewCollapsed();
                Utils.busqueda=false;
                // Each case stores the new mode in Utils, then replaces the adapter and restores
                // the current item. This way every page is rebuilt with the new state while the
                // user stays on the same channel tab.
                switch(position){
                    case 0:
                        Utils.posicionMenu=0;
                        Utils.guardados=false;
                        Utils.canalCategorias="";
                        int posicionActual=pager.getCurrentItem();
                        adapter = new MyPagerAdapter(getSupportFragmentManager());
                        pager.setAdapter(adapter);
                        pager.setCurrentItem(posicionActual);
                        drawerLayout.closeDrawers();
                        getSupportActionBar().setTitle("Inicio");
                        busqueda.setVisibility(View.VISIBLE);
                        adaptadorMenuLateral.notifyDataSetChanged();
                    break;
                    case 1:
                        Utils.posicionMenu=1;
                        Utils.guardados=true;
                        Utils.canalCategorias="";
                        posicionActual=pager.getCurrentItem();
                        adapter = new MyPagerAdapter(getSupportFragmentManager());
                        pager.setAdapter(adapter);
                        pager.setCurrentItem(posicionActual);
                        drawerLayout.closeDrawers();
                        getSupportActionBar().setTitle("Favoritos");
                        busqueda.setVisibility(View.GONE);
                        adaptadorMenuLateral.notifyDataSetChanged();
                        break;
                    default:
                        // The category branch is skipped for the last two entries, which are
                        // handled after the switch. For example, with eight entries, positions 6
                        // and 7 open settings and the browser.
                        if(position!=datos.length-2 && position!=datos.length-1){
                            Utils.posicionMenu=position;
                            Utils.guardados=false;
                            Utils.busqueda=false;
                            // Both branches record the current channel as the one the category
                            // applies to, so onPageSelected shows the category title only there.
                            if(Utils.video){
                                Utils.canalCategorias=titulos.get(pager.getCurrentItem());
                                Utils.categoriaSeleccionada=adaptadorMenuLateral.getItem(position);
                                posicionActual=pager.getCurrentItem();
                                adapter = new MyPagerAdapter(getSupportFragmentManager());
                                pager.setAdapter(adapter);
                                pager.setCurrentItem(posicionActual);
                                drawerLayout.closeDrawers();
                                getSupportActionBar().setTitle(Utils.categoriaSeleccionada);
                            }else{
                                Utils.canalCategorias=titulos.get(pager.getCurrentItem());
                                Utils.categoriaSeleccionada=adaptadorMenuLateral.getItem(position);
                                posicionActual=pager.getCurrentItem();
                                adapter = new MyPagerAdapter(getSupportFragmentManager());
                                pager.setAdapter(adapter);
                                pager.setCurrentItem(posicionActual);
                                drawerLayout.closeDrawers();
                                getSupportActionBar().setTitle(Utils.categoriaSeleccionada);
                            }
                            adaptadorMenuLateral.notifyDataSetChanged();
                        }
                        break;

                }

                // Settings are opened with request code 0, and onActivityResult uses that code to
                // react to a reset of the channel choice.
                if(position==datos.length-2){
                    drawerLayout.closeDrawers();
                    Intent intent =new Intent(MainActivity.this,preferenciasActivity.class);
                    startActivityForResult(intent,0);
                }

                else if(position==datos.length-1){
                    drawerLayout.closeDrawers();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sitio-web.example/"));
                    startActivity(browserIntent);
                }
            }
        });

        //INICIALIZAMOS UIL
        if (!ImageLoader.getInstance().isInited()) {
            // Images are cached in memory and on disk and decoded as RGB_565, which takes two
            // bytes per pixel instead of four. The ImageLoader singleton outlives this activity,
            // so it is configured only the first time.
            DisplayImageOptions displayOptions=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(displayOptions)
                .build();
            ImageLoader.getInstance().init(config);
        }

        SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(this);
        // On the first run the notifications preference is created as true and the device is
        // registered. Later runs register only while the stored value is true.
        if(!pref.contains("notificaciones")){
            pref.edit().putBoolean("notificaciones",true).commit();
            Utils.registrarIdServer(this);
        }else if(pref.getBoolean("notificaciones",false))
            Utils.registrarIdServer(this);

    }

    //PINTA EL TOOLBAR, EL TABSTRIP Y LAS BARRAS DEL SISTEMA CON EL COLOR DEL CANAL
    public void pintarToolbarTabStatusBar(String titulo){
        // Both ids stay 0 when the title matches none of the channel names below.
        int color = 0,colorBar=0;
        switch(titulo) {
            case "Juegos":
                color = R.color.Juegos;
                colorBar = R.color.JuegosBar;
                break;
            case "Windows":
                color = R.color.Windows;
                colorBar = R.color.WindowsBar;
                break;
            case "Android":
                color = R.color.Android;
                colorBar = R.color.AndroidBar;
                break;
            case "Apple":
                color = R.color.Apple;
                colorBar = R.color.AppleBar;
                break;
            case "Fotografía":
                color = R.color.Fotografia;
                colorBar = R.color.FotografiaBar;
                break;
            case "Curiosidades":
                color = R.color.Interes;
                colorBar = R.color.InteresBar;
                break;
            case "Motor":
                color = R.color.Motor;
                colorBar = R.color.MotorBar;
                break;
            case "Deportes":
                color = R.color.Deportes;
                colorBar = R.color.DeportesBar;
                break;
            case "Vlogs":
                color = R.color.Vlogs;
                colorBar = R.color.VlogsBar;
                break;
            case "Fit":
                color = R.color.Fit;
                colorBar = R.color.FitBar;
                break;
            case "Belleza":
                color = R.color.Belleza;
                colorBar = R.color.BellezaBar;
                break;
            case "Cocina":
                color = R.color.Cocina;
                colorBar = R.color.CocinaBar;
                break;
            case "Corazón":
                color = R.color.Corazon;
                colorBar = R.color.CorazonBar;
                break;
            case "Música":
                color = R.color.Musica;
                colorBar = R.color.MusicaBar;
                break;
            case "Educación":
                color = R.color.Educacion;
                colorBar = R.color.EducacionBar;
                break;
            default:
                break;
        }
        // The toolbar and tabs take the channel's main colour, while colorActual keeps the darker
        // bar colour id.
        changeColor(getResources().getColor(color));
        colorActual=colorBar;

        // On API 21 and later, the status bar gets the darker colour and the navigation bar gets
        // the main colour.
        if(Build.VERSION.SDK_INT>=21) {
            Window window = getWindow();

            //Cambiamos el color de la barra de estado del SISTEMA
            window.setStatusBarColor(getResources().getColor(colorBar));

            //Cambiamos el color de la barra de navegación
            window.setNavigationBarColor(getResources().getColor(color));
        }
    }

    //RECOGIENDO CAMBIOS EN LAS PREFERENCIAS DEL MENU LATERAL
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 comes from the settings screen. A result code of 1 clears the stored
        // eleccion flag, resets the Utils state, opens SeleccionActivity to pick channels again
        // and finishes this activity.
        if (requestCode == 0) {
            if (resultCode == 1) {
                SharedPreferences prefs = getSharedPreferences(Utils.PREFERENCIAS, MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("eleccion", false);
                editor.commit();
                Utils.resetValores();
                Intent intent = new Intent(this, SeleccionActivity.class);
                startActivity(intent);
                finish();
            }
        }else if (requestCode == 2){
            if (resultCode == RESULT_OK) {
                int id=obtenerIdCanal();
                pager.setCurrentItem(id);
            }
        }
    }

    /**
     * Returns the first index in titulos equal to Utils.cambiarCanal, or 0 when no name matches.
     * For example, with Juegos and Motor selected, Motor gives 1 and an unknown name gives 0.
     */
    public int obtenerIdCanal(){
        for(int i=0;i<titulos.size();i++){
            if(titulos.get(i).equals(Utils.cambiarCanal))
                return i;
        }
        return 0;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The search view is taken from the menu item and kept in busqueda, so the page listener
        // and the drawer can collapse it or hide it.
        final MenuItem searchItem = menu.findItem(R.id.busqueda);

        busqueda = (SearchView) searchItem.getActionView();
        busqueda.setQueryHint("Buscar");

        busqueda.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a query stores it with the current channel in Utils and rebuilds the
                // pages. Returning false lets the search view go on with its default handling of
                // the submit.
                Utils.busqueda=true;
                Utils.queryBusqueda=query;
                Utils.canalBusqueda=titulos.get(posicionActual);
                adapter = new MyPagerAdapter(getSupportFragmentManager());
                pager.setAdapter(adapter);
                pager.setCurrentItem(posicionActual);
                return false;

            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        MenuItem item = menu.findItem(R.id.video);
        // The video item starts with the icon for switching to videos, matching Utils.video being
        // off in onOptionsItemSelected.
        item.setIcon(getResources().getDrawable(R.mipmap.youtubemenu));


        return true;
    }

    /**
     * Builds one FragmentNoticias per channel in titulos. Because it is a state adapter, fragments
     * of pages that leave the offscreen window are destroyed and only their saved state is kept.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager mFragmentManager;

        /**
         * Maps each page position to the tag of the fragment last instantiated there, updated in
         * instantiateItem.
         */
        private Map<Integer, String> mFragmentTags;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
            mFragmentTags = new HashMap<Integer, String>();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the channel name, which pintarToolbarTabStatusBar and the page listener
            // use to choose colours.
            return titulos.get(position);
        }

        @Override
        public int getCount() {

            return titulos.size();
        }

        public void unregisterDataSetObserver(DataSetObserver o){
            return;
        }

        //Guardamos el tag de cada fragment instanciado según su posición
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment already attached at this position or creates one
            // through getItem. The tag is recorded in either case.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                // record the fragment tag here.
                Fragment f = (Fragment) obj;
                String tag = f.getTag();
                mFragmentTags.put(position, tag);
            }
            return obj;
        }

        @Override
        public Fragment getItem(int position) {

            // Each page receives its position and this activity; the base adapter calls this only
            // when it has no fragment for that position.
            return FragmentNoticias.newInstance(position,MainActivity.this);
        }
    }

    /**
     * Fetches the current page through instantiateItem, which returns the existing fragment when
     * it is already attached. It then toggles that page's refresh control and records the offset.
     * In favourites mode refresh stays off whatever the offset is.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        //recuperamos la página en la posición actual
        FragmentNoticias pag = (FragmentNoticias) adapter.instantiateItem(pager, pager.getCurrentItem());
        //El refresco solo se habilita con la barra totalmente desplegada (verticalOffset==0) y fuera de favoritos.
        if(pag.refrescar!=null)
            if(Utils.guardados)
                pag.refrescar.setEnabled(false);
            else
                pag.refrescar.setEnabled(verticalOffset==0);
        posicionAppBarLayout=verticalOffset;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    //Metodo de cambio de colores del toolbar y el tabStrip
    private void changeColor(int newColor) {

        // Builds a two-layer drawable: the channel colour below a transparent layer.
        @SuppressWarnings("deprecation")
        Drawable colorDrawable = new ColorDrawable(newColor);
        Drawable bottomDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

        if (oldBackground == null) {
            toolbar.setBackgroundColor(newColor);
            // Below API 16, View.setBackground does not exist, so the tabs get a plain colour
            // there instead of the layered drawable.
            if (android.os.Build.VERSION.SDK_INT < 16) {
                tabs.setBackgroundColor(newColor);
            } else {
                tabs.setBackground(ld);
            }

        } else {

            toolbar.setBackgroundColor(newColor);

            if (android.os.Build.VERSION.SDK_INT < 16) {
                tabs.setBackgroundColor(newColor);
            } else {
                tabs.setBackground(ld);
            }

        }

        // Keeps the new layered drawable so the next call sees that a background was already set.
        oldBackground = ld;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels. It
     * returns 0 when the identifier lookup yields 0, meaning no such resource.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the video item is handled here; any other item, including the drawer toggle's home
        // button, goes to the superclass.
        boolean resultado=true;

        //Alternamos entre vídeos y noticias
        if (item.getItemId() == R.id.video){

            // Flips Utils.video and swaps the icon and title to offer the other mode. The search
            // view is shown again unless favourites mode is on.
            if(Utils.video){
                Utils.video=false;
                item.setIcon(getResources().getDrawable(R.mipmap.youtubemenu));
                item.setTitle("Videos");
                if(!Utils.guardados)
                    busqueda.setVisibility(View.VISIBLE);
                adaptadorMenuLateral.notifyDataSetChanged();
            }else{
                Utils.video=true;
                item.setIcon(getResources().getDrawable(R.mipmap.noticiasmenu));
                item.setTitle("Noticias");
                if(!Utils.guardados)
                    busqueda.setVisibility(View.VISIBLE);
                adaptadorMenuLateral.notifyDataSetChanged();
            }

            //El objetivo es volver al menú principal como vista inicial en la que estás
            Utils.canalCategorias="";
            // Switching between video and news clears the category and rebuilds all pages on the
            // same tab. The drawer position goes back to favourites or to the home feed, depending
            // on Utils.guardados.
            int posicionActual=pager.getCurrentItem();
            adapter = new MyPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);
            pager.setCurrentItem(posicionActual);
            if(Utils.guardados) {
                Utils.posicionMenu=1;
                getSupportActionBar().setTitle("Favoritos");
            }
            else {
                Utils.posicionMenu=0;
                getSupportActionBar().setTitle("Inicio");
            }
        }else{

            resultado= super.onOptionsItemSelected(item);
        }
        return resultado;
    }

    //Método para salir con atrás doble de la aplicación
    @Override
    public void onBackPressed() {

        // The activity closes only if the previous press came less than 2000 ms before. For
        // example, presses at 10000 and 11500 ms exit, while 10000 and 12500 ms show the toast
        // again. The very first press always shows the toast because back_pressed starts at 0.
        if( back_pressed + 2000 > System.currentTimeMillis() ) super.onBackPressed();
        else Toast.makeText(getBaseContext(), "Pulse de nuevo para salir",
            Toast.LENGTH_SHORT).show();
        // The time is recorded on every press, so each toast starts a new two-second window.
        back_pressed = System.currentTimeMillis();
    }
}
