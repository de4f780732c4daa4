/*
 * Drives the vehicle form screen. onCreate creates the database helper and reads an optional id
 * argument. onCreateView wires the camera button and the two date fields, and in update mode fills
 * the form through rellenarDatos. Pictures come back through onActivityResult into img, which
 * comprobarDatos puts into the Vehiculo it builds from the fields. The save item opens the helper,
 * writes the row and image, and closes the helper again; any other menu item opens the gallery,
 * and every field method needs vista to be inflated first.
 */
package com.example.marke.migaraje.Formularios;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.ClasesPojo.Vehiculo;
import com.example.marke.migaraje.GuardadoDeImagenes.Almacenamiento;
import com.example.marke.migaraje.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Form for a new vehicle. The save item validates the fields and inserts the vehicle. If there is
 * a picture, it is then stored under a name built from the new row id. Given a vehicle's id, the
 * form shows that vehicle and the save item updates its row instead.
 */
public class BlankFragment extends Fragment implements View.OnClickListener{
    /**
     * Application context rather than the activity; it is used for the database helper, image
     * storage and the toast.
     */
    Context actividad;
    /**
     * Root of the inflated layout. Every field lookup goes through it, so onCreateView must have
     * run first.
     */
    View vista;
    /**
     * Request codes that onActivityResult switches on to tell a camera result from a gallery
     * result.
     */
    final int PETICION_PHOTO=1;
    final int PETICION_GALLERY=2;
    ImageView photo;
    /**
     * Latest picture from the camera or gallery. It stays null if none was chosen, and
     * comprobarDatos passes it into each Vehiculo it builds.
     */
    Bitmap img=null;
    Vehiculo vehicle=null;
    public DataBaseHelper BBDD;
    EditText cmpoFSeguro, cmpoFItv;
    Calendar calendar;
    /**
     * Start date for the date pickers, reset to the current date on each click.
     */
    int dayIni, monthIni, yearIni, sDayEnd, sMonthEnd, sYearEnd;
    /**
     * -1 for a new vehicle, otherwise the id of the vehicle being updated.
     */
    int idVehicle=-1;

    /**
     * Empty public constructor, needed so the system can re-create the fragment.
     */
    public BlankFragment() {

    }

    /**
     * No arguments are set, so idVehicle stays -1 and the form works in new-vehicle mode.
     */
    public static BlankFragment newInstance() {
        return new BlankFragment();
    }

