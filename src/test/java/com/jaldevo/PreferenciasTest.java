/*
 * Opens settings from the second-to-last side-menu row, changes them through preferenciasActivity,
 * and checks that they land in the default shared preferences. Choosing "elegir_canales" finishes
 * settings with result 1. Handing that result back to MainActivity clears the "eleccion" flag,
 * starts SeleccionActivity and finishes the main screen.
 */
package com.jaldevo;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;

import com.jaldevo.Comun.Utils;
import com.jaldevo.Seleccion.SeleccionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreferenciasTest extends Apoyo {

    //"Ajustes" abre los ajustes; cambian letra y notificaciones; volver a elegir canales lleva a la eleccion
    @Test
    public void ajustesYVolverAElegirCanales() throws Exception {
        MainActivity a = principal("Android");
        menu(a, Utils.setDatosMenu().length - 2);
        // Settings are started for a result with request code 0, and the same intent builds the
        // settings activity.
        ShadowActivity.IntentForResult pedido = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(0, pedido.requestCode);
        preferenciasActivity p = Robolectric.buildActivity(preferenciasActivity.class, pedido.intent).setup().get();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(a);
        ListPreference letra = (ListPreference) p.findPreference("letra");
        assertTrue(Arrays.asList(letra.getEntryValues()).contains("18"));
        letra.setValue("18");
        assertEquals("18", pref.getString("letra", "15"));
        CheckBoxPreference notificaciones = (CheckBoxPreference) p.findPreference("notificaciones");
        // Notifications start enabled, and one click turns them off in the stored preferences.
        assertTrue(notificaciones.isChecked());
        notificaciones.performClick(p.getPreferenceScreen());
        assertFalse(pref.getBoolean("notificaciones", true));
        // One entry per channel, 15 in all.
        assertEquals(15, ((MultiSelectListPreference) p.findPreference("canales_actualizar")).getEntryValues().length);

        p.findPreference("elegir_canales").performClick(p.getPreferenceScreen());
        assertTrue(p.isFinishing());
        assertEquals(1, shadowOf(p).getResultCode());
        // Result code 1 is passed back by hand together with the original request intent.
        shadowOf(a).receiveResult(pedido.intent, 1, null);
        assertFalse(a.getSharedPreferences(Utils.PREFERENCIAS, Context.MODE_PRIVATE).getBoolean("eleccion", true));
        assertEquals(SeleccionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
