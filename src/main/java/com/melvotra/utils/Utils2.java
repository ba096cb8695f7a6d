package com.melvotra.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.widget.DatePicker;
import android.widget.Toast;

import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.SharedDatabase;
import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.util.Prefs;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ru.bartwell.exfilepicker.ExFilePickerActivity;

/**
 * Static helpers. The class holds no state besides the constant tables below.
 */
public class Utils2 {
    /*Factores por edad (sexo 1): cada valor se aplica desde su edad hasta la siguiente de la tabla; desde los 70 se usa 27*/
    private static double[][] womanAgeFactors = {
            {10, 47.5},
            {20, 43.5},
            {30, 39.5},
            {40, 36.5},
            {50, 34.5},
            {60, 31.5},
            {70, 28.5},
    };

    /*Factores por edad (sexo 0): cada valor se aplica desde su edad hasta la siguiente de la tabla; desde los 70 se usa 35*/
    private static double[][] manAgeFactors = {
            {10, 57.5},
            {20, 53.5},
            {30, 49.5},
            {40, 45.5},
            {50, 42.5},
            {60, 39.5},
            {70, 36.5},
    };

    private static int[][] fitnessLevelTable = {
            {50, 28},
            {55, 35},
            {60, 42},
            {65, 49},
            {70, 56},
            {75, 63},
            {80, 70},
            {85, 77},
            {95, 90},
            {100, 100},
    };

    private static final BigDecimal POW_EXPONENT = new BigDecimal(150);
    // 10 elevado a POW_EXPONENT
    private static final BigDecimal TEN_POW = new BigDecimal(10).pow(Utils2.POW_EXPONENT.intValue());


    /**
     * @param current valor actual.
     * @param max     valor máximo.
     * @param min     valor mínimo.
     * @return Porcentaje entre valor y máximo y min.
     */
    public static int toPercent(int current, int max, int min) {
        // With max == min the float division gives infinity or NaN, and Math.round turns that into
        // Integer.MAX_VALUE, Integer.MIN_VALUE or 0. Values outside min..max are not clamped.
        // Example: current 75, max 100, min 50 gives 50.
        return Math.round((current - min) * 100.0f / (max - min));
    }

    /**
     * Inverse of toPercent, rounded half up: percent 50 between min 100 and max 200 gives 150. A
     * percent outside 0..100 is not clamped.
     */
    public static int fromPercent(int percent, int max, int min){
        return Math.round((max - min) * (percent / 100f) + min);
    }

