/*
 * Adapts a list of Noticia objects to item_noticias rows, each showing an image, a title and how
 * long ago the item was published. getCount and getItem read the datos list given to the
 * constructor rather than the ArrayAdapter's own storage. The view therefore sees the caller's
 * list, and getView looks items up in it by position.
 */
package com.jaldevo.Comun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevo.R;

import java.util.ArrayList;

//Clase que genera la lista de noticias en los fragments de las diferentes secciones
public class AdaptadorFragmentNoticias extends ArrayAdapter<Noticia>{

    private ArrayList<Noticia> datos = null;
    public Context contexto;

    public AdaptadorFragmentNoticias(Context context, int textViewResourceId, ArrayList<Noticia> noticias){
        // The base adapter gets no items; the row count and each item come from datos through the
        // overrides below.
        super(context, textViewResourceId);
        this.datos = noticias;
        contexto = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View v = convertView;
        ImageView imagenNoticia;
        TextView tituloNoticia;
        TextView fechaNoticia;
        if(v==null){
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.item_noticias, null);
        }

        imagenNoticia = (ImageView) v.findViewById(R.id.imagenNoticia);
        tituloNoticia = (TextView) v.findViewById(R.id.txtTitulo);
        fechaNoticia = (TextView) v.findViewById(R.id.txtFecha);

        Noticia n = this.datos.get(position);

        imagenNoticia.setImageDrawable(n.getImagen());
        tituloNoticia.setText(n.getTitulo());

        try{
            // Any exception from here to the end of the try, including one thrown by
            // calculoTiempo, sends the row to the text-only layout in the catch block.
            String tiempo = Utils.calculoTiempo(n.getFecha());
            //Mostrar de forma concisa el tiempo pasado desde la publicacion hasta el momento actual
            if(tiempo.startsWith("1 ")){
                // A count of one drops the plural ending: a unit containing "meses" loses two
                // letters, so "1 meses" becomes "1 mes", while any other unit loses one, so "1
                // horas" becomes "1 hora".
                if(tiempo.contains("meses")){
                    tiempo = tiempo.substring(0, tiempo.length()-2);
                }else{
                    tiempo = tiempo.substring(0, tiempo.length()-1);
                }
            }
            fechaNoticia.setText("Hace " + tiempo);
            // A recycled view that was text only gets the layout's image, two lines and width back.
            imagenNoticia.setVisibility(View.VISIBLE);
            tituloNoticia.setMaxLines(2);
            v.findViewById(R.id.contenedorNoticia).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (Exception  e){
            // Text-only layout: the date is emptied, the image is removed, the title may use up to
            // five lines and the card wraps its content instead of filling the width.
            fechaNoticia.setText("");
            tituloNoticia.setMaxLines(5);
            imagenNoticia.setVisibility(View.GONE);
            RelativeLayout card = (RelativeLayout)v.findViewById(R.id.contenedorNoticia);
            card.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return(v);
    }

    @Override
    public int getCount(){
        return this.datos.size();
    }

    @Override
    public Noticia getItem(int position){
        return this.datos.get(position);
    }

}
