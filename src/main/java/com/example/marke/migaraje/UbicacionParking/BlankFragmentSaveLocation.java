/*
 * Lets the user store two things for a vehicle chosen by plate: its parking details (colour,
 * floor, space) and its current GPS coordinates. Each button opens a dialog whose plate spinner is
 * filled from DataBaseHelper.getMatriculas(). The cursor is kept in a field, and the save handler
 * tests that cursor again to refuse saving when no vehicle exists. Location comes from a Google
 * Play services client that onStart connects; onConnected then calls startLocation to register for
 * updates, and onStop removes them and disconnects. onLocationChanged keeps the newest latitude
 * and longitude in fields, and guardarLocation reads them when the user presses Guardar.
 */
package com.example.marke.migaraje.UbicacionParking;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.ClasesPojo.Location;
import com.example.marke.migaraje.ClasesPojo.Parking;
import com.example.marke.migaraje.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.sql.SQLException;

/**
 * The fragment is its own connection, connection-failure and location-update listener, so the
 * client and the update request both pass `this`.
 */
public class BlankFragmentSaveLocation extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {


    /**
     * Application context taken in onCreate; it is used for the database helper, toasts,
     * permission checks and the Google API client.
     */
    Context actividad;

    //Importante para localización
    private LocationRequest mLocationRequest;
    /**
     * Built once by initGoogleApiClient; onStart and startLocation treat null as nothing to
     * connect or request.
     */
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Newest fix from onLocationChanged; until the first update arrives both stay 0.0, so a
     * location saved that early is stored as 0.0, 0.0.
     */
    Double latitude = 0.0;
    Double longitude = 0.0;
    /**
     * True while updates are registered; startLocation will not register a second time while it is
     * set, and stopLocation clears it after disconnecting.
     */
    boolean mRequestingLocationUpdates;

    //Base de datos
    DataBaseHelper mDBH;
    /**
     * Plate cursor behind the parking dialog's spinner; guardarParking calls moveToFirst on it
     * again to know whether any vehicle exists.
     */
    Cursor c;
    /**
     * Plate cursor behind the location dialog's spinner, tested the same way by guardarLocation.
     */
    Cursor matriculaCursor;
    /**
     * Row id returned by the insert calls; it is compared with -1 to choose the success or failure
     * toast.
     */
    Long result;


    AlertDialog dialog;
    /**
     * Set when the parking dialog is built and read by guardarParking when Guardar is pressed, so
     * they always refer to the most recently built dialog.
     */
    EditText cmpoNumPlanta;
    EditText cmpoNumPlaza;
    String planta;
    String plaza;
    String color;
    String matricula;

    Intent intent;

    public static BlankFragmentSaveLocation newInstance() {

        return new BlankFragmentSaveLocation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actividad = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_save_location, container, false);

        // The client and request are created here because onStart, which runs after onCreateView,
        // connects the client, and onConnected needs mLocationRequest ready.
        initGoogleApiClient();
        createLocationRequest();