    /**
     * @return El equivalente en píxels a los dp del parámetro (density-independent pixels. An abstract unit that is based on the physical density of the screen)
     */
    public static float dpToPx(Context context, int dp) {
        // Returns fractional pixels, and callers round or truncate as they need.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * @param colorResource id del recurso Color
     * @param context       contexto de la aplicación
     * @return El color en formato integer, o negro si no hay contexto
     */
    public static int getIntColorFromResource2(Context context, int colorResource) {
        int colorInt;
        if (context != null) {
            // Splitting the colour and joining its four channels again yields the same ARGB int
            // that getColor returns.
            colorInt = Color.argb(Color.alpha(ContextCompat.getColor(context, colorResource)),
                    Color.red(ContextCompat.getColor(context, colorResource)),
                    Color.green(ContextCompat.getColor(context, colorResource)),
                    Color.blue(ContextCompat.getColor(context, colorResource)));
        } else {
            // Without a context the colour falls back to black instead of throwing.
            AppLogger.warning("[UTILS]", "No se pudo devolver colorInt getIntColorFromResource(..)");
            colorInt = Color.BLACK;
        }
        return colorInt;
    }


    /**
     * Devuelve el factor de edad para la edad y el sexo indicados.
     *
     * @throws IllegalArgumentException si el sexo no es 0 ni 1
     */
    public static double getAgeFactor(int age, int sex) {
        double factor = 0;
        if (sex == 1) {
            if (age < 70) {
                for (int i = 0; i < womanAgeFactors.length - 1; i++) {
                    if (age >= womanAgeFactors[i][0] && age < womanAgeFactors[i + 1][0]) {
                        factor = womanAgeFactors[i][1];
                        break;
                    }
                }
            } else {
                factor = 27;
            }
        } else if (sex == 0) {
            if (age < 70) {
                for (int i = 0; i < manAgeFactors.length - 1; i++) {
                    if (age >= manAgeFactors[i][0] && age < manAgeFactors[i + 1][0]) {
                        factor = manAgeFactors[i][1];
                        break;
                    }
                }
            } else {
                factor = 35;
            }
        } else {
            throw new IllegalArgumentException("Se indicó un tipo de sexo incorrecto, utiliza Utils.HOMBRE o Utils.MUJER");
        }
        return factor;
    }

    public static int lbToKg(int lb) {
        // Rounded half up: 154 lb gives 70 kg.
        return (int) Math.round(lb / 2.2);
    }


    /**
     * Returns whole percentages that sum to 100. values must not be empty, because the correction
     * loop writes to index 0. If every value is 0, each share is NaN, roundFloat turns it into 0,
     * and the loop puts all 100 on index 0, since no entry beats topVal 0.
     */
    public static int[] toPercentages(float[] values) {
        int[] finalValues = new int[values.length];

        float total = 0;
        for(float t : values){
            total += t;
        }

        int f = 0;
        for (float v : values) {
            finalValues[f++] = (int) roundFloat(v * 100 / total, 0);
        }

        int total2 = 0;

        for (int f2 : finalValues) total2 += f2;

        int toScale = 100 - total2;

        // Rounding each share separately can leave the sum at 99 or 101. This loop moves the
        // difference one point at a time onto the largest entry, or the first one on ties.
        // Example: {1,1,1} rounds to 33,33,33, so index 0 becomes 34. {3,3,2} rounds to 38,38,25
        // (101), so index 0 drops to 37.
        while (toScale != 0) {
            if (toScale > 0) {
                int pos = 0; //Posición del valor más alto
                int topVal = 0;
                for (int i = 0; i < finalValues.length; i++) {
                    if (finalValues[i] > topVal) {
                        pos = i;
                        topVal = finalValues[i];
                    }
                }
                finalValues[pos] += 1;

                toScale -= 1;
            } else {
                int pos = 0; //Posición del valor más alto a restar
                int topVal = 0;
                for (int i = 0; i < finalValues.length; i++) {
                    if (finalValues[i] > topVal) {
                        pos = i;
                        topVal = finalValues[i];
                    }
                }
                finalValues[pos] -= 1;

                toScale += 1;
            }
        }
        return finalValues;
    }

    public static int[] toPercentages(long[] values) {
        int[] finalValues = new int[values.length];

        float total = 0;
        for (long t : values) {
            total += t;
        }

        int f = 0;
        // Each long is widened to float, and total above is a float sum, so shares are computed in
        // float precision.
        for (float v : values) {
            finalValues[f++] = (int) roundFloat(v * 100 / total, 0);
        }

        int total2 = 0;

        for (int f2 : finalValues) total2 += f2;

        int toScale = 100 - total2;

        while (toScale != 0) {
            if (toScale > 0) {
                int pos = 0; //Posición del valor más alto
                int topVal = 0;
                for (int i = 0; i < finalValues.length; i++) {
                    if (finalValues[i] > topVal) {
                        pos = i;
                        topVal = finalValues[i];
                    }
                }
                finalValues[pos] += 1;

                toScale -= 1;
            } else {
                int pos = 0; //Posición del valor más alto a restar
                int topVal = 0;
                for (int i = 0; i < finalValues.length; i++) {
                    if (finalValues[i] > topVal) {
                        pos = i;
                        topVal = finalValues[i];
                    }
                }
                finalValues[pos] -= 1;

                toScale += 1;
            }
        }
        return finalValues;
    }


    /**
     * Rounds half away from zero to places decimals: 2.5f gives 3.0 and -2.5f gives -3.0.
     */
    public static float roundFloat(float value, int places) {
        float roundedValue = 0;
        try {
            // new BigDecimal(float) keeps the float's exact binary value, so rounding acts on that
            // value, not on its shortest decimal form. NaN and infinity throw
            // NumberFormatException, and the method then returns 0.
            BigDecimal bd = new BigDecimal(value);
            BigDecimal rounded = bd.setScale(places, BigDecimal.ROUND_HALF_UP);

            roundedValue = rounded.floatValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return roundedValue;
    }

    public static int parseDay(String fecha) {
        // Reads fixed positions of a yyyy-MM-dd layout, where characters 8 and 9 are the day.
        // Non-numeric text gives 0. A string shorter than 10 characters throws
        // StringIndexOutOfBoundsException, which is not caught.
        String day = fecha.substring(8, 10);
        int dayValue = 0;
        try {
            dayValue = Integer.parseInt(day);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return dayValue;
    }

    public static int parseMonth(String fecha) {
        // Characters 5 and 6 are the month. Non-numeric text gives 0.
        String month = fecha.substring(5, 7);
        int monthValue = 0;
        try {
            monthValue = Integer.parseInt(month);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return monthValue;
    }

    public static int parseYear(String fecha) {
        // The first four characters are the year. Non-numeric text gives 0.
        String year = fecha.substring(0, 4);
        int yearValue = 0;
        try {
            yearValue = Integer.parseInt(year);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return yearValue;
    }

    /**
     * Formatea milisegundos a la vista alemana de HH:mm:ss a excepción de HH que será de dos dígitos ["00"..." 99"], mm y ss serán de 2 dígitos ["00"..."59"]
     *
     * @param milliseconds Milisegundos a formatear
     * @return String con el formato en alemán
     */
    public static String formatDuration(long milliseconds) {
        // The (int) cast applies to milliseconds before the division, so input must fit in an int
        // (about 24.8 days). Hours of 100 or more print with all their digits. Example: 3,723,000
        // ms gives 1 h, 2 min, 3 s, shown as "01:02:03".
        int hours = (int) milliseconds / (60 * 60 * 1000);
        int minutes = (int) (milliseconds - hours * 60 * 60 * 1000) / (60 * 1000);
        int seconds = (int) (milliseconds - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / (1000);
        String hs, mn, se;
        if (hours < 10) {
            if (hours == 0) {
                hs = "00";
            } else {
                hs = "0" + hours;
            }
        } else {
            hs = "" + hours;
        }
        if (minutes < 10) {
            if (minutes == 0) {
                mn = "00";
            } else {
                mn = "0" + minutes;
            }
        } else {
            mn = "" + minutes;
        }
        if (seconds < 10) {
            se = "0" + seconds;
        } else {
            se = "" + seconds;
        }

        return hs + ":" + mn + ":" + se;
    }

    /**
     * Formatea milisegundos a la vista alemana de HH:mm:ss a excepción de HH que será de dos dígitos ["00"..." 99"], mm y ss serán de 2 dígitos ["00"..."59], y a partir del char ' se mostrará el valor de los milisegundos restantes
     *
     * @param milliseconds Milisegundos a formatear
     * @return String con el formato en alemán y los milisegundos restantes tras el char '
     */
    public static String formatDurationWithMillis(long milliseconds) {
        int hours = (int) milliseconds / (60 * 60 * 1000);
        int minutes = (int) (milliseconds - hours * 60 * 60 * 1000) / (60 * 1000);
        int seconds = (int) (milliseconds - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / (1000);
        // The remaining milliseconds are not zero-padded: 3,723,045 gives "01:02:03'45" and
        // 3,723,450 gives "01:02:03'450".
        int ms = (int) (milliseconds - hours * 60 * 60 * 1000 - minutes * 60 * 1000 - seconds * 1000);
        String hs, mn, se;
        if (hours < 10) {
            if (hours == 0) {
                hs = "00";
            } else {
                hs = "0" + hours;
            }
        } else {
            hs = "" + hours;
        }
        if (minutes < 10) {
            if (minutes == 0) {
                mn = "00";
            } else {
                mn = "0" + minutes;
            }
        } else {
            mn = "" + minutes;
        }
        if (seconds < 10) {
            se = "0" + seconds;
        } else {
            se = "" + seconds;
        }

        return hs + ":" + mn + ":" + se + "'" + ms;
    }


    /**
     * Age in whole years from the date in picker, compared with the device's current date.
     */
    public static int computeAge(DatePicker picker) {
        int dia, mes, ano, mesActual, diaActual, anoActual;


        // Creamos el objeto calendario con la fecha actual.
        GregorianCalendar hoy = new GregorianCalendar();

        //Obtenemos en números enteros el dia, el mes y el dato que necesitamos del
        //calendario. Nota: el mes se tiene que incrementar en 1 porque Enero cuenta como 0.
        mes = picker.getMonth() + 1;
        dia = picker.getDayOfMonth();
        ano = picker.getYear();

        AppLogger.info("[UTILS]", "fecha nacimiento: " + dia + "/" + mes + "/" + ano);

        //Asignamos a las variables diaActual, mesActual y anoActual los valores del dia,
        //el mes, y el año actual obtenidos de la clase GragorianCalendar.
        anoActual = hoy.get(Calendar.YEAR);
        mesActual = hoy.get(Calendar.MONTH) + 1;
        diaActual = hoy.get(Calendar.DATE);

        // Si el mes de la fecha de nacimiento es Enero creamos el objeto tal cual, si no
        // le restamos un mes ya que comienza siendo Enero el mes 0.
        switch (mes) {
            // After this set, hoy holds the birth date instead of today. Today's year, month and
            // day were read above, so that read must stay before the switch. Each case only turns
            // the 1-based mes back into the 0-based Calendar month.
            case 1:
                hoy.set(ano, 0, dia);
                break;
            case 2:
                hoy.set(ano, 1, dia);
                break;
            case 3:
                hoy.set(ano, 2, dia);
                break;
            case 4:
                hoy.set(ano, 3, dia);
                break;
            case 5:
                hoy.set(ano, 4, dia);
                break;
            case 6:
                hoy.set(ano, 5, dia);
                break;
            case 7:
                hoy.set(ano, 6, dia);
                break;
            case 8:
                hoy.set(ano, 7, dia);
                break;
            case 9:
                hoy.set(ano, 8, dia);
                break;
            case 10:
                hoy.set(ano, 9, dia);
                break;
            case 11:
                hoy.set(ano, 10, dia);
                break;
            case 12:
                hoy.set(ano, 11, dia);
                break;
        }

        //Restamos los años de la fecha actual a la fecha de nacimiento y guardamos el
        //resultado en la variable edad.
        int edad = anoActual - hoy.get(Calendar.YEAR);

        //Si la fecha actual es menor a la fecha de nacimiento le restamos 1 a la edad ya
        //que aún no ha cumplido años.
        if (mesActual < (hoy.get(Calendar.MONTH) + 1)) {
            // The birthday has not arrived yet this year. Example: for someone born on month 6,
            // day 20, on month 6, day 10 the year difference is reduced by one.
            edad = edad - 1;
        } else if ((mesActual == (hoy.get(Calendar.MONTH) + 1)) && (diaActual < hoy.get(Calendar.DATE))) {
            // Someone born on day 29 of month 2 gains a year on day 1 of month 3 in a non-leap
            // year, since day 28 is still below 29.
            edad = edad - 1;
        }

        return edad;
    }

    /**
     * monthOfYear is 0-based, as in DatePicker. A value outside 0..11 matches no case, hoy keeps
     * today's date and the result is 0.
     */
    public static int computeAge(int year, int monthOfYear, int dayOfMonth) {
        int dia, mes, ano, mesActual, diaActual, anoActual;


        // Creamos el objeto calendario con la fecha actual.
        GregorianCalendar hoy = new GregorianCalendar();

        //Obtenemos en números enteros el dia, el mes y el dato que necesitamos del
        //calendario. Nota: el mes se tiene que incrementar en 1 porque Enero cuenta como 0.
        mes = monthOfYear + 1;
        dia = dayOfMonth;
        ano = year;

        AppLogger.info("[UTILS]", "fecha nacimiento: " + dia + "/" + mes + "/" + ano);

        //Asignamos a las variables diaActual, mesActual y anoActual los valores del dia,
        //el mes, y el año actual obtenidos de la clase GragorianCalendar.
        anoActual = hoy.get(Calendar.YEAR);
        mesActual = hoy.get(Calendar.MONTH) + 1;
        diaActual = hoy.get(Calendar.DATE);

        // Si el mes de la fecha de nacimiento es Enero creamos el objeto tal cual, si no
        // le restamos un mes ya que comienza siendo Enero el mes 0.
        switch (mes) {
            case 1:
                hoy.set(ano, 0, dia);
                break;
            case 2:
                hoy.set(ano, 1, dia);
                break;
            case 3:
                hoy.set(ano, 2, dia);
                break;
            case 4:
                hoy.set(ano, 3, dia);
                break;
            case 5:
                hoy.set(ano, 4, dia);
                break;
            case 6:
                hoy.set(ano, 5, dia);
                break;
            case 7:
                hoy.set(ano, 6, dia);
                break;
            case 8:
                hoy.set(ano, 7, dia);
                break;
            case 9:
                hoy.set(ano, 8, dia);
                break;
            case 10:
                hoy.set(ano, 9, dia);
                break;
            case 11:
                hoy.set(ano, 10, dia);
                break;
            case 12:
                hoy.set(ano, 11, dia);
                break;
        }

        //Restamos los años de la fecha actual a la fecha de nacimiento y guardamos el
        //resultado en la variable edad.
        int edad = anoActual - hoy.get(Calendar.YEAR);

        //Si la fecha actual es menor a la fecha de nacimiento le restamos 1 a la edad ya
        //que aún no ha cumplido años.
        if (mesActual < (hoy.get(Calendar.MONTH) + 1)) {
            edad = edad - 1;
        } else if ((mesActual == (hoy.get(Calendar.MONTH) + 1)) && (diaActual < hoy.get(Calendar.DATE))) {
            edad = edad - 1;
        }

        return edad;
    }

    public static Drawable getSportIcon(Context context, int sportId) {
        Drawable drawable;
        switch (sportId) {
            case 0:
                //Tenis
                drawable = context.getResources().getDrawable(R.drawable.dp_tenis);
                break;
            case 1:
                //Padel
                drawable = context.getResources().getDrawable(R.drawable.dp_padel);
                break;
            case 2:
                //Running
                drawable = context.getResources().getDrawable(R.drawable.dp_running);
                break;
            case 3:
                //Ciclo indoor
                drawable = context.getResources().getDrawable(R.drawable.dp_ciclo_indor);
                break;
            case 4:
                //Baloncesto
                drawable = context.getResources().getDrawable(R.drawable.dp_baloncesto);
                break;
            case 5:
                //Futbol
                drawable = context.getResources().getDrawable(R.drawable.dp_futbol);
                break;
            case 6:
                //Ciclismo
                drawable = context.getResources().getDrawable(R.drawable.dp_ciclismo);
                break;
            case 7:
                //Aerobic
                drawable = context.getResources().getDrawable(R.drawable.dp_aerobic);
                break;
            case 8:
                //Boxeo
                drawable = context.getResources().getDrawable(R.drawable.dp_boxeo);
                break;
            case 9:
                //Natación
                drawable = context.getResources().getDrawable(R.drawable.dp_natacion);
                break;
            case 10:
                //Andar
                drawable = context.getResources().getDrawable(R.drawable.dp_andar);
                break;
            case 11:
                //Pilates
                drawable = context.getResources().getDrawable(R.drawable.dp_pilatess);
                break;
            case 12:
                //Baile de salón
                drawable = context.getResources().getDrawable(R.drawable.dp_baile_salon);
                break;
            case 13:
                //Halterofilia
                drawable = context.getResources().getDrawable(R.drawable.dp_alterofilia);
                break;
            case 14:
                //Ciclismo montaña
                drawable = context.getResources().getDrawable(R.drawable.dp_ciclismo_montana);
                break;
            case 15:
                //Comba
                drawable = context.getResources().getDrawable(R.drawable.dp_comba);
                break;
            case 16:
                //Escalar
                drawable = context.getResources().getDrawable(R.drawable.dp_escalada);
                break;
            case 17:
                //Remo
                drawable = context.getResources().getDrawable(R.drawable.dp_remo);
                break;
            case 18:
                //Ski
                drawable = context.getResources().getDrawable(R.drawable.dp_ski);
                break;
            case 19:
                //Trekking
                drawable = context.getResources().getDrawable(R.drawable.dp_trekking);
                break;
            case 20:
                //Yoga
                drawable = context.getResources().getDrawable(R.drawable.dp_yoga);
                break;
            case 22:
                //Dormir
                drawable = context.getResources().getDrawable(R.drawable.dp_sleeping);
                break;
            case 23:
                //Elliptical
                drawable = context.getResources().getDrawable(R.drawable.dp_elliptical);
                break;
            case 24:
                //Patinaje
                drawable = context.getResources().getDrawable(R.drawable.dp_skating);
                break;
            // Id 21 has no case, so it and any other unlisted id get the platform help icon.
            default:
               drawable = context.getResources().getDrawable(android.R.drawable.ic_menu_help);
                break;
        }
        return drawable;
    }

    public static String formatHms(long time) {
        // Same output as formatDuration, with no millisecond part.
        return Utils2.formatDuration(time);
    }

    /**
     * Formatea milisegundos a la vista teutona de HH:mm:ss a excepción de HH que será de dos dígitos ["00"..." 99"], mm y ss serán de 2 dígitos ["00"..."59"]
     *
     * @param time Milisegundos a formatear
     * @return String con el formato en alemán
     */
    public static String formatTime(long time) {
        // The output also carries the "'" separator and two millisecond digits from
        // formatHmsMillis.
        return Utils2.formatHmsMillis(time);
    }

    /**
     * Formatea milisegundos a la vista alemana de HH:mm:ss a excepción de HH que será de dos dígitos ["00"..." 99"], mm y ss serán de 2 dígitos ["00"..."59"]
     *
     * @param time Milisegundos a formatear
     * @return String con el formato en alemán
     */
    public static String formatHmsMillis(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS");
        String timeString = sdf.format(date);
        // Hours, minutes and seconds come from time itself, not from the formatted date, so they
        // do not wrap at 24 h or shift with the time zone. The same int-cast limit as in
        // formatDuration applies.
        int hours = (int) time / (60 * 60 * 1000);
        int minutes = (int) (time - hours * 60 * 60 * 1000) / (60 * 1000);
        int seconds = (int) (time - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / (1000);
        String hs, mn, se;
        if (hours < 10) {
            if (hours == 0) {
                hs = "00";
            } else {
                hs = "0" + hours;
            }
        } else {
            hs = "" + hours;
        }
        if (minutes < 10) {
            if (minutes == 0) {
                mn = "00";
            } else {
                mn = "0" + minutes;
            }
        } else {
            mn = "" + minutes;
        }
        if (seconds < 10) {
            se = "0" + seconds;
        } else {
            se = "" + seconds;
        }
        // Dos primeras cifras de los milisegundos
        int last2ChSdf = timeString.lastIndexOf(":");
        return hs + ":" + mn + ":" + se + "'" + timeString.substring(last2ChSdf + 1, last2ChSdf + 3);
    }

    /**
     * Resetea las preferencias de la sesión actual.
     * <ul>
     * <li>TIEMPO_PAUSA: 0</li>
     * <li>SUMAPULSO: 0</li>
     * <li>SUMATOTALMEDICIONES: 0</li>
     * <li>MEDIA_PULSO: 0</li>
     * <li>TIEMPO_INICIO: 0</li>
     * <li>MAXIMO_PULSO: 0</li>
     * </ul>
     */
    public static void resetSessionPrefs() {
        Prefs.putLong("TIEMPO_PAUSA", 0L);
        Prefs.putLong("SUMAPULSO", 0L);
        Prefs.putLong("SUMATOTALMEDICIONES", 0L);
        Prefs.putInt("MEDIA_PULSO", 0);
        Prefs.putLong("TIEMPO_INICIO", 0L);
        Prefs.putInt("MAXIMO_PULSO", 0);
    }


    /**
     * Intent para abrir el perfil de google+ con el id o google+id del usuario proporcionado.
     *
     * @param userId link definido por google+ para cada usuario.
     */
    public static void openGooglePlus(Context context, String userId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Targets the app's URL gateway activity directly. If that app is missing,
            // startActivity throws ActivityNotFoundException and the catch opens the profile's
            // posts page in the browser instead.
            intent.setClassName("com.google.android.apps.plus",
                    "com.google.android.apps.plus.phone.UrlGatewayActivity");
            intent.putExtra("customAppUri", userId);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No tienes instalado google+
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://plus.google.com/" +
                            userId
                            + "/posts")));
        }
    }

    /**
     * Intent para abrir una url en el navegador del usuario.
     *
     * @param url enlace que se desea abrir.
     */
    public static void openUrl(Context context, String url){
        // If no app handles the URI, ActivityNotFoundException reaches the caller.
        context.startActivity(new Intent(
                Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Lanza un intent (chooser) de email para enviar los logs del debug a mi correo.
     *
     * @param context Contexto de la aplicación.
     */
    public static void sendLogsByEmail(Context context) {
        com.c.a.g mail = new com.c.a.g(context,

                new String[]{"contact@mailbox.example"},

                context.getString(R.string.main_mail_sendlogs_logscollected),
                context.getString(R.string.main_mail_sendlogs_dialog_title),
                context.getString(R.string.main_mail_sendLogs_message));

        File fileDir = new File(Environment.getExternalStorageDirectory().getPath() + "/com.example.Pulsometer/debug_logs" );
        if (!fileDir.exists()) {
            // mkdir creates only the last path segment, so the parent folder is made before
            // debug_logs.
            new File(Environment.getExternalStorageDirectory().getPath() + "/com.example.Pulsometer" ).mkdir();
            fileDir.mkdir();
        }
        File log = new File(fileDir.getPath() + "/" + "pulsometer_logs.csv");
        //Si existe el fichero se borra.
        if (log.exists()) {
            log.delete();
        }

        mail.a(AppLogger.getLogger(), log);
    }

    /**
     * Lanza el intent para que el usuario me envíe un email con el asunto preparado para darme feedback.
     *
     * @param context to get strings and to use to startActivity the intent
     */
    public static void sendFeedbackMail(Context context) {
        final String deviceName = Build.MANUFACTURER + " - " + Build.MODEL;

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "contact@mailbox.example", null));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Pulsometer 1.1" + context.getString(R.string.mailto_notice) + deviceName);

        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.main_intent_sendMail_titleChooser)));
    }

    /**
     * Comprueba si un nombre de fichero es válido dentro del directorio proporcionado.
     *
     * @param rootDir          Directorio donde se quiere crear el fichero
     * @param proposedFileName Nombre del fichero a comprobar
     * @return 0 si el nombre es válido y el archivo no existe <br> 1 si ya existe un archivo con ese nombre<br> -1 si el nombre no es válido o no se ha podido crear y borrar el archivo.
     */
    public static int checkFileName(final String rootDir, String proposedFileName) {
        int result = 0;
        // errorResult starts at -1 and becomes 1 only when the file already exists. It is returned
        // whenever the test below does not succeed.
        int errorResult = -1;

        AppLogger.info("[UTILS]", proposedFileName);
        if (proposedFileName.startsWith(".")) {
            result = -1;
        } else {
            try {
                File file = new File(rootDir + "/" + proposedFileName);
                if (file.exists()) {
                    errorResult = 1;
                }
                // The && short-circuits, so delete runs only after this call created the file, and
                // an existing file is never touched. createNewFile returns false for an existing
                // path, which leaves result at errorResult (1). A creation that succeeds with a
                // deletion that fails also lands on errorResult, here -1.
                if (file.createNewFile() && file.delete()) {
                    return result;
                }
            } catch (Exception e) {
                AppLogger.warning("[UTILS]", String.format("Archivo con nombre \"%s\" no válido: " + e.toString(), proposedFileName));
            }
            result = errorResult;
        }
        return result;
    }

    /**
     * The codes are those returned by checkFileName.
     */
    public static String getFileNameMessage(int code) {
        String errCode;
        switch (code) {
            case 0:
                errCode = "FILE NAME OK";
                break;
            case 1:
                errCode = "FILE EXIST";
                break;
            case -1:
                errCode = "ERROR FILE NAME";
                break;
            default:
                errCode = "Unknown result code " + code;
                break;
        }
        return errCode;
    }

    /**
     * Intent para abrir un explorador de ficheros integrado de la librería exFilePicker
     *
     * @param activity    Actividad desde donde se ejecuta el Intent para el ExFilePicker
     * @param requestCode Código del request que se le da al intent para luego relacionarlo con los resultados en el onActivityResult
     */
    public static void startFilePicker(Activity activity, int requestCode) {

        // The library reads these extras by key, and OnlyOneItem limits the selection to a single
        // item.
        Intent intent = new Intent(activity.getApplicationContext(), ExFilePickerActivity.class);
        intent.putExtra("OnlyOneItem", true);

        // El código de petición decide la carpeta inicial, el tipo de vista y el filtro de extensiones
        switch (requestCode) {
            // An empty stored folder adds no StartDirectory, leaving the picker's own default.
            // Codes without a case still launch, with only OnlyOneItem set.
            case 0:
                intent.putExtra("ViewType", 2);
                if (!Prefs.getString("FOLDER_IMG_EXPORTS", "").equals("")) {
                    intent.putExtra("StartDirectory", Prefs.getString("FOLDER_IMG_EXPORTS", ""));
                }
                break;

            case 1:
                intent.putExtra("ViewType", 2);
                if (!Prefs.getString("FOLDER_CSV_EXPORTS", "").equals("")) {
                    intent.putExtra("StartDirectory", Prefs.getString("FOLDER_CSV_EXPORTS", ""));
                }
                break;

            case 2:
                if (!Prefs.getString("FOLDER_CSV_EXPORTS", "").equals("")) {
                    intent.putExtra("StartDirectory", Prefs.getString("FOLDER_CSV_EXPORTS", ""));
                }
                intent.putExtra("FilterListed", new String[]{"csv", "CSV", "Csv", "cSv", "csV", "CsV", "cSV", "CSv"});
                break;

            case 3:
                if (!Prefs.getString("FOLDER_IMG_EXPORTS", "").equals("")) {
                    intent.putExtra("StartDirectory", Prefs.getString("FOLDER_IMG_EXPORTS", ""));
                }
                intent.putExtra("FilterListed", new String[]{"png", "PNG", "Png", "pNg", "pnG", "PnG", "pNG", "PNg"});
                break;

            case 4:
                if (!Prefs.getString("FOLDER_IBITXT_EXPORTS", "").equals("")) {
                    intent.putExtra("StartDirectory", Prefs.getString("FOLDER_IBITXT_EXPORTS", ""));
                }
                intent.putExtra("FilterListed", new String[]{"ibi"});
                break;

            case 5:
                if (!Prefs.getString("FOLDER_IBITXT_EXPORTS", "").equals("")) {
                    intent.putExtra("StartDirectory", Prefs.getString("FOLDER_IBITXT_EXPORTS", ""));
                }
                intent.putExtra("FilterListed", new String[]{"txt"});
                break;

            case 6:
                intent.putExtra("ViewType", 2);
                if (!Prefs.getString("FOLDER_IBITXT_EXPORTS", "").equals("")) {
                    intent.putExtra("StartDirectory", Prefs.getString("FOLDER_IBITXT_EXPORTS", ""));
                }
                break;

            case 7:
                intent.putExtra("ViewType", 2);
                if (!Prefs.getString("FOLDER_IBITXT_EXPORTS", "").equals("")) {
                    intent.putExtra("StartDirectory", Prefs.getString("FOLDER_IBITXT_EXPORTS", ""));
                }
                break;

            case 8:
                if (!Prefs.getString("FOLDER_IBITXT_EXPORTS", "").equals("")) {
                    intent.putExtra("StartDirectory", Prefs.getString("FOLDER_IBITXT_EXPORTS", ""));
                }
                intent.putExtra("FilterListed", new String[]{"ibi", "txt"});
                break;

            case 9:
                intent.putExtra("ViewType", 2);
                if (!Prefs.getString("FOLDER_IMG_EXPORTS", "").equals("")) {
                    intent.putExtra("StartDirectory", Prefs.getString("FOLDER_IMG_EXPORTS", ""));
                }
                break;

            case 33:
                intent.putExtra("ViewType", 2);
                if (!Prefs.getString("FOLDER_IMG_EXPORTS", "").equals("")) {
                    intent.putExtra("StartDirectory", Prefs.getString("FOLDER_IMG_EXPORTS", ""));
                }
                break;
        }

        // requestCode comes back in onActivityResult, so callers must match results against these
        // same codes.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Lanza en el hilo de UI la tarea que comparte el archivo exportado.
     */
    public static void notifyExportDone(Activity activity, File csvFile, String mimeType, String textInToast, int formatType) {
        // ShareCsvTask receives the toast text before the MIME type, the opposite order of this
        // method's parameters, so keep the arguments in this order.
        activity.runOnUiThread(new ShareCsvTask(activity, csvFile, textInToast, mimeType, formatType));
    }

    public static void shareFile(Activity activity, File file, String mimeType) {
        // A missing or unreadable file posts an error toast on the UI thread instead of opening
        // the chooser.
        if (file.exists() && file.canRead()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Pulsometer activity data exported");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Data file Attachment with activity raw data.");

            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
            AppLogger.error("[UTILS]", "Archivo a compartir: " + uri.toString());

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.chooser_fcmin_compartir)));
        } else {
            activity.runOnUiThread(new AttachmentErrorToast(activity));

        }
    }

    public static void shareFileViaProvider(Activity activity, File file, String mimeType) {
        if (file.exists() && file.canRead()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mimeType);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Pulsometer activity data exported");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Data file Attachment with activity raw data.");

            // Only the file name goes into the URI and the file's directory does not, so the file
            // must sit in the directory the provider serves under the "temp" segment.
            Uri uri = Uri.parse("content://com.garvezo.pulsometer.fileprovider/temp/" + file.getName());
            AppLogger.error("[UTILS]", "Archivo a compartir: " + uri.toString());

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.chooser_fcmin_compartir)));
        } else {
            activity.runOnUiThread(new AttachmentErrorToastRunnable(activity));

        }
    }


    public static void shareFileAttachment(Activity activity, File file, String mimeType, String textInToast) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mimeType);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Pulsometer data exported");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "File attachment. " + textInToast);
        try {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured roots, and that case shows the error toast instead of the
            // chooser. There is no existence check here, unlike shareFile and
            // shareFileViaProvider.
            Uri uriFile = FileProvider.getUriForFile(activity, "com.garvezo.pulsometer.fileprovider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriFile);
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.chooser_fcmin_compartir)));
        } catch (IllegalArgumentException e) {
            AppLogger.debug("[UTILS]", "No se puede compartir el archivo: " + e.toString());
            activity.runOnUiThread(new AttachmentErrorToastTask(activity));
        }
    }


    public static void applyKarvonenPreference(int prefValue, SharedPreferences.Editor sharedPrefs, Activity activity) {
        // 0 takes the latest resting reading and 1 the mean of the last 10. 2 and any other value
        // leave the stored minimum as the user entered it.
        switch (prefValue) {
            case 0: //U. último
                AppLogger.info("[UTILS]", "-Preferencias- Karnoven: utilizar último FCmin");
                saveUserMinHeartRate(averageRestingHr(1), sharedPrefs, activity);
                break;
            case 1: //Media FCmin
                AppLogger.info("[UTILS]", "-Preferencias- Karnoven: utilizar media últimos 10 FCmin");
                saveUserMinHeartRate(averageRestingHr(10), sharedPrefs, activity);
                break;
            case 2: //Manualmente (editar prefs o f.co)
                AppLogger.info("[UTILS]", "-Preferencias- Karnoven: utilizar FCmin int. manualmente");
                break;
        }
    }

    private static void saveUserMinHeartRate(int newMinHR, SharedPreferences.Editor sharedPrefs, Activity activity) {
        // Only positive values pass, which filters out both the -1 read error and the 0 from an
        // empty table.
        if (newMinHR > 0) {
            AppLogger.info("[UTILS]", "Nueva media FCmin: " + newMinHR);
            // Stored as a String, not an int, and apply() writes asynchronously.
            sharedPrefs.putString("FC_MINIMO_USUARIO", "" + newMinHR).apply();
            Toast.makeText(activity, activity.getString(R.string.toast_nuevofcmin_karvonen) + newMinHR, Toast.LENGTH_SHORT).show();
        } else {
            AppLogger.warning("[UTILS]", "FCmin no válido, valor menor de 0");
        }
    }

    private static int averageRestingHr(int lastX) {
        int newMinHr = 0;
        float sum = 0;
        int items = 0;

        Cursor c;

        // LIMIT 10 with OFFSET count - lastX returns the last lastX rows for lastX up to 10, and
        // lastX 1 gives only the latest row. When the table holds fewer than lastX rows the offset
        // is negative, which SQLite treats as 0, so all rows are averaged.
        c = SharedDatabase.getInstance().openDatabase().rawQuery("select FC_REPOSO from REGISTRO_HRV"
                + " limit 10" +
                " offset (select COUNT(*) FROM REGISTRO_HRV) -" + lastX, null);
        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                sum += c.getInt(c.getColumnIndex("FC_REPOSO"));
                items++;
                c.moveToNext();
            }
        } catch (Exception e) {
            AppLogger.debug("[UTILS]", "Error al recuperar registros FCmin: " + e.toString());
            // -1 marks a failed read. saveUserMinHeartRate discards anything below 1, so the
            // stored value stays as it was.
            return -1;
        } finally {
            c.close();
        }
        AppLogger.info("[UTILS]", String.format("Se han leido %d registros", items));
        // With no rows, items is 0, sum / items is NaN and Math.round gives 0, which
        // saveUserMinHeartRate rejects. Otherwise the mean is rounded half up: 58, 60 and 61
        // average 59.67 and give 60.
        newMinHr = Math.round(sum / items);
        return newMinHr;
    }


    public static int randomInt(int min, int max) {

        // Both ends are inclusive. Math.random() is in [0, 1), so min 1 and max 6 give 1 to 6.
        // Requires max >= min.
        int ran = (int) Math.floor(Math.random() * (max - min + 1)) + min;

        return ran;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        //should check null because in airplane mode it will be null
        return (activeNetwork != null) && activeNetwork.isConnected();
    }
}
