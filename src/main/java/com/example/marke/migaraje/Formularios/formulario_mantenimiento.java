package com.example.marke.migaraje.Formularios;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.R;

import java.sql.SQLException;
import java.util.Calendar;

/**
 * Form for a maintenance record of one vehicle. Save inserts it with insertMaintenance and closes
 * the form. The alert form uses its plate spinner, date picker and required-field check too.
 */
public class formulario_mantenimiento extends AppCompatActivity {

    Context actividad = this;
    DataBaseHelper mDbHelper;
    /**
     * Kept so save can check again whether any vehicle exists before casting the selection to
     * Cursor.
     */
    Cursor matriculas;
    Spinner spinnerMatriculas;
    EditText cmpoFecha, cmpoKm, cmpoDescripcion;
    LinearLayout listaMantenimiento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formulario_mantenimiento);

        spinnerMatriculas = findViewById(R.id.spinnerMatriculasMantenimiento);
        cmpoFecha = findViewById(R.id.cmpoFechaMantenimiento);
        cmpoKm = findViewById(R.id.cmpoKmMantenimiento);
        cmpoDescripcion = findViewById(R.id.cmpoDescripcionMantenimiento);
        listaMantenimiento = findViewById(R.id.listaMantenimientoDefault);
        mDbHelper = new DataBaseHelper(actividad);
        try {
            matriculas = rellenarMatriculas(actividad, mDbHelper, spinnerMatriculas);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        elegirFecha(cmpoFecha);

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

    /**
     * The chosen default items are joined by "," with no spaces, as the maintenance lists split
     * them.
     */
    private void guardar() throws SQLException {
        String matricula = matriculaElegida(actividad, matriculas, spinnerMatriculas);
        if (matricula == null || campoVacio(cmpoFecha, getString(R.string.errorCampoFecha))
                || campoVacio(cmpoDescripcion, getString(R.string.errorCampoTexto))) {
            return;
        }
        StringBuilder elegidos = new StringBuilder();
        for (int i = 0; i < listaMantenimiento.getChildCount(); i++) {
            CheckBox item = (CheckBox) listaMantenimiento.getChildAt(i);
            if (item.isChecked()) {
                elegidos.append(elegidos.length() > 0 ? "," : "").append(item.getText());
            }
        }
        mDbHelper.open();
        mDbHelper.insertMaintenance(cmpoFecha.getText().toString(), cmpoKm.getText().toString(),
                matricula, elegidos.toString(), cmpoDescripcion.getText().toString());
        mDbHelper.close();
        finish();
    }

    /**
     * Puts the stored plates in the spinner, or the spinnerMantenimiento placeholder when there is
     * no vehicle, and returns the plates' cursor.
     */
    static Cursor rellenarMatriculas(Context context, DataBaseHelper helper, Spinner spinner) throws SQLException {
        helper.open();
        Cursor c = helper.getMatriculas();
        if (!c.moveToFirst()) {
            String[] sinVehiculos = {context.getString(R.string.spinnerMantenimiento)};
            spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, sinVehiculos));
        } else {
            SimpleCursorAdapter adapter = new SimpleCursorAdapter(context,
                    android.R.layout.simple_spinner_item, c,
                    new String[]{"matricula"}, new int[]{android.R.id.text1});
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        }
        helper.close();
        return c;
    }

    /**
     * Returns the plate chosen in the spinner, or null after telling that a vehicle is needed
     * when there is none and the spinner holds the placeholder.
     */
    static String matriculaElegida(Context context, Cursor matriculas, Spinner spinner) {
        if (!matriculas.moveToFirst()) {
            Toast.makeText(context, context.getString(R.string.errorIntroduceVehiculo), Toast.LENGTH_LONG).show();
            return null;
        }
        return ((Cursor) spinner.getSelectedItem()).getString(1);
    }

    /**
     * Lets the date field be filled only through a picker opened on today, which writes the date
     * as d/M/yyyy, the form ServiceAlerts compares with today.
     */
    static void elegirFecha(final EditText campo) {
        campo.setInputType(InputType.TYPE_NULL);
        campo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(view.getContext(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        campo.setText("" + day + "/" + (month + 1) + "/" + year);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Marks an empty field with the error and focuses it.
     */
    static boolean campoVacio(EditText campo, String error) {
        campo.setError(null);
        if (TextUtils.isEmpty(campo.getText().toString())) {
            campo.setError(error);
            campo.requestFocus();
            return true;
        }
        return false;
    }
}
