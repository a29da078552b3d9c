/*
 * Starts the stub servers, creates the channel-selection activity with native graphics and runs
 * queued main-looper work. It then draws the window into a bitmap and saves it as
 * target/arranque.png. Finally it prints every visible, non-empty text in the view tree, so the
 * run gives a snapshot of the first screen rather than assertions.
 */
package com.jaldevo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevo.Seleccion.SeleccionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.Servidores;

import static org.robolectric.Shadows.shadowOf;

//Arranque de la app con Robolectric como anfitrion: servidores de stubs/, la actividad de inicio y una captura de su pantalla
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Servidores.arrancar();
        SeleccionActivity actividad = Robolectric.setupActivity(SeleccionActivity.class);
        // Idling the main looper runs the tasks already posted, so the drawing shows what they
        // set.
        shadowOf(Looper.getMainLooper()).idle();
        View pantalla = actividad.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap captura = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(captura));
        File png = new File("target/arranque.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            captura.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Pantalla: " + png.getAbsolutePath());
        imprimirTextos(pantalla);
    }

    private static void imprimirTextos(View v) {
        // Recurses depth-first, so texts are printed in tree order; isShown skips views hidden
        // themselves or through any ancestor.
        if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) imprimirTextos(((ViewGroup) v).getChildAt(i));
        }
    }
}
