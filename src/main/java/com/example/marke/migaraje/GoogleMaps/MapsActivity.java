/*
 * Shows a vehicle's saved location on a map. The plate (matricula) comes from the launching
 * intent's extras, or from saved state after recreation, and is saved again whenever the activity
 * saves its state. The map is requested asynchronously. When it arrives, onMapReady opens the
 * database helper, reads the first row stored for that plate, and places a titled marker with the
 * camera centred on it. If no coordinates were read, a toast asks the user to save a location
 * first. Location permission is requested with code 1, and onRequestPermissionsResult uses that
 * code to turn on the my-location layer.
 */
package com.example.marke.migaraje.GoogleMaps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.sql.SQLException;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;

    Context                         actividad   = this;
    DataBaseHelper                  mDBH;

    String                          matricula;
    /**
     * Boxed Doubles stay null until a row is read, and the null check in onMapReady relies on that
     * to decide between marker and toast.
     */
    Double                          longitude;
    Double                          latitude;
    LatLng                          position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        mDBH = new DataBaseHelper(actividad);

        // On first launch the plate comes from the intent; after recreation it comes from the
        // bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();

            // With no extras the plate stays null and is passed unchanged to the location query.
            if (extras == null) {
                matricula = null;
            } else {
                matricula = extras.getString("matricula");
            }
        } else {
            matricula = savedInstanceState.getString("matricula");
        }

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The database read waits until onMapReady, because the marker can only be placed once the
        // map exists.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putString("matricula", matricula);
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * In this case, we add a marker at the saved location of the vehicle and move the camera there.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        Cursor c;

        try {
            mDBH.open();

            // Only the first row is used; with no rows the coordinates keep their null values.
            c = mDBH.getLocationMatricula(matricula);
            if (c.moveToFirst()) {

                 // Replaces the plate with the stored value, which becomes the marker title.
                 matricula = c.getString(c.getColumnIndex("matricula"));
                 longitude = c.getDouble(c.getColumnIndex("longitude"));
                 latitude = c.getDouble(c.getColumnIndex("latitude"));
            }

            c.close();
            mDBH.close();
        } catch (SQLException e) {
            // On SQLException the cursor and helper close calls are skipped and the coordinates
            // stay as they were, so the toast branch is taken.
            e.printStackTrace();
        }

        if (longitude != null && latitude != null) {
            // LatLng takes latitude first, the reverse of the column order read above.
            position = new LatLng(latitude, longitude);

            // This branch runs only when neither fine nor coarse location has been granted.
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                // Request code 1 must match the check in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                final int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionCheck != PackageManager.PERMISSION_DENIED) {
                    mMap.setMyLocationEnabled(true);
                    mMap.addMarker(new MarkerOptions().position(position).title(matricula));
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
                }
            } else {
                // The map refuses the my-location layer without either permission, so when it had
                // to be asked for, onRequestPermissionsResult turns the layer on once granted.
                mMap.setMyLocationEnabled(true);
            }

            // The marker and camera move happen whenever coordinates exist, whatever the
            // permission state.
            mMap.addMarker(new MarkerOptions().position(position).title(matricula));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        } else {
            Toast.makeText(actividad, "Guarde una localización primero.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the permission dialog is cancelled, and mMap is null if the
        // result arrives before the map is ready.
        if (mMap != null && requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
    }
}
