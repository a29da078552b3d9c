package com.jaldevo.Comun;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.api.client.util.DateTime;

//Video de YouTube, de la API o de la tabla videos (URL guarda el id del video)
public class Video {

    private String id = "";
    private String titulo = "";
    private String urlImagen = "";
    //La tabla videos no guarda fecha: sin fecha de la API se toma la de creacion, en UTC
    private DateTime fecha = new DateTime(false, System.currentTimeMillis(), 0);
    private Drawable imagen;

    public Video(){
    }

    public Video(Cursor cursor){
        id = cursor.getString(cursor.getColumnIndex("URL"));
        titulo = cursor.getString(cursor.getColumnIndex("TITULO"));
        byte[] blob = cursor.getBlob(cursor.getColumnIndex("IMAGEN"));
        if(blob != null){
            Bitmap bitmap = Utils.blobToBitmap(blob);
            if(bitmap != null) imagen = new BitmapDrawable(bitmap);
        }
    }

    public String getId(){
        return id;
    }

    public void setId(String id){
        this.id = id;
    }

    public String getTitulo(){
        return titulo;
    }

    public void setTitulo(String titulo){
        this.titulo = titulo;
    }

    public String getUrlImagen(){
        return urlImagen;
    }

    public void setUrlImagen(String urlImagen){
        this.urlImagen = urlImagen;
    }

    public DateTime getFecha(){
        return fecha;
    }

    public void setFecha(DateTime fecha){
        this.fecha = fecha;
    }

    public Drawable getImagen(){
        return imagen;
    }

    public void setImagen(Drawable imagen){
        this.imagen = imagen;
    }
}
