/*
 * Holds one news item, built either from a web service JSON object or from a database row. Both
 * paths fill the same fields, which start as empty strings, and JSON optString also gives an empty
 * string for a missing key. The JSON path keeps the image URL so the image can be fetched later.
 * The cursor path decodes a stored blob into a drawable and leaves the URL empty.
 */
package com.jaldevo.Comun;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.json.JSONException;
import org.json.JSONObject;

//Noticia del servicio web o de la BD. Una noticia vacia (id 0) es un item de aviso
public class Noticia {

    private int id;
    private String titulo = "";
    private String autor = "";
    private String fecha = "";
    private String contenido = "";
    private String urlImagen = "";
    /**
     * Null until an image is decoded from the database or set by the caller.
     */
    private Drawable imagen;

    public Noticia(){
    }

    //Un objeto del array "Noticias" del servicio web
    public Noticia(JSONObject json) throws JSONException {
        // getInt throws JSONException when ID is missing or not numeric, so an object without an
        // ID is rejected; every other key is optional.
        id = json.getInt("ID");
        titulo = json.optString("Titulo");
        autor = json.optString("Autor");
        fecha = json.optString("Fecha");
        contenido = json.optString("Contenido");
        urlImagen = json.optString("Imagen");
    }

    //Una fila de la tabla noticias; la imagen se guarda como blob
    public Noticia(Cursor cursor){
        // Contenido and the image URL are not read from the row, so they stay empty for stored
        // news.
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        titulo = cursor.getString(cursor.getColumnIndex("TITULO"));
        autor = cursor.getString(cursor.getColumnIndex("AUTOR"));
        fecha = cursor.getString(cursor.getColumnIndex("FECHA"));
        // A null blob, or one that Utils.blobToBitmap cannot decode, leaves imagen null.
        byte[] blob = cursor.getBlob(cursor.getColumnIndex("IMAGEN"));
        if(blob != null){
            Bitmap bitmap = Utils.blobToBitmap(blob);
            if(bitmap != null) imagen = new BitmapDrawable(bitmap);
        }
    }

    public int getId(){
        return id;
    }

    public String getTitulo(){
        return titulo;
    }

    public void setTitulo(String titulo){
        this.titulo = titulo;
    }

    public String getAutor(){
        return autor;
    }

    public void setAutor(String autor){
        this.autor = autor;
    }

    //Texto "yyyy-MM-dd HH:mm:ss"
    public String getFecha(){
        return fecha;
    }

    public void setContenido(String contenido){
        this.contenido = contenido;
    }

    public String getUrlImagen(){
        return urlImagen;
    }

    public Drawable getImagen(){
        return imagen;
    }

    public void setImagen(Drawable imagen){
        this.imagen = imagen;
    }
}
