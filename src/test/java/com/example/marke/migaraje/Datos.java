package com.example.marke.migaraje;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.ClasesPojo.Vehiculo;

import org.robolectric.shadows.ShadowDialog;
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

    /** Picks a date in the date picker that a click on the field opens; month counts from 0. */
    public static void pickDate(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Lets the main looper run what is posted to it, such as layouts and dialogs. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
