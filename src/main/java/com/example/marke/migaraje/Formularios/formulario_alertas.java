/*
 * Collects a plate, a date and a text for one alert and stores them as one row through
 * DataBaseHelper. onCreate loads the plate spinner and wires the date field with the static
 * helpers of formulario_mantenimiento, keeping the plates' cursor in matriculas. The save button
 * then calls guardar, which validates the fields and inserts the row.
 */
package com.example.marke.migaraje.Formularios;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.R;

import java.sql.SQLException;

/**
 * Form for an alert of one vehicle on a date. Save inserts it with insertAlerts and closes the
 * form.
 */
public class formulario_alertas extends AppCompatActivity {

    /**
     * Passed as the Context to the shared helpers and to the database helper.
     */
    Context actividad = this;
    DataBaseHelper mDbHelper;
    Cursor matriculas;
    Spinner spinnerMatriculas;
    EditText cmpoFecha, cmpoAlerta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formulario_alertas);

        spinnerMatriculas = findViewById(R.id.spinnerMatriculasAlerta);
        cmpoFecha = findViewById(R.id.cmpoFechaAlerta);
        cmpoAlerta = findViewById(R.id.cmpoTextoAlerta);
        mDbHelper = new DataBaseHelper(actividad);
        try {
            // The returned cursor is kept so that guardar can check again whether any plate exists
            // before it reads the spinner's selection.
            matriculas = formulario_mantenimiento.rellenarMatriculas(actividad, mDbHelper, spinnerMatriculas);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        formulario_mantenimiento.elegirFecha(cmpoFecha);

        findViewById(R.id.btn_guardar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    guardar();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void guardar() throws SQLException {
        String matricula = formulario_mantenimiento.matriculaElegida(actividad, matriculas, spinnerMatriculas);
        // The checks stop at the first failure. With no vehicle, only the toast shows. The text
        // field is checked only once the date is filled, so one error shows at a time.
        if (matricula == null
                || formulario_mantenimiento.campoVacio(cmpoFecha, getString(R.string.errorCampoFecha))
                || formulario_mantenimiento.campoVacio(cmpoAlerta, getString(R.string.errorCampoTexto))) {
            return;
        }
        // The helper is opened only for the insert, because rellenarMatriculas closed it after
        // loading the spinner. It is closed before finish.
        mDbHelper.open();
        mDbHelper.insertAlerts(cmpoFecha.getText().toString(), matricula, cmpoAlerta.getText().toString());
        mDbHelper.close();
        finish();
    }
}
