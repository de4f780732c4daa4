/*
 * Shows two actions for stored parking data: one opens the list_parking screen, and the other asks
 * for a plate and opens MapsActivity for it. The plate dialog fills its spinner from
 * DataBaseHelper.getMatriculas() and keeps that cursor in a field. When the user presses Mostrar,
 * the handler tests the cursor again: with no plates it shows an error toast, and otherwise it
 * passes the chosen plate to MapsActivity under the extra key "matricula". The helper is created
 * in the click handler just before createPopup, which opens it.
 */
package com.example.marke.migaraje.UbicacionParking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.GoogleMaps.MapsActivity;
import com.example.marke.migaraje.R;

import java.sql.SQLException;

public class BlankFragmentShowLocation extends Fragment {

    Button btnParking;
    Button btnMaps;

    DataBaseHelper mDBH;

    Context actividad;

    AlertDialog dialog;
    /**
     * Plate cursor shown by the dialog's spinner; the Mostrar handler calls moveToFirst on it
     * again to decide whether a vehicle can be shown.
     */
    Cursor cursorMatriculas;

    public static BlankFragmentShowLocation newInstance() {
        return new BlankFragmentShowLocation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actividad = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_show_location, container, false);

        btnParking = v.findViewById(R.id.btn_show_parking);
        btnParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(actividad, list_parking.class);
                startActivity(myIntent);
            }
        });

        btnMaps = v.findViewById(R.id.btn_show_location);
        btnMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createPopup opens mDBH without creating it, so the helper must be assigned here
                // first.
                mDBH = new DataBaseHelper(actividad);
                createPopup().show();
            }
        });
        return v;
    }

    private AlertDialog createPopup() {
        try {
            mDBH.open();
            // The previous cursor is closed before a new query replaces it.
            if (cursorMatriculas != null) {
                cursorMatriculas.close();
            }
            cursorMatriculas = mDBH.getMatriculas();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View vista = inflater.inflate(R.layout.page_call, null);

            Spinner spinnerMatriculas = vista.findViewById(R.id.spinnerMatriculasGrua);
            // With no plates, the spinner gets a single placeholder string instead of cursor rows.
            if (!cursorMatriculas.moveToFirst()) {
                String[] sinVehiculos = new String[]{getString(R.string.spinnerMantenimiento)};
                spinnerMatriculas.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, sinVehiculos));
            } else {
                SimpleCursorAdapter adapterMatriculas = new SimpleCursorAdapter(
                        getContext(), android.R.layout.simple_spinner_item, cursorMatriculas,
                        new String[]{"matricula"}, new int[]{android.R.id.text1});
                adapterMatriculas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerMatriculas.setAdapter(adapterMatriculas);
            }
            // The database is closed once the spinner is filled, and the cursor is kept for the
            // click handler.
            mDBH.close();

            builder.setTitle("Matricula del vehículo a mostrar");
            builder.setPositiveButton("Mostrar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // No plates means nothing to show, so only an error toast appears.
                    if (!cursorMatriculas.moveToFirst()) {
                        Toast.makeText(actividad, getString(R.string.errorIntroduceVehiculo), Toast.LENGTH_LONG).show();
                    } else {
                        // Column 1 of the cursor row behind the selected item is read as the plate
                        // and passed to MapsActivity as the "matricula" extra.
                        String matricula = ((Cursor) spinnerMatriculas.getSelectedItem()).getString(1);
                        Intent i = new Intent(actividad, MapsActivity.class);
                        i.putExtra("matricula", matricula);
                        startActivity(i);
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


}
