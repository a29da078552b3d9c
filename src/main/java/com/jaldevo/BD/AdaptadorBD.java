package com.jaldevo.BD;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.view.View;

import com.jaldevo.Comun.Canal;
import com.jaldevo.Comun.Noticia;
import com.jaldevo.Comun.Utils;
import com.jaldevo.Comun.Video;
import com.jaldevo.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Wraps one SQLite connection for the channel, news and video tables. open() must run before any
 * other method, because db and dbHelper stay null until then.
 */
public class AdaptadorBD {

    public static final String NOTICIAS = "noticias";
    public static final String CANALES = "canales";

    /**
     * A POSICION of 99 marks a channel as not selected, and any other value is its place among the
     * selected ones. NOMBRE is not declared unique.
     */
    private static final String CANALES_CREATE = "CREATE TABLE IF NOT EXISTS canales(_id INTEGER PRIMARY KEY AUTOINCREMENT, NOMBRE TEXT, POSICION INTEGER NOT NULL, LOGO INTEGER);"; //Creacion de titulos de canales solamente, relacionados con la tabla noticias por el nombre
    /**
     * The key is (_id, CANAL), so one news id can exist once per channel. A second insert with
     * both values equal is rejected.
     */
    private static final String NOTICIAS_CREATE = "CREATE TABLE IF NOT EXISTS noticias(_id INTEGER, TITULO TEXT, AUTOR TEXT, FECHA TEXT, CANAL TEXT, GUARDADO INTEGER, IMAGEN BLOB, PRIMARY KEY (_id, CANAL));"; //Creacion de las columnas donde se almacenara la informacion sobre cada noticia
    /**
     * Here _id is part of a composite key, not an alias of the rowid, so SQLite does not fill it
     * in automatically.
     */
    private static final String VIDEOS_CREATE = "CREATE TABLE IF NOT EXISTS videos(_id INTEGER, TITULO TEXT, CANAL TEXT, URL TEXT, IMAGEN BLOB, PRIMARY KEY (_id, CANAL))"; //Creacion de las columnas donde se almacenara la informacion sobre cada video
    private static final String DATABASE_NAME = "JALDEVO_DB"; //Nombre de la BD
    /**
     * onUpgrade does nothing, so raising this number leaves the existing tables unchanged.
     */
    private static final int DATABASE_VERSION = 1; //Version de la BD

    private final Context context; //Tipo de salida donde se utilizara la BD
    private DatabaseHelper dbHelper; //Auxiliar de creacion
    private SQLiteDatabase db; //Objeto BD

    public boolean isOpen(){
        return db.isOpen();
    }

    //Inicializa el objeto de clase pasandole la actividad desde donde se ejecuta
    public AdaptadorBD(Context c){
        context = c;
    }

    //Abrir conexion con la BD y crear las tablas si no existen
    public AdaptadorBD open(){
        dbHelper = new DatabaseHelper(context);
        // The first call creates the file and runs onCreate, which seeds the channel list.
        db = dbHelper.getWritableDatabase();
        return this;
    }

    //Cerrar conexion con la BD
    public void close(){
        dbHelper.close();
    }

    //Retorna los nombres de los canales seleccionados
    public ArrayList<String> obtenerCanalesSeleccionados(){
        // Channels still at 99 are left out, and the rest come back in menu order.
        Cursor cursor = db.rawQuery("SELECT NOMBRE FROM canales WHERE posicion !=99 ORDER BY posicion ASC", null);
        ArrayList<String> canalesSeleccionados = new ArrayList<>();
        if(cursor.moveToFirst()){
            canalesSeleccionados.add(cursor.getString(0));
            while(cursor.moveToNext()){
                canalesSeleccionados.add(cursor.getString(0));
            }
        }
        cursor.close();
        return canalesSeleccionados;
    }

    //Retorna los canales existentes cargados en el menu inicial
    public ArrayList<Canal> obtenerCanales(){
        Cursor cursor = db.rawQuery("SELECT * FROM canales ORDER BY _id ASC", null);
        ArrayList<Canal> canales = new ArrayList<>();
        if(cursor.moveToFirst()){
            canales.add(new Canal(cursor));
            while(cursor.moveToNext()){
                canales.add(new Canal(cursor));
            }
        }
        cursor.close();
        return canales;
    }