    /**
     * The id is stored under "_id", the same key onCreate reads back into idVehicle.
     */
    public static BlankFragment newInstance(int id) {
        BlankFragment fragment = new BlankFragment();
        Bundle args = new Bundle();
        args.putInt("_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actividad=getActivity().getApplicationContext();
        // Without this, onCreateOptionsMenu is not called and the save item never appears.
        setHasOptionsMenu(true);
        BBDD = new DataBaseHelper(actividad);
        // Arguments are present only when newInstance(int) was used.
        if (getArguments() != null) {
            idVehicle = getArguments().getInt("_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        vista=inflater.inflate(R.layout.activity_add_all_datas_vehicle, container, false);
        // Set here too, so a fragment made again while the camera or gallery is open can take
        // the result.
        photo=vista.findViewById(R.id.cmpoImgVehicle);
        // The floating button starts the camera.
        FloatingActionButton fab= vista.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
                photo=vista.findViewById(R.id.cmpoImgVehicle);
            }
        });
        cmpoFSeguro=vista.findViewById(R.id.cmpoMesSeguro);
        cmpoFItv=vista.findViewById(R.id.cmpoMesItv);
        // TYPE_NULL keeps the keyboard from opening on the date fields, so a tap goes to the date
        // picker in onClick.
        cmpoFSeguro.setInputType(InputType.TYPE_NULL);
        cmpoFItv.setInputType(InputType.TYPE_NULL);
        cmpoFSeguro.setOnClickListener(this);
        cmpoFItv.setOnClickListener(this);
        // In update mode the stored values are loaded before the view is returned. A database or
        // file error is only printed, and the fields keep their layout defaults.
        if (idVehicle != -1) {
            try {
                rellenarDatos();
            } catch (SQLException | FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return vista;
    }

    /**
     * Fills every field with the stored values of the vehicle being updated, and shows its picture.
     */
    private void rellenarDatos() throws SQLException, FileNotFoundException {
        // campos and columnas are parallel arrays: the view at index i gets the column at index i.
        // For example, index 8 pairs cmpoPrecio with PRECIO, so both arrays must change together.
        int[] campos = {R.id.cmpoMarcaVehiculo, R.id.cmpoModeloVehiculo, R.id.cmpoMatriculaVehiculo,
                R.id.cmpoAnioVehiculo, R.id.cmpoCvVehiculo, R.id.cmpoKmVehiculo, R.id.cmpoNombreSeguro,
                R.id.cmpoNombreTitularSeguro, R.id.cmpoPrecio, R.id.cmpoNumeroGrua, R.id.cmpoNumPoliza,
                R.id.cmpoMesSeguro, R.id.cmpoMesItv};
        String[] columnas = {DataBaseHelper.MARCA, DataBaseHelper.MODELO, DataBaseHelper.MATRICULA,
                DataBaseHelper.ANIO, DataBaseHelper.CV, DataBaseHelper.KM, DataBaseHelper.COMPANY,
                DataBaseHelper.TITULAR, DataBaseHelper.PRECIO, DataBaseHelper.NUM_GRUA,
                DataBaseHelper.POLIZA, DataBaseHelper.CADUCIDAD_SEGURO, DataBaseHelper.CADUCIDAD_ITV};
        BBDD.open();
        Cursor c = BBDD.getVehicle(idVehicle);
        String imagen = null;
        // If no row has this id, no field is touched and imagen stays null.
        if (c.moveToFirst()) {
            for (int i = 0; i < campos.length; i++) {
                ((EditText) vista.findViewById(campos[i])).setText(c.getString(c.getColumnIndex(columnas[i])));
            }
            imagen = c.getString(c.getColumnIndex(DataBaseHelper.IMAGE));
        }
        // Closed whether or not a row was found.
        c.close();
        BBDD.close();
        // Only a row with a stored image name gets a picture. A FileNotFoundException from the
        // load is caught in onCreateView.
        if (imagen != null) {
            Almacenamiento.loadImageFromStorage(actividad, imagen, vista.findViewById(R.id.cmpoImgVehicle));
        }
    }

    /**
     * The result arrives in onActivityResult under PETICION_PHOTO.
     */
    void takePhoto(){
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, PETICION_PHOTO);
    }

    /**
     * Lets the user pick any openable image; the result arrives under PETICION_GALLERY.
     */
    void elegirGaleria(){
        Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, PETICION_GALLERY);
    }

