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

import java.text.ParseException;
import java.util.ArrayList;

//Clase que genera la lista de videos en los fragments de las diferentes secciones
public class AdaptadorFragmentVideos extends ArrayAdapter<Video> {

    /**
     * As in the news adapter, the base adapter holds no items, so counts and lookups go through
     * this list, which is the caller's own.
     */
    private ArrayList<Video> videos = null;
    public Context contexto;

    public AdaptadorFragmentVideos(Context context, int textViewResourceId, ArrayList<Video> datos){
        super(context, textViewResourceId);
        this.videos = datos;
        contexto = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View v = convertView;
        ImageView imagenVideo;
        TextView tituloVideo;
        TextView fechaVideo;

        if(v==null){
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.item_video, null);
        }

        imagenVideo = (ImageView) v.findViewById(R.id.imagenNoticia);
        tituloVideo = (TextView) v.findViewById(R.id.txtTitulo);
        fechaVideo = (TextView) v.findViewById(R.id.txtFecha);

        Video video = this.videos.get(position);

        // Without a thumbnail the image is hidden, the title may use five lines and the card wraps
        // its content. With one, a recycled view gets the layout's image, two lines and width back.
        if(video.getImagen()!=null){
            imagenVideo.setImageDrawable(video.getImagen());
            imagenVideo.setVisibility(View.VISIBLE);
            tituloVideo.setMaxLines(2);
            v.findViewById(R.id.contenedorNoticia).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }else{
            imagenVideo.setVisibility(View.GONE);
            tituloVideo.setMaxLines(5);
            RelativeLayout card = (RelativeLayout)v.findViewById(R.id.contenedorNoticia);
            card.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        tituloVideo.setText(video.getTitulo());

        try {
            // getFecha() returning null throws NullPointerException here, since only
            // ParseException is caught below.
            String tiempo = Utils.calculoTiempoVideo(video.getFecha().toString());
            //Mostrar de forma concisa el tiempo pasado desde la publicacion hasta el momento actual
            if(tiempo.startsWith("1 ")){
                // "1 meses" becomes "1 mes", and other units drop their final letter.
                if(tiempo.contains("meses")){
                    tiempo = tiempo.substring(0, tiempo.length()-2);
                }else{
                    tiempo = tiempo.substring(0, tiempo.length()-1);
                }
            }
            fechaVideo.setText("Hace " + tiempo);
        } catch (ParseException e) {
            // After a parse failure the date view is emptied, so a recycled view shows no other
            // video's time.
            fechaVideo.setText("");
            e.printStackTrace();
        }

        return(v);
    }

    @Override
    public int getCount(){
        return this.videos.size();
    }

    @Override
    public Video getItem(int position){
        return this.videos.get(position);
    }

}