        Button btn_saveLoca = v.findViewById(R.id.btn_save_loca);
        btn_saveLoca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, so the plate list is re-read from the
                // database each time.
                crearPopUpLocation().show();
            }
        });

        Button btn_saveParking = v.findViewById(R.id.btn_save_parking);
        btn_saveParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crearPopUpParking().show();
            }
        });

        return v;
    }

    /**
     *
     * @return crea popup con imputs para rellenar la tabla de parking
     */
    public AlertDialog crearPopUpParking() {
        // A new helper is assigned on each call; guardarParking reopens this same field when
        // saving.
        mDBH = new DataBaseHelper(actividad);
        try {
            mDBH.open();
            // The previous plate cursor is closed before it is replaced, so opening the dialog
            // repeatedly does not leave earlier cursors open.
            if (c != null) {
                c.close();
            }
            c = mDBH.getMatriculas();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View vista = inflater.inflate(R.layout.pop_up_parking, null);
            builder.setTitle("Datos del parking");

            cmpoNumPlanta = vista.findViewById(R.id.cmpoNumPLanta);
            cmpoNumPlaza = vista.findViewById(R.id.cmpoNumParking);
            Spinner spinnerColores = vista.findViewById(R.id.spinnelColores);
            Spinner spinnerMatriculas = vista.findViewById(R.id.spinnelMatriculasParking);

            // moveToFirst returns false when there are no plates; the spinner then shows one
            // placeholder string instead of cursor rows.
            if (!c.moveToFirst()) {
                String[] sinVehiculos = new String[]{getString(R.string.spinnerMantenimiento)};
                spinnerMatriculas.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, sinVehiculos));
            } else {
                // Each spinner item is a Cursor positioned at its row, showing the "matricula"
                // column in text1; guardarParking casts the selected item back to Cursor.
                SimpleCursorAdapter adapterMatriculas = new SimpleCursorAdapter(
                        getContext(), android.R.layout.simple_spinner_item, c,
                        new String[]{"matricula"}, new int[]{android.R.id.text1});

                adapterMatriculas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spinnerMatriculas.setAdapter(adapterMatriculas);
            }

            ArrayAdapter adapterColores = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.array_colors));

            adapterColores.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerColores.setAdapter(adapterColores);

            // The helper is closed once the adapters are set, while the cursor itself stays in c
            // for the spinner and the save check.
            mDBH.close();

            // An SQLException while saving is only printed; no toast is shown in that case.
            builder.setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        guardarParking(spinnerColores, spinnerMatriculas);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setView(vista);
            dialog = builder.create();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     *
     * @return popUp con los datos para hacer la location
     */
    private AlertDialog crearPopUpLocation() {
        mDBH = new DataBaseHelper(actividad);
        try {
            mDBH.open();
            if (matriculaCursor != null) {
                matriculaCursor.close();
            }
            matriculaCursor = mDBH.getMatriculas();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View vista = inflater.inflate(R.layout.pop_up_location, null);
            builder.setTitle("Guardar Localización");

            Spinner spinnerMatriculas = vista.findViewById(R.id.spinnerMatriculasLocation);

            // Same empty-list rule as the parking dialog: one placeholder item, and
            // guardarLocation refuses to save because the cursor is empty.
            if (!matriculaCursor.moveToFirst()) {
                String[] sinVehiculos = new String[]{getString(R.string.spinnerMantenimiento)};
                spinnerMatriculas.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, sinVehiculos));
            } else {
                SimpleCursorAdapter adapterMatriculas = new SimpleCursorAdapter(
                        getContext(), android.R.layout.simple_spinner_item, matriculaCursor,
                        new String[]{"matricula"}, new int[]{android.R.id.text1});

                adapterMatriculas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spinnerMatriculas.setAdapter(adapterMatriculas);
            }
            mDBH.close();

            builder.setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The coordinates saved are whatever longitude and latitude hold when
                        // Guardar is pressed, not when the dialog was opened.
                        guardarLocation(spinnerMatriculas);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setView(vista);
            dialog = builder.create();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     *
     * @param spinnerColores spinner de colores
     * @param spinnerMatriculas
     * @implNote guarda el parking en la base de datos
     */
    private void guardarParking(Spinner spinnerColores, Spinner spinnerMatriculas) throws SQLException {
        // An empty plate cursor means no vehicles; the error toast is shown without opening the
        // database.
        if (c.moveToFirst()) {
            mDBH.open();
            color = spinnerColores.getSelectedItem().toString();
            // Column 1 of the cursor row behind the selected spinner item is read as the plate.
            matricula = ((Cursor) spinnerMatriculas.getSelectedItem()).getString(1);
            // Saving goes ahead when at least one of the two fields is filled; for example, floor
            // "2" with an empty space is saved with an empty space value.
            if (!TextUtils.isEmpty(cmpoNumPlanta.getText().toString()) || !TextUtils.isEmpty(cmpoNumPlaza.getText().toString())) {
                plaza = cmpoNumPlaza.getText().toString();
                planta = cmpoNumPlanta.getText().toString();
                Parking parking = new Parking(color, matricula, plaza, planta);
                // deleteParking is called with the plate before insertParking, so an earlier entry
                // for that plate is removed first.
                mDBH.deleteParking(matricula);
                result = mDBH.insertParking(parking);
                // An insert result of -1 is treated as failure; any other value as success.
                if (result != -1) {
                    Toast.makeText(actividad, "Se ha guardado el aparcamiento.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(actividad, "No se ha podido guardar.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(actividad, getString(R.string.errorCmposParking), Toast.LENGTH_LONG).show();
            }
            mDBH.close();
        } else
            Toast.makeText(actividad, getString(R.string.errorIntroduceVehiculo), Toast.LENGTH_LONG).show();
    }

    /**
     *
     * @param spinnerMatriculas
     * @exception SQLException
     * @implNote guarda la localicación en la BBDD
     */
    private void guardarLocation(Spinner spinnerMatriculas) throws SQLException {
        // The same empty-cursor test as guardarParking, with the branches in the opposite order.
        if (!matriculaCursor.moveToFirst()) {
            Toast.makeText(actividad, getString(R.string.errorIntroduceVehiculo), Toast.LENGTH_LONG).show();
        } else {
            mDBH.open();
            matricula = ((Cursor) spinnerMatriculas.getSelectedItem()).getString(1);
            System.out.println("Longitude: " + longitude + " latitude: " + latitude);
            // The Location object gets longitude before latitude.
            Location location = new Location(matricula, longitude, latitude);
            // Any earlier location for this plate is deleted before the new one is inserted.
            mDBH.deleteLocation(matricula);
            result = mDBH.insertLocation(location);
            if (result != -1) {
                Toast.makeText(actividad, "Se ha guardado la localización.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(actividad, "No se pudo guardar.", Toast.LENGTH_LONG).show();
            }
            mDBH.close();
        }
    }

    //------------------------------------------------------------------------------------------------------


    /**
     * @implNote método para inicializar el googleclient
     */
    private void initGoogleApiClient() {
        System.out.println("Dentro de initGoogleApiClient");
        // The null check keeps a single client when onCreateView runs again for the same fragment
        // instance.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(actividad)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }


    /**
     * @implNote método para inicilizar las opciones de la localización
     */
    private void createLocationRequest() {
        System.out.println("Dentro createLocation");
        // Interval and fastest interval of 0 ask for updates as often as they can be delivered,
        // and PRIORITY_HIGH_ACCURACY asks for the most accurate fixes available.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        System.out.println("OnConnected");
        // Runs after the connect() issued in onStart succeeds; this is where updates start on a
        // fresh connection.
        startLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        System.out.println();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onStart() {
        System.out.println("OnStart");
        super.onStart();
        // The client is built in onCreateView, which runs before onStart; an already connected
        // client goes straight to startLocation.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                startLocation();
            } else {
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * @implNote método para iniciar la localización
     */
    private void startLocation() {
        System.out.println("StartLocation");
        // Updates are registered only with a connected client and only once until stopLocation
        // clears the flag.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && !mRequestingLocationUpdates) {
            System.out.println("Dentro del primer if");
            // When neither fine nor coarse location is granted, fine location is requested with
            // request code 1, the code onRequestPermissionsResult checks; otherwise updates are
            // registered directly.
            if (ActivityCompat.checkSelfPermission(actividad, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(actividad, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                System.out.println("Dentro del segundo if");
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                {
                    // requestPermissions returns before the user answers, so this reads the state
                    // at call time; a later grant reaches onRequestPermissionsResult, which calls
                    // startLocation again.
                    int permissionCheck = ContextCompat.checkSelfPermission(actividad, Manifest.permission.ACCESS_FINE_LOCATION);
                    if (permissionCheck != PackageManager.PERMISSION_DENIED) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(
                                mGoogleApiClient, mLocationRequest, this);
                        mRequestingLocationUpdates = true;
                    }
                }
            } else {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, this);
                mRequestingLocationUpdates = true;
            }
        }
    }

    /**
     * Starts the updates that startLocation could not start before fine location was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, hence the length check before
        // reading index 0.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    /**
     * @implNote método para parar la localización
     */
    private void stopLocation() {
        System.out.println("StopLocation");
        // Updates are removed only when they were registered; the client is disconnected either
        // way, and onStart connects it again.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if (mRequestingLocationUpdates) {
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
            // Clearing the flag lets startLocation register again after onStart reconnects.
            mRequestingLocationUpdates = false;
        }
    }
    @Override
    public void onStop() {
        // Updates stop and the client disconnects before the fragment finishes stopping.
        stopLocation();
        super.onStop();
    }
    @Override
    public void onLocationChanged(android.location.Location location) {
        System.out.println("LocationChanged");
        // A null location is ignored, so the previous coordinates are kept.
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
    }

}
