package com.jaldevo;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

//Ajustes: notificaciones, canales a notificar, tamaño de letra y volver a elegir los canales (resultado 1)
public class preferenciasActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferencias);
        findPreference("elegir_canales").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                setResult(1);
                finish();
                return true;
            }
        });
    }
}
