/*
 * Fills a RecyclerView with seleccion_item cards built from a list of Canal objects, used for
 * choosing favourite sections. onBindViewHolder sets the text colour, then has the holder place
 * the logo and name, then colours the card by channel name through comprobarColores. Where each
 * cell goes depends on its position compared with columnasSeleccion: position 0 shows the app
 * logo, positions 1 to columnasSeleccion-1 get no logo or name, and channel logos start at index
 * columnasSeleccion.
 */
package com.jaldevo.Comun;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevo.R;

import java.util.ArrayList;

//Clase que genera las celdas dentro del listado para elegir las secciones favoritas
public class AdaptadorSeleccion extends RecyclerView.Adapter<AdaptadorSeleccion.ViewHolder>{

    private ArrayList<Canal> datos = null;
    private Context contexto;
    /**
     * Number of leading positions treated as header cells; with 3, positions 0 to 2 are headers
     * and channel logos are drawn from position 3 onwards.
     */
    private int columnasSeleccion;

    public AdaptadorSeleccion(ArrayList<Canal> datos, Context context, int columnas) {
        this.datos = datos;
        contexto = context;
        columnasSeleccion=columnas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.seleccion_item, viewGroup, false);
        ViewHolder vh=new ViewHolder(itemView);
        // Holders are never reused, so a cell that bindNoticia leaves unset never shows another
        // channel's logo or name.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdaptadorSeleccion.ViewHolder viewHolder, int pos) {
        Canal item = datos.get(pos);
        if (pos==0){
            viewHolder.nombreCategoria.setTextColor(contexto.getResources().getColor(android.R.color.black));
        }else {
            viewHolder.nombreCategoria.setTextColor(contexto.getResources().getColor(android.R.color.white));
        }
        viewHolder.bindNoticia(item, pos);
        // comprobarColores returns 0 for a name it does not list, and getColor(0) throws, so such
        // cards fall back to the fondo colour with no elevation.
        try {
            ((CardView) viewHolder.itemView).setCardBackgroundColor(contexto.getResources().getColor(comprobarColores(item.getNombre())));
        }catch(Exception e){
            ((CardView) viewHolder.itemView).setCardBackgroundColor(contexto.getResources().getColor(R.color.fondo));
            ((CardView) viewHolder.itemView).setCardElevation(0);
        }
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView logo;
        private TextView nombreCategoria;

        public ViewHolder(View itemView) {
            super(itemView);

            logo = (ImageView) itemView.findViewById(R.id.imagenSeleccion);
            nombreCategoria = (TextView) itemView.findViewById(R.id.textoSeleccion);
        }

        //Colocar el logo y el nombre del canal en la celda
        public void bindNoticia(Canal canal, int posicion){
            // A channel with POSICION 99, the value AdaptadorBD gives channels outside the
            // selection, shows its LOGO resource; any other channel shows the drawable from
            // getNumero.
            if (posicion > columnasSeleccion-1) {
                if(canal.getPosicion()!=99){
                    logo.setImageDrawable(contexto.getResources().getDrawable(canal.getNumero()));
                    nombreCategoria.setText(Html.fromHtml(canal.getNombre()));
                }else {
                    logo.setImageDrawable(contexto.getResources().getDrawable(canal.getLogo()));
                    nombreCategoria.setText(Html.fromHtml(canal.getNombre()));
                }
            } else{
                // Position 0 shows the app logo together with the item's name; the other header
                // positions keep the views as they were inflated.
                if(posicion == 0) {
                    logo.setImageDrawable(contexto.getResources().getDrawable(R.drawable.jaldevo));
                    nombreCategoria.setText(Html.fromHtml(canal.getNombre()));
                }
            }
        }
    }

    //Metodo para retornar los colores adecuados para cada categoria segun su seleccion
    public int comprobarColores(String nombre){
        // Zero is returned for any name not in the switch, including names that differ only in
        // accents or case, because a String switch matches exactly.
        int color = 0;
        switch (nombre){
            case "Juegos":
                color = R.color.Juegos;
                break;
            case "Windows":
                color = R.color.Windows;
                break;
            case "Android":
                color = R.color.Android;
                break;
            case "Apple":
                color = R.color.Apple;
                break;
            case "Fotografía":
                color = R.color.Fotografia;
                break;
            case "Curiosidades":
                color = R.color.Interes;
                break;
            case "Motor":
                color = R.color.Motor; break;
            case "Deportes":
                color = R.color.Deportes;
                break;
            case "Vlogs":
                color = R.color.Vlogs;
                break;
            case "Fit":
                color = R.color.Fit;
                break;
            case "Belleza":
                color = R.color.Belleza;
                break;
            case "Cocina":
                color = R.color.Cocina;
                break;
            case "Corazón":
                color = R.color.Corazon;
                break;
            case "Música":
                color = R.color.Musica;
                break;
            case "Educación":
                color = R.color.Educacion;
                break;
        }
        return color;
    }

}