    /**
     * Both cases change img and the preview only when the result is RESULT_OK. A cancelled pick
     * leaves the previous picture in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case PETICION_PHOTO:
                // Without an output file, the camera returns only a small thumbnail Bitmap in the
                // "data" extra.
                if(resultCode==Activity.RESULT_OK){
                    img=(Bitmap)data.getExtras().get("data");
                    photo.setImageBitmap(img);
                    try {
                        // The thumbnail is also written at once under the fixed name "img.jpg"; a
                        // write failure is only printed.
                        Almacenamiento.storeImage(img,this.getContext(),"img.jpg");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case PETICION_GALLERY:
                if (resultCode==Activity.RESULT_OK){
                    // The bitmap is read back from the ImageView after setImageURI, so img holds
                    // what the view decoded from the picked URI.
                    Uri uriImg=data.getData();
                    photo.setImageURI(uriImg);
                    img=((BitmapDrawable)photo.getDrawable()).getBitmap();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both date fields share this listener. A tap on cmpoFSeguro opens a picker that writes to it.
     * Any other view opens a picker that writes to cmpoFItv, and only those two fields register
     * this listener.
     */
    @Override
    public void onClick(View view) {
        SimpleDateFormat stf = new SimpleDateFormat("d/M/yyyy");
        Date c = new Date();
        calendar = Calendar.getInstance();

        if (view.equals(cmpoFSeguro)) {
            calendar.setTime(c);
            monthIni = calendar.get(Calendar.MONTH);
            dayIni = calendar.get(Calendar.DAY_OF_MONTH);
            yearIni = calendar.get(Calendar.YEAR);

            DatePickerDialog dialogSeguro = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // DatePicker months are 0-based, hence month + 1: a picked month index of 2 is
                    // written as 3 in the day/month/year text.
                    cmpoFSeguro.setText("" + day + "/" + (month + 1) + "/" + year);
                }
            }, yearIni, monthIni, dayIni);
            dialogSeguro.show();
        } else {
            // Calendar.getInstance() already holds the current time, so this picker also opens on
            // today.
            monthIni = calendar.get(Calendar.MONTH);
            dayIni = calendar.get(Calendar.DAY_OF_MONTH);
            yearIni = calendar.get(Calendar.YEAR);

            DatePickerDialog dialogItv = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // Same day/month/year format as the insurance field, with month shifted by
                    // one.
                    cmpoFItv.setText("" + day + "/" + (month + 1) + "/" + year);
                }
            }, yearIni, monthIni, dayIni);
            dialogItv.show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_datas_vehicles, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Save runs comprobarDatos first. A null result means a field has already been flagged, so
     * nothing is written. Every other item opens the gallery.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();

        if(id==R.id.btn_menu_save) {
           vehicle = comprobarDatos();
            if (vehicle != null) {
                try {
                    BBDD.open();
                    // k is the id of the inserted or updated row. The image can only be named
                    // after the insert; for example, k=7 gives "img_7.png", which is then written
                    // to the row together with the other fields.
                    long k = idVehicle;
                    if (k == -1) {
                        k = BBDD.insertVehicle(vehicle);
                    } else if (vehicle.getImagen() == null) {
                        BBDD.updateVehicle(vehicle, idVehicle);
                    }
                    if (vehicle.getImagen() != null) {
                        try {
                            // k is the new row id on insert, or idVehicle on update, so a replaced
                            // picture on an update reuses the same file name.
                            String imgName = "img_" + k + ".png";
                            Almacenamiento.storeImage(vehicle.getImagen(), actividad, imgName);
                            BBDD.updateImgVehicle(vehicle, imgName, k);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The helper is closed before the toast or finish; a failed image write is
                    // only printed, and the row already written stays.
                    BBDD.close();
                    // A new vehicle keeps the form open and shows a toast, while an update closes
                    // the host activity.
                    if (idVehicle == -1) {
                        Toast.makeText(actividad, "Vehiculo creado", Toast.LENGTH_SHORT).show();
                    } else {
                        getActivity().finish();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            // Any item other than save opens the gallery; photo is looked up again so the result
            // has a view to show in.
            elegirGaleria();
            photo=vista.findViewById(R.id.cmpoImgVehicle);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a Vehiculo from the form, or returns null at the first empty required field after
     * setting that field's error and focus. The required fields are checked in this order: marca,
     * modelo, matricula, companiaSeguro, titular, numGrua, numPoliza. Empty optional fields fall
     * back to defaults: anio, cv and precio to 0, and km and both dates to the mensajeDefault
     * string.
     */
    private Vehiculo comprobarDatos() {
        double precio=0;
        EditText marca=vista.findViewById(R.id.cmpoMarcaVehiculo);
        // All errors are cleared first, so only the field that fails this time is flagged.
        marca.setError(null);
        EditText modelo=vista.findViewById(R.id.cmpoModeloVehiculo);
        modelo.setError(null);
        EditText matricula=vista.findViewById(R.id.cmpoMatriculaVehiculo);
        matricula.setError(null);
        EditText anio=vista.findViewById(R.id.cmpoAnioVehiculo);
        anio.setError(null);
        EditText cv=vista.findViewById(R.id.cmpoCvVehiculo);
        cv.setError(null);
        EditText km=vista.findViewById(R.id.cmpoKmVehiculo);
        km.setError(null);
        EditText companiaSeguro=vista.findViewById(R.id.cmpoNombreSeguro);
        companiaSeguro.setError(null);
        EditText titular=vista.findViewById(R.id.cmpoNombreTitularSeguro);
        titular.setError(null);
        EditText rPrecio=vista.findViewById(R.id.cmpoPrecio);
        rPrecio.setError(null);
        EditText numGrua=vista.findViewById(R.id.cmpoNumeroGrua);
        numGrua.setError(null);
        EditText numPoliza=vista.findViewById(R.id.cmpoNumPoliza);
        numPoliza.setError(null);
        EditText fSeguro=vista.findViewById(R.id.cmpoMesSeguro);
        fSeguro.setError(null);
        EditText fItv=vista.findViewById(R.id.cmpoMesItv);
        fItv.setError(null);

        if(TextUtils.isEmpty(marca.getText().toString())){
            marca.setError(getString(R.string.errorCampoMarca));
            marca.requestFocus();
            return null;
        }

        if(TextUtils.isEmpty(modelo.getText().toString())){
            modelo.setError(getString(R.string.errorCampoModelo));
            modelo.requestFocus();
            return null;
        }

        if(TextUtils.isEmpty(matricula.getText().toString())){
            matricula.setError(getString(R.string.errorCampoMatricula));
            matricula.requestFocus();
            return null;
        }

        // Non-numeric text makes parseInt throw NumberFormatException, which this method does not
        // catch; the same holds for precio and numGrua.
        int cmpoAnioVehiculo=0;
        if(!TextUtils.isEmpty(anio.getText().toString())){
            cmpoAnioVehiculo=Integer.parseInt(anio.getText().toString());
        }

        int cmpoCvVehiculo=0;
        if(!TextUtils.isEmpty(cv.getText().toString())){
            cmpoCvVehiculo=Integer.parseInt(cv.getText().toString());
        }

        String cmpoKmVehiculo=getString(R.string.mensajeDefault);
        if(!TextUtils.isEmpty( km.getText().toString())){
            cmpoKmVehiculo=km.getText().toString();
        }

        if(TextUtils.isEmpty(companiaSeguro.getText().toString())){
            companiaSeguro.setError(getString(R.string.errorCampoSeguro));
            companiaSeguro.requestFocus();
            return null;
        }

        if(TextUtils.isEmpty(titular.getText().toString())){
            titular.setError(getString(R.string.errorCampoTitular));
            titular.requestFocus();
            return null;
        }

        if(!TextUtils.isEmpty(rPrecio.getText().toString())){
            precio=Double.parseDouble(rPrecio.getText().toString());
        }

        if(TextUtils.isEmpty(numGrua.getText().toString())){
            numGrua.setError(getString(R.string.errorCampoNumGrua));
            numGrua.requestFocus();
            return null;
        }
        // Reached only when numGrua is not empty. The text goes into a long, so "900123456"
        // becomes 900123456.
        long cmpoNumGrua=Long.parseLong(numGrua.getText().toString());

        if(TextUtils.isEmpty(numPoliza.getText().toString())){
            numPoliza.setError(getString(R.string.errorCampoNumPoliza));
            numPoliza.requestFocus();
            return null;
        }

        String cmpoFSeguro=getString(R.string.mensajeDefault);
        if(!TextUtils.isEmpty(fSeguro.getText().toString())){
            cmpoFSeguro=fSeguro.getText().toString();
        }

        String cmpoFItv=getString(R.string.mensajeDefault);
        if(!TextUtils.isEmpty(fItv.getText().toString())){
            cmpoFItv=fItv.getText().toString();
        }

        // img is whatever the camera or gallery last set, or null; onOptionsItemSelected checks
        // that null to decide whether to store a picture.
        return new Vehiculo(marca.getText().toString(), modelo.getText().toString(),
                matricula.getText().toString(), cmpoAnioVehiculo, cmpoCvVehiculo, cmpoKmVehiculo,
                companiaSeguro.getText().toString(), titular.getText().toString(), precio,
                cmpoNumGrua, numPoliza.getText().toString(), cmpoFSeguro, cmpoFItv, img);
    }
}
