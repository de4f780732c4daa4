package com.example.marke.migaraje.UbicacionParking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.GoogleMaps.MapsActivity;
import com.example.marke.migaraje.R;

import java.sql.SQLException;

public class show_location extends AppCompatActivity {

    // Le indicamos que botones se van a ver en la actividad
    Button btnParking, btnMaps;
    /**
     * Kept so the anonymous listeners can pass the activity as a Context, since inside them "this"
     * is the listener.
     */
    Context actividad = this;
    AlertDialog dialog;

    // Llamamos a la base de datos
    DataBaseHelper mDBH;
    // Obtenemos la matrícula
    Cursor cursorMatriculas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Indicamos la actividad donde estamos.
        setContentView(R.layout.activity_show_location);
        // Obtenemos el boton para ponerle una acción (si pulsamos ir a donde se va a estacionar se abre otra actividad que es list_parking).
        btnParking = findViewById(R.id.btn_show_parking);
        btnParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(actividad, list_parking.class);
                startActivity(intent);

            }
        });
        // Obtenemos el boton para ponerle una acción (si pulsamos donde hemos estacionado salta un pop-up de las matrículas).
        btnMaps = findViewById(R.id.btn_show_location);
        btnMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper is built on every press, and createPopup opens and closes it.
                mDBH = new DataBaseHelper(actividad);
                createPopup().show();
            }
        });
        // Esto es para poner la flecha para volver a una actividad anterior.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds the plate-picker dialog. The cursor is kept in a field because the positive button
     * reads it again after the dialog is shown.
     */
    private AlertDialog createPopup() {
        try {
            mDBH.open();
            if (cursorMatriculas != null) {
                cursorMatriculas.close();
            }
            cursorMatriculas = mDBH.getMatriculas();
            // Hacemos el constructor y obtenemos la vista del xml.
            AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
            View view = getLayoutInflater().inflate(R.layout.page_call, null);

            // Ponemos en el spinner las matrículas.
            final Spinner spinner = view.findViewById(R.id.spinnerMatriculasGrua);
            if (!cursorMatriculas.moveToFirst()) {
                // With no plates stored, a single placeholder entry keeps the spinner from being
                // empty.
                String sinVehiculos[] = {getString(R.string.spinnerMantenimiento)};
                spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_item, sinVehiculos));
            } else {
                // SimpleCursorAdapter needs an "_id" column in the cursor. Each spinner row shows
                // only the "matricula" column.
                SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(actividad,
                        android.R.layout.simple_spinner_item,
                        cursorMatriculas,
                        new String[]{"matricula"},
                        new int[]{android.R.id.text1});
                mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(mAdapter);
            }
            mDBH.close();

            // Seguimos editando el popup.
            builder.setTitle("Matricula del vehículo a mostrar");
            builder.setPositiveButton("Mostrar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An empty cursor means the spinner holds the placeholder string, not cursor
                    // rows, so this check keeps the cast below from being applied to a String.
                    if(!cursorMatriculas.moveToFirst()){
                        Toast.makeText(actividad,getString(R.string.errorIntroduceVehiculo) ,Toast.LENGTH_LONG).show();
                    }else {
                        // Obtenemos la matrícula del spinner
                        Cursor c = (Cursor) spinner.getSelectedItem();
                        // Column 1 of the selected row is what MapsActivity receives as the
                        // "matricula" extra.
                        String elemento_seleccionado = c.getString(1);
                        Intent intent = new Intent(actividad, MapsActivity.class);
                        intent.putExtra("matricula",elemento_seleccionado);
                        startActivity(intent);
                    }
                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setView(view);
            dialog = builder.create();
        }catch (SQLException e){
            e.printStackTrace();
        }
        return dialog;
    }
}
