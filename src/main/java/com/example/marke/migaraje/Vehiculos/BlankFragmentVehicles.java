package com.example.marke.migaraje.Vehiculos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.GuardadoDeImagenes.Almacenamiento;
import com.example.marke.migaraje.ListEntry.ListEntryVehicle;
import com.example.marke.migaraje.R;

import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class BlankFragmentVehicles extends Fragment {

    Context actividad;

    // Llamamos al recyclerView correspondiente.
    RecyclerView mRecView = null;

    // Creamos las variables necesarias para el uso de la base de datos, ids, intent, el adapter, la entrada del recyclerView, un actionMode, un entero para la seleccion del id del objeto y el id.
    static DataBaseHelper mDbHelper;
    ArrayList<Integer> ids;
    Intent intent;
    ItemAdapter adapter = null;
    ListEntryVehicle lev;
    ActionMode mActionMode = null;
    int idObjeto = 0;
    /**
     * Static, so the value is shared by every instance of this fragment. After a fill it holds the
     * id of the last row read.
     */
    static int id;

    // Crea una nueva instancia del fragmento.
    public static BlankFragmentVehicles newInstance() {
        return new BlankFragmentVehicles();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtenemos el contexto de la aplicación
        actividad = getActivity().getApplicationContext();
    }

    // Enalzamos al xml correspondiente.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.datos_vehicles,container,false);
        // Obtenemos el recView.
        mRecView = view.findViewById(R.id.recViewVehicles);

        // The helper must exist before fillDataVehicles runs, because that method opens it
        // straight away.
        mDbHelper = new DataBaseHelper(actividad);

        try {
            System.out.println("Antes del fill");
            fillDataVehicles();
        }catch (SQLException e){
            e.printStackTrace();
        }

        // Obtenemos el boton para ponerle una acción (que al pulsar aparezca un pop-up para marcar el número de una grúa).
        FloatingActionButton fab_call = view.findViewById(R.id.fab_call);
        fab_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Creamos una variable cursor que utiliza la base de datos y el método de obtener la matrícula y se guarda en el "c".
                    mDbHelper.open();
                    final Cursor c = mDbHelper.getMatriculas();
                    // Creamos el pop-up
                    AlertDialog.Builder a_build = new AlertDialog.Builder(getContext());
                    View view_page = getActivity().getLayoutInflater().inflate(R.layout.page_call, null);
                    a_build.setTitle("Seleccione la matrícula");
                    // Obtenemos la variable spinner y a través del id obtenemos el spinner del xml.
                    final Spinner spinner = view_page.findViewById(R.id.spinnerMatriculasGrua);
                    // Si el cursor "c" no tiene nada pone en el spinner un mensaje de mantenimiento.
                    if (!c.moveToFirst()) {
                        // With no plates, one placeholder entry keeps the spinner from being
                        // empty.
                        String sinVehiculos[] = {getString(R.string.spinnerMantenimiento)};
                        spinner.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, sinVehiculos));
                    } else {
                        // Sino entonces ponemos un adaptador en el spinner...
                        SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(getContext(),
                                android.R.layout.simple_spinner_item,
                                c,
                                new String[]{"matricula"},
                                new int[]{android.R.id.text1});
                        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(mAdapter);
                    }
                    mDbHelper.close();
                    // .. también editamos el boton positivo y el negativo.
                    a_build.setPositiveButton("Marcar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Esto es una condicion para ver si en el cursor tenemos datos.
                                if (c.moveToFirst()) {
                                    mDbHelper.open();
                                    // Obtenemos el phone
                                    Cursor c2 = (Cursor) spinner.getSelectedItem();
                                    // Column 1 of the selected row is passed to getNumGrua as the
                                    // plate.
                                    String elemento_seleccionado = c2.getString(1);
                                    Cursor phone = mDbHelper.getNumGrua(elemento_seleccionado);
                                    // Condicion para ver si tenemos el phone y lo marcamos.
                                    if (phone.moveToFirst()) {
                                        String number = phone.getString(0);
                                        // A stored null number also ends silently, with no dialing
                                        // and no message.
                                        if(number != null) {
                                            // ACTION_DIAL only opens the dialer with the number
                                            // filled in. The user still places the call.
                                            intent = new Intent(Intent.ACTION_DIAL);
                                            intent.setData(Uri.parse("tel:" + number));
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                    phone.close();
                                    mDbHelper.close();
                                }else {
                                    Toast.makeText(actividad,getString(R.string.errorIntroduceVehiculo) ,Toast.LENGTH_LONG).show();
                                }
                            }catch (SQLException e){
                                e.printStackTrace();
                            }
                        }
                    });
                    // Editamos el boton negativo.
                    a_build.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    // Y seleccionamos lo que mostramos en este pop-up.
                    a_build.setView(view_page);
                    AlertDialog dialog = a_build.create();
                    // The spinner and the Marcar button read the plates cursor until the dialog
                    // closes.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            c.close();
                        }
                    });
                    dialog.show();
                }catch (SQLException e){
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    // The list is filled again when the update screen closes, so the changes made there show.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            fillDataVehicles();
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    // Método que te rellena el recyclerView con los datos del vehículo.
    private void fillDataVehicles() throws SQLException {
        // Indicamos que usamos la base de datos y obtenemos los items de la vista Vehicle.
        mDbHelper.open();

        final Cursor c = mDbHelper.getItemsVehicle();

        // Creamos las variables para los datos que vamos a obtener.
        String mar;
        String mod;
        String mat;
        String imag;
        ArrayList<ListEntryVehicle> mItems = new ArrayList<ListEntryVehicle>();

        // ids is rebuilt on every fill, so after a reload it lists only the rows read this time.
        ids = new ArrayList<Integer>();

        // Mientras el cursor c se mueve por los items va sacando los datos y los guarda en las variables.
        while(c.moveToNext()){
            // Columns are looked up by name, so the column order returned by getItemsVehicle does
            // not matter.
            id = c.getInt(c.getColumnIndex("_id"));
            mar = c.getString(c.getColumnIndex("marca"));
            mod = c.getString(c.getColumnIndex("modelo"));
            mat = c.getString(c.getColumnIndex("matricula"));
            imag = c.getString(c.getColumnIndex("image"));
            System.out.println("Obtenr img: " + imag);

            ids.add(id);

            // Obtenemos la entrada de cada item y la guardamos en items.
            ListEntryVehicle item = new ListEntryVehicle();
            item.id = id;
            item.marca = mar;
            item.modelo = mod;
            item.matricula = mat;
            item.image = imag;
            mItems.add(item);
        }

        c.close();
        mDbHelper.close();

        // Ponemos el adapter con los datos que hemos obtenido en items.
        adapter = new ItemAdapter(mItems);

        // Le damos una acción para al pulsar carge.
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getChildAdapterPosition maps the tapped row view to its index in mData, which
                // follows the order the cursor returned.
                lev = adapter.mData.get(mRecView.getChildAdapterPosition(view));
                Intent intent = new Intent(actividad, datos_vehicle_tab.class);
                intent.putExtra("_id",lev.id);
                startActivity(intent);
            }
        });

        mRecView.setAdapter(adapter);
        mRecView.setLayoutManager(new LinearLayoutManager(actividad,LinearLayoutManager.VERTICAL,false));
    }

    // Creamos la clase ItemViewHolder para editar un item
    public class ItemViewHolder  extends RecyclerView.ViewHolder{

        private TextView cmpoMatricula, cmpoMarca, cmpoModelo;
        private ImageView image;

        public ItemViewHolder(View itemView) {
            super(itemView);

            cmpoMatricula = itemView.findViewById(R.id.cmpoMatricula);
            cmpoMarca = itemView.findViewById(R.id.cmpoMarca);
            cmpoModelo = itemView.findViewById(R.id.cmpoModelo);
        }

        // Obtenemos la entrada y bindeamos los campor y la imagen
        public void bindEntry(ListEntryVehicle item){
            cmpoMatricula.setText(item.matricula);
            cmpoMarca.setText(item.marca);
            cmpoModelo.setText(item.modelo);
            image = itemView.findViewById(R.id.cmpoImg);

            // Rows without a stored image path skip loading from storage.
            if (item.image != null){
                try {
                    Almacenamiento.loadImageFromStorage(actividad, item.image, image);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> implements View.OnClickListener {

        private ArrayList<ListEntryVehicle> mData;
        private View.OnClickListener listener;

        // Método para obtener los datos de la entrada
        public ItemAdapter (ArrayList<ListEntryVehicle> data){
            mData = data;
        }

        // Método que crea el itemHolder con el layout correspondiente.
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modelo_datos_vehicle, parent ,false);
            // The adapter itself is each row's click listener and forwards taps to the listener
            // given through setOnClickListener.
            view.setOnClickListener(this);
            // Método que da una acción la pulsar más tiempo en la vista y crea un actionMode que nos da opciones de modificar y borrar.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // An open action mode means a row is already selected. Returning false leaves
                    // this long press unconsumed and keeps the first selection.
                    if (mActionMode != null) {
                        return false;
                    }
                    mActionMode = getActivity().startActionMode(mActionModeCallback);
                    v.setSelected(true);
                    // The id of the long-pressed row is what the update and delete actions later
                    // use through idObjeto.
                    lev = adapter.mData.get(mRecView.getChildAdapterPosition(v));
                    // Obtenemos el id que vamos a borrar a través del item seleccionado.
                    idObjeto = lev.id;
                // Returning true consumes the long press, so the normal click does not also open
                // the detail screen.
                return true;
                }
            });
            return new ItemViewHolder(view);
        }

        // Método que nos obtiene la entrada que hemos pulsado.
        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            ListEntryVehicle entry = mData.get(position);
            holder.bindEntry(entry);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        // Método que da las acciones al hacer un setOnClickListener.
        public void setOnClickListener(View.OnClickListener listener){
            this.listener = listener;
        }

        // Método que te devuelve la onClic creada en el setOnClickListener.
        @Override
        public void onClick(View v) {
            // Until setOnClickListener is called, row taps do nothing.
            if (listener != null){
                listener.onClick(v);
            }
        }
    }

    // Creamos el actionMode con las opciones de modificar y borrar.
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_contextual_datos_vehicle, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu did not change, since it is fully built
            // in onCreateActionMode.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()){
                case R.id.btn_menu_update_datas_vehicle:
                    Intent intent = new Intent(actividad, update_datas_vehicle.class);
                    // idObjeto holds the id of the row that was long-pressed when this mode
                    // started.
                    intent.putExtra("_id", idObjeto);
                    startActivityForResult(intent, 1);
                    return true;
                case R.id.btn_menu_delete_datas_vehicle:
                    try {
                        mDbHelper.open();
                        // A result of -1 is treated as a failed delete. Otherwise the list is
                        // reloaded from the database.
                        if(mDbHelper.deleteVehicle(idObjeto) != -1){
                            fillDataVehicles();
                            Toast.makeText(actividad, "Vehículo borrado.", Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(actividad, "No se ha podido borrar.", Toast.LENGTH_LONG).show();
                        }
                        mDbHelper.close();
                    }catch (SQLException e){
                        e.printStackTrace();
                    }
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the field lets the next long press start a new action mode.
            mActionMode = null;
        }
    };
}
