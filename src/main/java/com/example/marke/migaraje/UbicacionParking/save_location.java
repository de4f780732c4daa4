/*
 * Sets the activity_save_location_container layout and, only on a fresh start, looks up the
 * fragment in R.id.container as a BlankFragmentSaveLocation.
 */
package com.example.marke.migaraje.UbicacionParking;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

public class save_location extends AppCompatActivity {

    /**
     * Canonical class name for use as a log tag.
     */
    private static final String TAG = save_location.class.getCanonicalName();

    Context actividad = this;

    //Importante para localización
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient = null;
    Double latitude = 0.0;
    Double longitude = 0.0;
    boolean mRequestingLocationUpdates;

    //Base de datos
    DataBaseHelper mDBH;
    Cursor c;
    Cursor matriculaCursor;
    Long result;

    AlertDialog dialog;
    EditText cmpoNumPlanta;
    EditText cmpoNumPlaza;
    String planta;
    String plaza;
    String color;
    String matricula;

    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_location_container);

        // savedInstanceState is null only on first creation, not after the activity is recreated.
        if(savedInstanceState == null){
            // The cast throws ClassCastException if the fragment in the container is of another
            // type.
            BlankFragmentSaveLocation location = (BlankFragmentSaveLocation) getSupportFragmentManager()
                    .findFragmentById(R.id.container);
        }
    }
}
