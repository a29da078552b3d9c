/*
 * Builds the side menu rows from the string array that Utils.setDatosMenu returns, and reloads
 * that array whenever the adapter is notified. Each row's icon and colours depend on its position
 * and on the shared Utils fields guardados, canalActual, canalCategorias and posicionMenu. Rows 0
 * and 1 are home and saved items, the last rows get their own icons and a separator, and the row
 * at posicionMenu is highlighted. getCount and getItem read datos rather than the ArrayAdapter's
 * storage.
 */
package com.jaldevo.Comun;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevo.R;

import java.util.List;

//Adaptador de los elementos del menu lateral
public class AdaptadorMenuLateral extends ArrayAdapter<String>{

    String[] datos = new String[9];
    Context contexto;


    public AdaptadorMenuLateral (Context context, int textViewResourceId){
        super(context,textViewResourceId);
        contexto= context;
        // getCount is the length of datos, so the array must be filled here before the list asks
        // for any row.
        datos= Utils.setDatosMenu();
    }

    public AdaptadorMenuLateral (Context context, int resource, List<String> items){
        super(context, resource, items);
    }

    @Override
    public void notifyDataSetChanged(){
        // Reloads the menu entries each time the adapter is notified, before the observers read
        // the new count.
        datos= Utils.setDatosMenu();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View v = convertView;
        TextView texto;
        ImageView imagen;
        View linea;
        if(v==null){
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.menulateral_item, null);
        }
        texto= (TextView)v.findViewById(R.id.textoMenu);
        imagen= (ImageView) v.findViewById(R.id.rowIcon);
        linea= v.findViewById(R.id.separadorMenu);
        // Hidden first because rows are recycled; only row 1 and the final rows turn the separator
        // back on below.
        linea.setVisibility(View.GONE);

        texto.setText(datos[position]);

        switch (position){
            case 0:
                imagen.setImageResource(R.mipmap.home);
                // Home is highlighted only while guardados is false and the categories channel is
                // not the current one; otherwise it is drawn as inactive.
                if(Utils.guardados==true || Utils.canalCategorias== Utils.canalActual) {
                    // White with grey text marks an inactive row, and the fondo background with
                    // JaldevoBar text marks the active one.
                    v.setBackgroundColor(Color.WHITE);
                    texto.setTextColor(Color.parseColor("#8c8c8c"));
                }else {
                    v.setBackgroundResource(R.color.fondo);
                    texto.setTextColor(contexto.getResources().getColor(R.color.JaldevoBar));
                }
                break;
            case 1:
                imagen.setImageResource(R.mipmap.fav);
                linea.setVisibility(View.VISIBLE);
                // Saved items use the opposite of the home test: the row is highlighted only while
                // guardados is true and the categories channel is not the current one.
                if(Utils.guardados==false || Utils.canalCategorias== Utils.canalActual){
                    v.setBackgroundColor(Color.WHITE);
                    texto.setTextColor(Color.parseColor("#8c8c8c"));
                } else {
                    v.setBackgroundResource(R.color.fondo);
                    texto.setTextColor(contexto.getResources().getColor(R.color.JaldevoBar));
                }

                break;
            default:
                imagen.setImageResource(R.mipmap.categoria);
                break;
        }
        // With nine entries, rows 6, 7 and 8 get the category, settings and information icons,
        // each with a separator; row 6 does this only when there are more than four rows.
        if (position==getCount()-3 && getCount()>4){

            linea.setVisibility(View.VISIBLE);
            imagen.setImageResource(R.mipmap.categoria);
        }else {
            if(position==getCount()-2){
                linea.setVisibility(View.VISIBLE);
                imagen.setImageResource(R.mipmap.ajustes);
            }else {
                if(position==getCount()-1){
                    linea.setVisibility(View.VISIBLE);
                    imagen.setImageResource(R.mipmap.informacion);
                }
            }
        }
        //Resaltar el elemento seleccionado en el menu
        if (Utils.posicionMenu==position) {
            // A selected row past 1 is highlighted only while the categories channel is current; a
            // selected row 0 or 1 always ends up highlighted, overriding the colours from the
            // switch.
            if(Utils.canalCategorias==Utils.canalActual && Utils.posicionMenu>1){
                v.setBackgroundResource(R.color.fondo);
                texto.setTextColor(contexto.getResources().getColor(R.color.JaldevoBar));
            }else{
                if (Utils.posicionMenu>1){
                    v.setBackgroundColor(Color.WHITE);
                    texto.setTextColor(Color.parseColor("#8c8c8c"));
                }else {
                    v.setBackgroundResource(R.color.fondo);
                    texto.setTextColor(contexto.getResources().getColor(R.color.JaldevoBar));
                }
            }
        }else {
            // Unselected rows 0 and 1 keep the colours chosen in the switch.
            if (position>1) {
                v.setBackgroundColor(Color.WHITE);
                texto.setTextColor(Color.parseColor("#8c8c8c"));
            }
        }
        return(v);
    }

    @Override
    public int getCount(){
        return this.datos.length;
    }

    @Override
    public String getItem(int position){
        return this.datos[position];
    }

}
