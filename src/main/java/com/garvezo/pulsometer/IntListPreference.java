package com.garvezo.pulsometer;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * Lista de los ajustes que guarda su valor como entero (SEXO se lee con getInt).
 */
public class IntListPreference extends ListPreference {

    public IntListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        return getSharedPreferences().contains(getKey()) ? String.valueOf(getPersistedInt(0)) : defaultReturnValue;
    }

    @Override
    protected boolean persistString(String value) {
        return persistInt(Integer.parseInt(value));
    }
}
