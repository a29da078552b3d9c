package com.jaldevo.Comun;

import android.database.Cursor;

//Canal de contenido: nombre, posicion elegida (99 si no se ha elegido), numero y logo
public class Canal {

    private String nombre;
    private int posicion = 99;
    private int numero;
    private int logo;

    //Celdas que no son canales (titulo y relleno): nunca cuentan como elegidas
    public Canal(String nombre){
        this.nombre = nombre;
    }

    //Fila de la tabla canales, de un SELECT * o de un SELECT NOMBRE, POSICION
    public Canal(Cursor cursor){
        nombre = cursor.getString(cursor.getColumnIndex("NOMBRE"));
        posicion = cursor.getInt(cursor.getColumnIndex("POSICION"));
        int columnaLogo = cursor.getColumnIndex("LOGO");
        if(columnaLogo != -1) logo = cursor.getInt(columnaLogo);
    }

    public String getNombre(){
        return nombre;
    }

    public int getPosicion(){
        return posicion;
    }

    public void setPosicion(int posicion){
        this.posicion = posicion;
    }

    public int getNumero(){
        return numero;
    }

    public void setNumero(int numero){
        this.numero = numero;
    }

    public int getLogo(){
        return logo;
    }

    public void setLogo(int logo){
        this.logo = logo;
    }
}