    //Retorna los canales existentes ordenados por su posicion
    public ArrayList<Canal> obtenerCanalesOrdenados(){
        // Only two columns are selected, so the Canal built from this cursor sees NOMBRE at index
        // 0 and POSICION at index 1.
        Cursor cursor = db.rawQuery("SELECT NOMBRE, POSICION FROM canales ORDER BY POSICION ASC", null);
        ArrayList<Canal> canales = new ArrayList<>();
        if(cursor.moveToFirst()){
            canales.add(new Canal(cursor));
            while(cursor.moveToNext()){
                canales.add(new Canal(cursor));
            }
        }
        cursor.close();
        return canales;
    }

    //Metodo para insertar un nuevo canal por codigo y no manualmente
    public void insertarCanal(String nombre, SQLiteDatabase database, int color){
        ContentValues nuevoRegistro = new ContentValues();
        nuevoRegistro.put("NOMBRE", nombre);
        nuevoRegistro.put("POSICION", 99);
        nuevoRegistro.put("LOGO", color);
        database.insert("canales", null, nuevoRegistro);
    }

    public void actualizarPosicionCanal(String nombre, int posicion){
        // Updates every row with this name.
        db.execSQL("UPDATE canales SET POSICION="+posicion+" WHERE NOMBRE=?", new Object[]{String.valueOf(nombre)});
    }

