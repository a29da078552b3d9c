package com.jaldevo.Seleccion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.melnykov.fab.FloatingActionButton;
import com.jaldevo.BD.AdaptadorBD;
import com.jaldevo.Comun.AdaptadorSeleccion;
import com.jaldevo.Comun.Canal;
import com.jaldevo.Comun.RecyclerItemClickListener;
import com.jaldevo.Comun.Utils;
import com.jaldevo.MainActivity;
import com.jaldevo.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * First-run screen where the user numbers the channels in the order they pick them. Position 99
 * marks a channel that has not been picked.
 */
public class SeleccionActivity extends AppCompatActivity {

    AdaptadorBD bd;
    ArrayList<Canal> categoriasAleatorias = new ArrayList<Canal>();
    ArrayList<Canal> categorias;
    /**
     * Header padding in crearLista and the ignored cells in onItemClick both depend on this value,
     * so it must be set before the lists are built.
     */
    int columnas=1;
    FloatingActionButton fab;

    /**
     * Static, so the double-press window is shared by every instance of this screen.
     */
    private static long back_pressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccion);

        SharedPreferences preferences = getSharedPreferences(Utils.PREFERENCIAS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        if(preferences.getBoolean("eleccion", false)) { //Si la elección del canal ya se ha realizado anteriormente, saltar a la siguiente pantalla
            Intent i = new Intent(SeleccionActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }

        bd = new AdaptadorBD(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    //Si el dispositivo es Lollipop
            Window window = getWindow();
            // Se elimina el efecto Translucido.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Se fija el color personalizado.
            window.setStatusBarColor(getResources().getColor(R.color.Jaldevo));
        }

        // Control de RecyclerView:
        RecyclerView listaSeleccion = (RecyclerView) findViewById(R.id.listaEleccion);
        listaSeleccion.setHasFixedSize(true);
        //Establecer el número de columnas según el tipo de dispositivo y orientación...
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { //Vertical
            // In portrait the width is checked, and in landscape the height, both against 500 dp.
            if(isTablet(false)) {
                listaSeleccion.setLayoutManager(new GridLayoutManager(this, 2)); //2 columnas
                columnas=2;
            }else {
                listaSeleccion.setLayoutManager(new GridLayoutManager(this, 1)); //1 columnas
            }
        }else{ //Horizontal
            if (isTablet(true)) {
                listaSeleccion.setLayoutManager(new GridLayoutManager(this, 3)); //3 columnas
                columnas=3;
            } else {
                listaSeleccion.setLayoutManager(new GridLayoutManager(this, 2)); //2 columnas
                columnas=2;
            }
        }

        // Must run after columnas is set, because the number of "Nada" padding cells depends on
        // it.
        this.crearLista(); //Crea dos listas, categorias y categoriasAleatorias. Primeramente llena la primera con los datos existentes en la BD para luego ordenarla aleatoriamente.
        // Gets the full size, including header and padding. The first columnas items stay in place
        // and only the rest are shuffled.
        this.ordenarAleatoriamente(categorias.size()); //Permite trabajar con (categoriasAleatorias) para ordenarla aleatoriamente con los canales (categorias)
        final AdaptadorSeleccion adapter = new AdaptadorSeleccion(categoriasAleatorias, this, columnas); //Adaptador, tendrá la lista aleatoria
        listaSeleccion.setAdapter(adapter); //Enlazar con RecyclerView la lista ya ordenada aleatoriamente

        fab = (FloatingActionButton) findViewById(R.id.fab);    //El botón se muestra cuando algún canal es seleccionado
        if (!this.comprobarSeleccion()) { //Si no hay ningún canal seleccionado, oculta el botón
            fab.setVisibility(View.GONE);
        }
        fab.setOnClickListener(new View.OnClickListener() { //El usuario acaba de seleccionar todos los canales, ya puede saltar a la siguiente actividad
            @Override
            public void onClick(View v) {
                // Starts at 1 to skip the header. The database is opened and closed once per
                // channel.
                for (int i = 1; i < categoriasAleatorias.size(); i++) {
                    bd.open();
                    bd.actualizarPosicionCanal(categoriasAleatorias.get(i).getNombre(), categoriasAleatorias.get(i).getPosicion());
                    bd.close();
                }
                // commit writes synchronously, so the flag is stored before MainActivity starts.
                // From then on onCreate goes straight to MainActivity.
                editor.putBoolean("eleccion",true); //Se indica que ya se ha realizado la selección de canales
                editor.commit();
                Intent i = new Intent(SeleccionActivity.this, MainActivity.class);
                Utils.primeraCarga = true; //Volver a crear las listas
                startActivity(i);
                finish();
            }
        });

        // Se utiliza la clase RecyclerItemClickListener para gestionar los clicks en las celdas
        listaSeleccion.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position) {
                // Cells 0 to columnas-1 form the first row (header plus "Nada" fillers), e.g. with
                // 3 columns, positions 0, 1 and 2 ignore clicks.
                if(position > (columnas - 1)) { //Ignorar el icono y los posibles "Nada" de la primera/s posiciones
                    //Funcionamiento: Posición primera = 99 / Posición siguiente = Número más alto + 1
                    //                Posición quitada = Leer número N, todos los números superiores a N se reducen uno
                    if (categoriasAleatorias.get(position).getPosicion() == 99) { //Si el usuario seleccionó uno nuevo...
                        // numeroMayor returns 0 when nothing is picked, so the first channel gets
                        // 1, the next 2, and so on without repeats.
                        int mayor = numeroMayor(); //Hay que buscar el número más grande de todos y sumar uno, para no repetir números
                        int siguiente = mayor + 1; //El siguiente posición
                        categoriasAleatorias.get(position).setPosicion(siguiente);
                        categoriasAleatorias.get(position).setNumero(ponerNumero(siguiente)); //Ahora se pone el drawable con el número
                        fab.setVisibility(View.VISIBLE); //Mostrar botón para pasar a la siguiente actividad
                    } else { //Si el usuario deseleccionó un canal ya seleccionado... hay que compensar los números debido a la caida de uno...
                        int numeroEliminado = categoriasAleatorias.get(position).getPosicion(); //Número en este canal
                        // Runs before this channel is reset to 99. Its own number is not greater
                        // than numeroEliminado, so only later picks shift down and the numbers
                        // stay 1..n with no gaps.
                        compensarNumero(numeroEliminado);
                        categoriasAleatorias.get(position).setPosicion(99);
                        if (!comprobarSeleccion()) { //Si no hay ningún canal seleccionado, oculta el botón
                            fab.setVisibility(View.GONE);
                        }
                    }
                    adapter.notifyDataSetChanged(); //Recargar lista
                }
            }
        }));
    }

    /**
     * tamaño must be categorias.size() at the time of the call. E.g. size 17 with 2 columns gives
     * 2 fixed items and 15 random draws, which empties categorias.
     */
    public void ordenarAleatoriamente(int tamaño){ //Ordena un objeto ArrayList Canal por posición aleatoria
        categoriasAleatorias.add(categorias.get(0)); //El título ha de estar en la posición 1 en big
        categorias.remove(0);
        if (columnas == 2) {
            categoriasAleatorias.add(categorias.get(0));
            categorias.remove(0);
        } else if (columnas == 3) {
            categoriasAleatorias.add(categorias.get(0));
            categorias.remove(0);
            categoriasAleatorias.add(categorias.get(0));
            categorias.remove(0);
        }
        // Each draw removes the chosen item, so the random index is always taken over the items
        // still left.
        for(int i=0;i<tamaño - columnas;i++){ //Los canales libres
            int posicion = getRandom(categorias.toArray(new Canal[categorias.size()]));
            categoriasAleatorias.add(categorias.get(posicion));
            categorias.remove(posicion);
        }
    }

    /**
     * Returns an index in [0, length). An empty array makes nextInt throw
     * IllegalArgumentException.
     */
    public static int getRandom(Canal[] array) {
        return new Random().nextInt(array.length);
    }


    public Boolean comprobarSeleccion(){ //Hay algún canal seleccionado?
        // Index 0 is the header and is never counted as a selection.
        for (int i = 1; i < categoriasAleatorias.size(); i++) {
            if (categoriasAleatorias.get(i).getPosicion() != 99) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entries at 99 are unpicked and are ignored, so the result is the highest number in use, or
     * 0.
     */
    public int numeroMayor(){ //Devuelve el número mayor ya establecido
        int mayor = 0;
        for(int i=0;i<categoriasAleatorias.size();i++){
            int numero = categoriasAleatorias.get(i).getPosicion();
            if(numero != 99) {
                if (numero > mayor) mayor = numero;
            }
        }
        return mayor;
    }

    public void compensarNumero(int numeroEliminado){ //Cuando un supuesto canal 3 es deseleccionado, los posteriores se reducen uno ( canal 5 -> canal 4)
        int numero;
        for(int i=0;i<categoriasAleatorias.size();i++){
            numero = categoriasAleatorias.get(i).getPosicion();
            if(numero != 99) { //99 indica un canal no seleccionado
                if (numero > numeroEliminado) {
                    categoriasAleatorias.get(i).setPosicion(numero - 1); //Actualizar posición con el número reducido: posición -> posición-1
                    categoriasAleatorias.get(i).setNumero(ponerNumero(numero - 1)); //El número ahora es uno menos, se coloca ahora el Drawable con la imagen de este número
                }
            }
        }
    }

    /**
     * Returns 0 for any position outside 1..15, including the unpicked value 99.
     */
    public int ponerNumero(int posicion){
        int imagen = 0;
        switch (posicion) {
            case 1: imagen = R.drawable.uno;
                break;
            case 2: imagen = R.drawable.dos;
                break;
            case 3: imagen = R.drawable.tres;
                break;
            case 4: imagen = R.drawable.cuatro;
                break;
            case 5: imagen = R.drawable.cinco;
                break;
            case 6: imagen = R.drawable.seis;
                break;
            case 7: imagen = R.drawable.siete;
                break;
            case 8: imagen = R.drawable.ocho;
                break;
            case 9: imagen = R.drawable.nueve;
                break;
            case 10: imagen = R.drawable.diez;
                break;
            case 11: imagen = R.drawable.once;
                break;
            case 12: imagen = R.drawable.doce;
                break;
            case 13: imagen = R.drawable.trece;
                break;
            case 14: imagen= R.drawable.catorce;
                break;
            case 15: imagen= R.drawable.quince;
                break;
        }
        return imagen;
    }

    /**
     * Rebuilds categorias from scratch: header, then filler cells for wider grids, then the
     * channels from the database.
     */
    public void crearLista() { //Construir ArrayList<Canales> con los canales de la BD
        //ArrayList CATEGORIAS(ORDENADO) Y CATEGORIASALEATORIAS (DESORDENADO)
        //Array<Canales> para obtener los datos de la BD
        categorias = new ArrayList<>();
        //El primer elemento es el encabezado
        categorias.add(new Canal("JALDEVO<br>Elige tu contenido...")); //Título
        //Si es TABLET, colar 2 ó 3 elementos "Nada" invisibles para que no se descoloquen los títulos del GridLayout
        if (columnas == 2) categorias.add(new Canal("Nada"));
        else if (columnas == 3) {
            categorias.add(new Canal("Nada"));
            categorias.add(new Canal("Nada"));
        }
        //Obtener los Canales
        bd.open();
        categorias.addAll(bd.obtenerCanales()); //categorias es un ArrayList de Canal
        bd.close();
        for (int i = 0; i < categorias.size(); i++) {
            //En el mismo bucle se colocan los drawable del número y del logo
            categorias.get(i).setNumero(ponerNumero(categorias.get(i).getPosicion())); //Colocar el imageviewNumero
            // Names not listed here, such as the header and "Nada", keep whatever logo Canal has
            // by default.
            switch (categorias.get(i).getNombre()) {    //Poner la imagen según el nombre
                case "Juegos":
                    categorias.get(i).setLogo(R.drawable.juegos);
                    break;
                case "Windows":
                    categorias.get(i).setLogo(R.drawable.windows);
                    break;
                case "Android":
                    categorias.get(i).setLogo(R.drawable.android);
                    break;
                case "Apple":
                    categorias.get(i).setLogo(R.drawable.apple);
                    break;
                case "Fotografía":
                    categorias.get(i).setLogo(R.drawable.fotografia);
                    break;
                case "Curiosidades":
                    categorias.get(i).setLogo(R.drawable.curiosidades);
                    break;
                case "Motor":
                    categorias.get(i).setLogo(R.drawable.motor);
                    break;
                case "Deportes":
                    categorias.get(i).setLogo(R.drawable.deportes);
                    break;
                case "Vlogs":
                    categorias.get(i).setLogo(R.drawable.entrevista);
                    break;
                case "Fit":
                    categorias.get(i).setLogo(R.drawable.salud);
                    break;
                case "Belleza":
                    categorias.get(i).setLogo(R.drawable.belleza);
                    break;
                case "Cocina":
                    categorias.get(i).setLogo(R.drawable.cocina);
                    break;
                case "Corazón":
                    categorias.get(i).setLogo(R.drawable.corazon);
                    break;
                case "Música":
                    categorias.get(i).setLogo(R.drawable.musica);
                    break;
                case "Educación":
                    categorias.get(i).setLogo(R.drawable.educacion);
                    break;
            }
        }
    }
    //Menú superior (actionbar):
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflar el menú.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the previous one exits. Every press restarts the
        // window.
        if (back_pressed + 2000 > System.currentTimeMillis())
            super.onBackPressed();
        else
            Toast.makeText(getBaseContext(), "Pulse de nuevo para salir",Toast.LENGTH_SHORT).show();
        back_pressed = System.currentTimeMillis();
    }

    public Boolean isTablet(Boolean landscape) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Pixels divided by density give dp, e.g. 1200 px at density 2.0 is 600 dp, which counts
        // as a tablet.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        if (landscape) {
            return dpHeight >= 500; //Mide la longitud dp de la pantalla de arriba a abajo
        } else {
            return dpWidth >= 500; //Mide la longitud dp de la pantalla de izquierda a derecha
        }
    }
}
