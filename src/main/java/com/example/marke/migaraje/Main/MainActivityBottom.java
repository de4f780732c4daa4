/*
 * Hosts the app's bottom navigation. On first creation it puts the vehicles fragment in the
 * content container. Each navigation tap then swaps in a new fragment instance with replace.
 * onCreate also starts ServiceAlerts, so the alert check runs every time the activity is created,
 * including after a configuration change.
 */
package com.example.marke.migaraje.Main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.MenuItem;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.Formularios.BlankFragment;
import com.example.marke.migaraje.IntentService.ServiceAlerts;
import com.example.marke.migaraje.ListEntry.ListEntryVehicle;
import com.example.marke.migaraje.R;
import com.example.marke.migaraje.UbicacionParking.BlankFragmentSaveLocation;
import com.example.marke.migaraje.UbicacionParking.BlankFragmentShowLocation;
import com.example.marke.migaraje.Vehiculos.BlankFragmentVehicles;

import java.util.ArrayList;

public class MainActivityBottom extends AppCompatActivity {
    Context actividad = this;

    Fragment            selectedFragment;
    static int          id;
    Intent              intent;

    RecyclerView        mRecView        = null;
    ActionMode          mActionMode     = null;
    int                 idObjeto        = 0;
    static DataBaseHelper mDbHelper;
    ListEntryVehicle    lev;
    ArrayList<Integer>  ids;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bottom);

        // replace leaves only this fragment in the container, and the vehicles list is shown
        // first. After recreation the fragment manager restores the tab that was shown.
        if (savedInstanceState == null) {
            selectedFragment = BlankFragmentVehicles.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, selectedFragment);
            transaction.commit();
        }

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Started on every onCreate, not only the first, so the alert notification can be posted
        // again after recreation.
        Intent intent = new Intent(getBaseContext(),ServiceAlerts.class);
        startService(intent);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // An id outside these four cases leaves selectedFragment as it was before the tap.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    selectedFragment = BlankFragmentVehicles.newInstance();
                    break;
                case R.id.navigation_dashboard:
                    System.out.println("dentro del case");
                    selectedFragment = BlankFragmentSaveLocation.newInstance();
                    break;
                case R.id.navigation_notifications:
                    selectedFragment = BlankFragmentShowLocation.newInstance();
                    break;
                case R.id.navigation_add:
                    selectedFragment = BlankFragment.newInstance();
                    break;
            }
            // No back stack entry is added, so Back leaves the activity instead of returning to
            // the previous tab.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, selectedFragment);
            transaction.commit();
            // Returning true makes the tapped item show as selected.
            return true;
        }
    };
}
