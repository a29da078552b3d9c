/*
 * Exercises the channel picker grid, where row 0 is a header and rows 1 to 15 hold the channels in
 * the order of categoriasAleatorias. Each tap toggles a number on a channel: a new pick gets the
 * next number, and freeing one marks it 99 and moves every later number down by one. The floating
 * button shows only while something is numbered. Pressing it saves the picks in number order and
 * opens MainActivity, and from then on the picker goes straight there.
 */
package com.jaldevo.Seleccion;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaldevo.Apoyo;
import com.jaldevo.BD.AdaptadorBD;
import com.jaldevo.MainActivity;
import com.jaldevo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SeleccionActivityTest extends Apoyo {

    /**
     * Drains the main looper so the grid has bound its holders, then sends a down and an up 50 ms
     * apart at the centre of the cell, which the RecyclerView treats as a tap on that position.
     */
    static void tocar(RecyclerView lista, int posicion) {
        shadowOf(Looper.getMainLooper()).idle();
        View celda = lista.findViewHolderForAdapterPosition(posicion).itemView;
        float x = celda.getLeft() + celda.getWidth() / 2f, y = celda.getTop() + celda.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void laRejillaMuestraLosQuinceCanalesDeLaBD() {
        SeleccionActivity a = Robolectric.setupActivity(SeleccionActivity.class);
        RecyclerView lista = a.findViewById(R.id.listaEleccion);
        // Laying out with a 20000-pixel height makes every row a child at once, not only the rows
        // that would fit on a screen.
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 20000);
        Set<String> nombres = new HashSet<>();
        // Starts at 1 to skip the header row.
        for (int i = 1; i < lista.getChildCount(); i++) {
            nombres.add(((TextView) lista.getChildAt(i).findViewById(R.id.textoSeleccion)).getText().toString());
        }
        // 16 items: the header plus the 15 channels.
        assertEquals(16, lista.getAdapter().getItemCount());
        assertEquals(new HashSet<>(Arrays.asList("Android", "Windows", "Apple", "Cocina", "Curiosidades", "Deportes",
                "Corazón", "Vlogs", "Música", "Fit", "Belleza", "Juegos", "Motor", "Educación", "Fotografía")), nombres);
        assertEquals(View.GONE, a.fab.getVisibility());
    }

    //Numerar dos canales, liberar el primero, guardar el orden y no volver a pasar por aqui
    @Test
    public void elegirCanalesGuardaElOrdenYAbreElPrincipal() {
        SeleccionActivity a = Robolectric.setupActivity(SeleccionActivity.class);
        RecyclerView lista = a.findViewById(R.id.listaEleccion);
        String primero = a.categoriasAleatorias.get(1).getNombre(), segundo = a.categoriasAleatorias.get(2).getNombre();
        tocar(lista, 1);
        tocar(lista, 2);
        // Numbers follow tap order: row 1 gets 1 and row 2 gets 2, each with the matching number
        // drawable.
        assertEquals(1, a.categoriasAleatorias.get(1).getPosicion());
        assertEquals(2, a.categoriasAleatorias.get(2).getPosicion());
        assertEquals(R.drawable.dos, a.categoriasAleatorias.get(2).getNumero());
        assertEquals(View.VISIBLE, a.fab.getVisibility());

        // Freeing row 1 sets it to 99 and moves row 2 from 2 down to 1; tapping row 1 again then
        // gives it the next number, 2.
        tocar(lista, 1);
        assertEquals(99, a.categoriasAleatorias.get(1).getPosicion());
        assertEquals(1, a.categoriasAleatorias.get(2).getPosicion());
        assertEquals(R.drawable.uno, a.categoriasAleatorias.get(2).getNumero());
        tocar(lista, 1);
        assertEquals(2, a.categoriasAleatorias.get(1).getPosicion());

        a.fab.performClick();
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AdaptadorBD bd = new AdaptadorBD(a).open();
        // Saved in number order: segundo holds 1 and primero holds 2.
        assertEquals(Arrays.asList(segundo, primero), bd.obtenerCanalesSeleccionados());
        bd.close();

        // A second start of the picker finishes at once and goes straight to MainActivity.
        SeleccionActivity otra = Robolectric.setupActivity(SeleccionActivity.class);
        assertTrue(otra.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(otra).getNextStartedActivity().getComponent().getClassName());
    }

    //Liberar un numero baja uno los posteriores, sin huecos; la cabecera no se elige
    @Test
    public void numeracionSinHuecos() {
        SeleccionActivity a = Robolectric.setupActivity(SeleccionActivity.class);
        RecyclerView lista = a.findViewById(R.id.listaEleccion);
        // Tapping the header numbers nothing.
        tocar(lista, 0);
        assertFalse(a.comprobarSeleccion());
        // Rows 3, 4 and 5 get 1, 2 and 3; freeing row 4 leaves 1, 99 and 2, with row 5 now showing
        // two.
        tocar(lista, 3);
        tocar(lista, 4);
        tocar(lista, 5);
        tocar(lista, 4);
        assertEquals(1, a.categoriasAleatorias.get(3).getPosicion());
        assertEquals(99, a.categoriasAleatorias.get(4).getPosicion());
        assertEquals(2, a.categoriasAleatorias.get(5).getPosicion());
        assertEquals(R.drawable.dos, a.categoriasAleatorias.get(5).getNumero());
        // Freeing the remaining two leaves nothing numbered, so the button hides and the highest
        // number is 0.
        tocar(lista, 3);
        tocar(lista, 5);
        assertEquals(View.GONE, a.fab.getVisibility());
        assertEquals(0, a.numeroMayor());
    }

    //Una pulsacion de atras avisa, la segunda en 2 s sale
    @Test
    public void atrasDosVecesSale() {
        SeleccionActivity a = Robolectric.setupActivity(SeleccionActivity.class);
        a.onBackPressed();
        assertEquals("Pulse de nuevo para salir", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
