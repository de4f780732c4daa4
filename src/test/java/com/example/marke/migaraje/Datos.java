package com.example.marke.migaraje;

import android.content.Context;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.ClasesPojo.Vehiculo;

import org.robolectric.shadows.ShadowLooper;

/** Test data made through the app's own DataBaseHelper. */
public final class Datos {

    private Datos() {
    }

    /** Stores a vehicle with the given plate and tow-truck number, and returns its id. */
    public static long vehiculo(Context context, String matricula, long grua) throws Exception {
        DataBaseHelper db = new DataBaseHelper(context).open();
        long id = db.insertVehicle(new Vehiculo("Seat", "Ibiza", matricula, 2010, 90, "120000",
                "Mapfre", "Ana Ruiz", 300.5, grua, "P-77", "1/2/2027", "3/4/2027", null));
        db.close();
        return id;
    }

    /** Lets the main looper run what is posted to it, such as layouts and dialogs. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