    //Insertar una noticia en la tabla, segun el canal de la BD del cual pertenece, si la noticia se esta almacenando o no
    public void insertarNoticia(final Noticia n, final String canal, final int guardar){
        final ContentValues nuevoRegistro = new ContentValues();
        nuevoRegistro.put("_id", n.getId());
        nuevoRegistro.put("TITULO", n.getTitulo());
        nuevoRegistro.put("AUTOR", n.getAutor());
        nuevoRegistro.put("FECHA", n.getFecha());
        nuevoRegistro.put("CANAL", canal);
        nuevoRegistro.put("GUARDADO", guardar);

        // The row is written only in onLoadingComplete, so if the image fails to load nothing is
        // inserted and an earlier copy stays. The old row is removed there, just before the insert,
        // so that it does not clash with the (_id, CANAL) key. The callback then closes db, and
        // any later query through this adapter needs open() to run again.
        ImageLoader.getInstance().loadImage(n.getUrlImagen(), new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
                nuevoRegistro.put("IMAGEN", Utils.BitmapToBlob(loadedImage));
                eliminarNoticia(canal, n.getId());
                db.insert(NOTICIAS, null, nuevoRegistro);
                db.close();
            }
        });
    }

    public void insertarNoticiasOffline(ArrayList<Noticia> noticias, final String canal){
        // Only this channel's unsaved rows are dropped, so saved news survive. A fetched item
        // whose id matches a saved one in the same channel is then rejected by the key, and only
        // the saved copy remains. AUTOR is not stored on this path.
        eliminarNoticiasCanal(canal);
        for(int i=0; i<noticias.size(); i++){
            final ContentValues nuevoRegistro = new ContentValues();
            nuevoRegistro.put("_id", noticias.get(i).getId());
            nuevoRegistro.put("TITULO", noticias.get(i).getTitulo());
            nuevoRegistro.put("FECHA", noticias.get(i).getFecha());
            nuevoRegistro.put("CANAL", canal);
            nuevoRegistro.put("GUARDADO", 0);
            nuevoRegistro.put("IMAGEN", Utils.BitmapToBlob(Utils.drawableToBitmap(noticias.get(i).getImagen())));

            db.insert(NOTICIAS, null, nuevoRegistro);
        }
    }

    //Eliminar la noticia en caso de que exista mediante su ID
    public void eliminarNoticia(String canal, int idNoticia){
        db.execSQL("DELETE FROM noticias WHERE CANAL=? AND _id="+idNoticia, new Object[]{String.valueOf(canal)});
    }

    public void eliminarNoticiasCanal(String canal){
        // Deletes only rows with GUARDADO=0, so news saved with 1 are kept.
        db.execSQL("DELETE FROM noticias WHERE CANAL=? AND GUARDADO=0", new Object[]{String.valueOf(canal)});
    }

    //Obtener las noticias
    public ArrayList<Noticia> obtenerNoticiasGuardadas(String canal){
        Cursor cursor = db.rawQuery("SELECT * FROM noticias WHERE CANAL=? AND GUARDADO = 1 ORDER BY _id DESC", new String[]{String.valueOf(canal)});
        ArrayList<Noticia> noticias = new ArrayList<>();
        if(cursor.moveToFirst()){
            noticias.add(new Noticia(cursor));
            while(cursor.moveToNext()){
                noticias.add(new Noticia(cursor));
            }
        }
        cursor.close();
        return noticias;
    }

    //Obtener las noticias
    public ArrayList<Noticia> obtenerNoticiasOffline(String canal){
        // FECHA is TEXT, so rows are ordered by string comparison. That matches time order only if
        // every date uses the same fixed-width format.
        Cursor cursor = db.rawQuery("SELECT * FROM noticias WHERE CANAL=? AND GUARDADO = 0 ORDER BY FECHA DESC", new String[]{String.valueOf(canal)});
        ArrayList<Noticia> noticias = new ArrayList<>();
        if(cursor.moveToFirst()){
            noticias.add(new Noticia(cursor));
            while(cursor.moveToNext()){
                noticias.add(new Noticia(cursor));
            }
        }
        cursor.close();
        return noticias;
    }

    //Insertar un nuevo video
    public void insertarVideo(final Video v, final String canal){
        final ContentValues nuevoRegistro = new ContentValues();
        nuevoRegistro.put("TITULO", v.getTitulo());
        nuevoRegistro.put("CANAL", canal);
        nuevoRegistro.put("URL", v.getId());

        // As with news, the row is inserted only once the thumbnail has loaded, and db is closed
        // afterwards. Videos are matched on CANAL and URL, and URL holds the video id, so the
        // delete just before the insert removes an earlier copy of the same video.
        ImageLoader.getInstance().loadImage(v.getUrlImagen(), new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage){
                nuevoRegistro.put("IMAGEN", Utils.BitmapToBlob(loadedImage));
                eliminarVideo(canal, v.getId());
                db.insert("videos", null, nuevoRegistro);
                db.close();
            }
        });
    }

    //Eliminar el video de nuestros favoritos
    public void eliminarVideo(String canal, String idVideo){
        db.execSQL("DELETE FROM videos WHERE CANAL=? AND URL=?", new Object[]{String.valueOf(canal), String.valueOf(idVideo)});
    }

    //Obtener los videos guardados respecto a un canal de la BD
    public ArrayList<Video> obtenerVideosGuardados(String canal){
        Cursor cursor = db.rawQuery("SELECT * FROM videos WHERE CANAL=? ORDER BY _id DESC", new String[]{String.valueOf(canal)});
        ArrayList<Video> videos = new ArrayList<>();
        if(cursor.moveToFirst()){
            videos.add(new Video(cursor));
            while(cursor.moveToNext()){
                videos.add(new Video(cursor));
            }
        }
        cursor.close();
        return videos;
    }

    //Clase interna para el helper de la BD
    public class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context){
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        //Crear las tablas de la BD una vez la app se ejecuta
        @Override
        public void onCreate(SQLiteDatabase db){
            db.execSQL(CANALES_CREATE);
            db.execSQL(NOTICIAS_CREATE);
            db.execSQL(VIDEOS_CREATE);
            insertarCanal("Android", db, R.drawable.android);
            insertarCanal("Windows", db, R.drawable.windows);
            insertarCanal("Apple", db, R.drawable.apple);
            insertarCanal("Cocina", db, R.drawable.cocina);
            insertarCanal("Curiosidades", db, R.drawable.curiosidades);
            insertarCanal("Deportes", db, R.drawable.deportes);
            insertarCanal("Corazón", db, R.drawable.corazon);
            insertarCanal("Vlogs", db, R.drawable.entrevista);
            insertarCanal("Música", db, R.drawable.musica);
            insertarCanal("Fit", db, R.drawable.salud);
            insertarCanal("Belleza", db, R.drawable.belleza);
            insertarCanal("Juegos", db, R.drawable.juegos);
            insertarCanal("Motor", db, R.drawable.motor);
            insertarCanal("Educación", db, R.drawable.educacion);
            insertarCanal("Fotografía", db, R.drawable.fotografia);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    }

}
