/*
 * Shows one stored vehicle across four swipeable tabs: its basic data, its insurance data, its
 * maintenance records and its alerts. onCreate builds the pager, gives the four tabs their icons,
 * creates the database helper and works out the record id, first from saved state and then from
 * the launching intent's "_id" extra. Each tab is a PlaceholderFragment whose section number picks
 * the layout it inflates and the query it runs. The activity and its fragments share state through
 * static fields: the helper, the record id, the text views, the selected row id and the open
 * contextual mode. The maintenance and alerts lists are looked up by the plate text that the
 * vehicle-data tab has put into cmpoMatricula, so that tab has to build its view first.
 */
package com.example.marke.migaraje.Vehiculos;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.Formularios.formulario_alertas;
import com.example.marke.migaraje.Formularios.formulario_mantenimiento;
import com.example.marke.migaraje.GuardadoDeImagenes.Almacenamiento;
import com.example.marke.migaraje.ListEntry.ListEntryAlerts;
import com.example.marke.migaraje.ListEntry.ListEntryMaintenance;
import com.example.marke.migaraje.R;

import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Hosts the tab pager. What the fragments need is kept in the static fields below, so the static
 * nested fragment class can reach it without holding a reference to the activity.
 */
public class datos_vehicle_tab extends AppCompatActivity{
    /**
     * Shared database helper. onCreate creates it, and the maintenance and alerts sections replace
     * it with one built on their own context before filling their lists. Each user opens it before
     * a query and closes it afterward.
     */
    static DataBaseHelper mDbHelper;
    /**
     * Cursor shared by the vehicle and insurance sections. Each one reassigns it with a fresh
     * query and closes it before returning its view.
     */
    static Cursor c;
    /**
     * Primary key of the vehicle shown, passed to getVehicle by the first two sections. It stays
     * null when neither the saved state nor the intent supplies one.
     */
    static Integer mRowId;
    /**
     * Inside PlaceholderFragment this name is shadowed by the fragment's own instance field, so
     * the list code there refers to that field and not to this one.
     */
    static RecyclerView mRecView;
    /**
     * The contextual delete mode that is currently open, or null. Long-press handlers start a mode
     * only while this is null, and both callbacks' onDestroyActionMode reset it, so at most one
     * mode is open across the maintenance and alerts lists.
     */
    static ActionMode mActionMode;
    /**
     * Id of the maintenance or alert row last long-pressed, read by the delete callbacks. Starts
     * at -1 before any row has been long-pressed.
     */
    static int idObjeto = -1;
    // Variables formulario Datos Vehículo
    static TextView cmpoMarca;
    static TextView cmpoModelo;
    static TextView cmpoMatricula;
    static TextView cmpoAnio;
    static TextView cmpoCv;
    static TextView cmpoKm;
    /**
     * Section 2 binds the views from cmpoSeguro down to cmpoFItv. The views above belong to
     * section 1, and cmpoMatricula's text later keys the maintenance and alerts queries.
     */
    static TextView cmpoSeguro;
    static TextView cmpoTitular;
    static TextView cmpoPrecio;
    static TextView cmpoGrua;
    static TextView cmpoPoliza;
    static TextView cmpoFSeguro;
    static TextView cmpoFItv;
    /**
     * Vehicle photo. It keeps the layout's image when the row has no image name or the file cannot
     * be found.
     */
    static ImageView imgVehicle;
    /**
     * Kept so onCreate can set each tab's icon once the pager has created the tabs.
     */
    static TabLayout tabLayout;
    /**
     * File name of the vehicle photo read from the "image" column; null when that column is null.
     */
    static String imageName;

    /**
     * The activity as a Context, used to build the database helper in onCreate.
     */
    Context actividad = this;

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private PlaceholderFragment.SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datos_vehicle_tab);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the adapter that will return a fragment for each of the four
        // sections of the activity.
        mSectionsPagerAdapter = new PlaceholderFragment.SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per pager page, so the four getTabAt calls below
        // depend on getCount returning 4. The page titles are empty, so only these icons tell the
        // tabs apart.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_car);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_seguro);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_maintenance);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_notifications);
        // The first two sections call open on this helper, so it has to exist before their views
        // are built.
        mDbHelper = new DataBaseHelper(actividad);

        // Obtenemos registro seleccionado principal
        Bundle extras = getIntent().getExtras();
        // A saved "_id" takes precedence. getSerializable returns null when the key is absent, and
        // savedInstanceState is null on first launch; both cases fall through to the intent extra
        // below.
        mRowId = (savedInstanceState == null) ? null : (Integer) savedInstanceState.getSerializable("_id");
        if (mRowId == null) {
            // getInt returns 0 when the extras lack "_id", so any intent that carries extras
            // yields a number. Only an intent without extras leaves mRowId null.
            mRowId = (extras != null) ? extras.getInt("_id") : null;
        }
    }

    /**
     * One class serves all four tabs. The section number in its arguments (1 to 4, the pager
     * position plus one) decides what onCreateView inflates and which list, if any, it fills.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Each section keeps its own list, so refilling the maintenance list after a delete does
         * not land in the alerts list that the pager created after it.
         */
        RecyclerView mRecView;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // Storing the number in the argument bundle rather than in a field lets it survive
            // when the framework recreates the fragment through its no-argument constructor.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {


            // Section 1, vehicle data: binds the shared static views, reads the row for mRowId and
            // fills them from its first row. When no row matches, the views keep their layout
            // text.
            if(getArguments().getInt(ARG_SECTION_NUMBER) == 1) {
                View rootView = inflater.inflate(R.layout.fragment_datos_vehicle_tab, container, false);
                cmpoMarca = rootView.findViewById(R.id.cmpoMarcaVehiculoListado);
                cmpoModelo = rootView.findViewById(R.id.cmpoModeloVehiculoLisado);
                cmpoMatricula = rootView.findViewById(R.id.cmpoMatriculaVehiculoListado);
                cmpoAnio = rootView.findViewById(R.id.cmpoAnioVehiculoListado);
                cmpoCv = rootView.findViewById(R.id.cmpoCvVehiculoListado);
                cmpoKm = rootView.findViewById(R.id.cmpoKmVehiculoListado);
                imgVehicle = rootView.findViewById(R.id.cmpoImgShow);
                try {
                    mDbHelper.open();
                    c = mDbHelper.getVehicle(mRowId);
                    if (c.moveToFirst()) {
                        cmpoMarca.setText(c.getString(c.getColumnIndex("marca")));
                        cmpoModelo.setText(c.getString(c.getColumnIndex("modelo")));
                        cmpoMatricula.setText(c.getString(c.getColumnIndex("matricula")));
                        cmpoAnio.setText(c.getString(c.getColumnIndex("anio")));
                        cmpoCv.setText(c.getString(c.getColumnIndex("cv")));
                        cmpoKm.setText(c.getString(c.getColumnIndex("kilometros")));
                        imageName = c.getString(c.getColumnIndex("image"));
                        // A load is tried only for a non-null name. A FileNotFoundException is
                        // printed, and the image view keeps what the layout gave it.
                        if(imageName != null)
                            try {
                                Almacenamiento.loadImageFromStorage(this.getActivity(),imageName,imgVehicle);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                    }
                    // On success the cursor is closed before the helper. A SQLException skips the
                    // rest of the block, but the view is still returned.
                    c.close();
                    mDbHelper.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                return rootView;

            }// Fin fragment datos del vehículo
            else if(getArguments().getInt(ARG_SECTION_NUMBER) == 2)
            {
                // Section 2, insurance data: runs the same query as section 1 for the same row and
                // fills the insurance views from their own columns.
                View rootView = inflater.inflate(R.layout.activity_datas_seguro, container, false);
                cmpoSeguro = rootView.findViewById(R.id.cmpoNombreSeguroShow);
                cmpoTitular = rootView.findViewById(R.id.cmpoNombreTitularSeguroShow);
                cmpoPrecio = rootView.findViewById(R.id.cmpoPrecioShow);
                cmpoGrua = rootView.findViewById(R.id.cmpoNumeroGruaShow);
                cmpoPoliza = rootView.findViewById(R.id.cmpoNumPolizaShow);
                cmpoFSeguro = rootView.findViewById(R.id.cmpoMesSeguroShow);
                cmpoFItv = rootView.findViewById(R.id.cmpoMesItvShow);
                try {
                    mDbHelper.open();
                    c = mDbHelper.getVehicle(mRowId);
                    if (c.moveToFirst()) {
                        cmpoSeguro.setText(c.getString(c.getColumnIndex("compania")));
                        cmpoTitular.setText(c.getString(c.getColumnIndex("titular")));
                        cmpoPrecio.setText(c.getString(c.getColumnIndex("precio")));
                        cmpoGrua.setText(c.getString(c.getColumnIndex("grua")));
                        cmpoPoliza.setText(c.getString(c.getColumnIndex("poliza")));
                        cmpoFSeguro.setText(c.getString(c.getColumnIndex("cad_seguro")));
                        cmpoFItv.setText(c.getString(c.getColumnIndex("cad_itv")));
                    }
                    c.close();
                    mDbHelper.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return rootView;

            } // Fin fragmento datos del seguro del vehículo
            else if(getArguments().getInt(ARG_SECTION_NUMBER) == 3)
            {
                // Section 3, maintenance: a fresh helper built on this fragment's context replaces
                // the shared one before the list is filled.
                View rootView = inflater.inflate(R.layout.activity_mantenimiento, container, false);
                mRecView = rootView.findViewById(R.id.recViewMaintenance);
                mDbHelper = new DataBaseHelper(this.getContext());
                try {
                    // fillDataMaintenance installs its adapter on mRecView, so the list view has
                    // to be found first. Its query reads cmpoMatricula, which section 1 binds.
                    fillDataMaintenance();

                } catch (SQLException e) {
                    e.printStackTrace();
                }

                FloatingActionButton addData = rootView.findViewById(R.id.fab_add_mantenimiento);
                addData.setOnClickListener(
                        new FloatingActionButton.OnClickListener() {
                            @Override
                            public void onClick(View v){
                                Intent i = new Intent(getContext(),formulario_mantenimiento.class);
                                // Calling the fragment's own startActivityForResult routes the
                                // result back to this fragment's onActivityResult. Request code 1
                                // is never compared there.
                                startActivityForResult(i, 1);
                            }
                        }
                );
                return rootView;
            }else //Sección Alertas
            {
                // Any section number other than 1, 2 or 3 lands here; the pager only ever creates
                // section 4 beyond those.
                View rootView = inflater.inflate(R.layout.activity_alertas, container, false);
                mRecView = rootView.findViewById(R.id.recViewAlertas);
                mDbHelper = new DataBaseHelper(this.getContext());
                try {
                    fillDataAlerts();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                FloatingActionButton addData = rootView.findViewById(R.id.fab_add_alerta);
                addData.setOnClickListener(
                        new FloatingActionButton.OnClickListener() {
                            @Override
                            public void onClick(View v){
                                Intent i = new Intent(getContext(),formulario_alertas.class);
                                startActivityForResult(i, 1);
                            }
                        }
                );
                return rootView;
            }
        }

        /**
         * Only the maintenance and alerts sections start a form. Their list is filled again when
         * it closes, so a record added there shows at once.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Neither requestCode nor resultCode is checked, so a cancelled form also reloads the
            // list. Every section other than 3 reloads alerts, which matters only for section 4,
            // since sections 1 and 2 start no form.
            super.onActivityResult(requestCode, resultCode, data);
            try {
                if (getArguments().getInt(ARG_SECTION_NUMBER) == 3) {
                    fillDataMaintenance();
                } else {
                    fillDataAlerts();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * Rebuilds the maintenance list from scratch. It queries every record whose plate equals
         * cmpoMatricula's current text, maps each row to a ListEntryMaintenance and installs a new
         * ItemAdapter and layout manager on this section's mRecView. It runs on first display,
         * after a form returns and after a delete.
         */
        private void fillDataMaintenance() throws SQLException {
            mDbHelper.open();
            Cursor c = mDbHelper.getItemsMaintenanceByMatricula(cmpoMatricula.getText().toString());
            // Declared outside the loop. When the cursor has a "mantenimiento_simple" column, each
            // row overwrites it; when the column is absent it stays null for every entry, so
            // bindEntry draws no item table.
            String mantenimiento_default = null;
            ArrayList<ListEntryMaintenance> mEntryList = new ArrayList<>();
            // moveToNext starts before the first row, so an empty result leaves the list empty and
            // the adapter reports zero items.
            while(c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("_id"));
                String fecha = c.getString(c.getColumnIndex("fecha"));
                if(c.getColumnIndex("mantenimiento_simple") != -1)
                    mantenimiento_default = c.getString(c.getColumnIndex("mantenimiento_simple"));
                String kilometros = c.getString(c.getColumnIndex("kilometros"));
                String mantenimiento = c.getString(c.getColumnIndex("mantenimiento"));
                String matricula = c.getString(c.getColumnIndex("matricula"));

                ListEntryMaintenance entry = new ListEntryMaintenance();
                entry.id = id;
                entry.fecha = fecha;
                entry.km = kilometros;
                entry.mantenimiento_default = mantenimiento_default;
                entry.mantenimiento = mantenimiento;
                entry.matricula = matricula;

                mEntryList.add(entry);

            }// Fin del While
            c.close();
            mDbHelper.close();
            datos_vehicle_tab.PlaceholderFragment.ItemAdapter itemAdapter =
                    new ItemAdapter(mEntryList);
                // A new adapter is set on every call instead of notifying the old one, and the
                // layout manager is replaced too.
                mRecView.setAdapter(itemAdapter);
                mRecView.setLayoutManager(new LinearLayoutManager(
                        this.getContext(), LinearLayoutManager.VERTICAL, false));

        } // Fin del MÉTODO

        /**
         * Maps a maintenance item label to its icon by exact string match, so case, accents and
         * surrounding spaces must match the labels below. Any other label returns null, which
         * leaves that row's ImageView empty; for example "Bujías" gives the plug icon, but "
         * Bujías" gives null.
         */
        private Drawable obtenerDato(String nombre){
            switch (nombre){
                case "Aceite":
                    System.out.println("Entra en aceite");
                    return getResources().getDrawable(R.drawable.ic_oil);
                case "Filtro de aceite":
                    return getResources().getDrawable(R.drawable.ic_oil_filter);
                case "Filtro de aire":
                    return getResources().getDrawable(R.drawable.ic_air_filter);
                case "Filtro de gasolina":
                    return getResources().getDrawable(R.drawable.ic_petrol_pump);
                case "Bujías":
                    return getResources().getDrawable(R.drawable.ic_plug);
                case "Líquido de frenos":
                    return getResources().getDrawable(R.drawable.ic_drop_brake);
                case "Pastilla de frenos":
                    return getResources().getDrawable(R.drawable.ic_disc_brake);
                case "Aceite caja de cambios":
                    return getResources().getDrawable(R.drawable.ic_gearbox);
                case "Reparación Motor":
                    return getResources().getDrawable(R.drawable.ic_engine);
                case "Cambio de neumáticos":
                    return getResources().getDrawable(R.drawable.ic_tire);
            }
            return null;
        }

        /**
         * Alerts counterpart of fillDataMaintenance: the same plate lookup from cmpoMatricula, one
         * ListEntryAlerts per row, and a new ItemAdapterAlerts on this section's list.
         */
        private void fillDataAlerts() throws SQLException {
            mDbHelper.open();
            Cursor c = mDbHelper.getItemsAlertsByMatricula(cmpoMatricula.getText().toString());
            ArrayList<ListEntryAlerts> mEntryAlertsList = new ArrayList<>();
            while(c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("_id"));
                String fecha = c.getString(c.getColumnIndex("fecha"));
                String matricula = c.getString(c.getColumnIndex("matricula"));
                String alertas = c.getString(c.getColumnIndex("alertas"));

                ListEntryAlerts entry = new ListEntryAlerts();
                entry.id = id;
                entry.fecha = fecha;
                entry.matricula = matricula;
                entry.alerts = alertas;

                mEntryAlertsList.add(entry);
            }
            c.close();
            mDbHelper.close();
            ItemAdapterAlerts itemAdapterAlerts = new ItemAdapterAlerts(mEntryAlertsList);
            mRecView.setAdapter(itemAdapterAlerts);
            mRecView.setLayoutManager(new LinearLayoutManager(
                    this.getContext(), LinearLayoutManager.VERTICAL, false));
        }

        /**
         * Contextual mode for the maintenance list, started by a long press in ItemAdapter. It
         * shows the delete menu, and when delete is chosen it removes the record whose id the long
         * press stored in idObjeto.
         */
        private ActionMode.Callback mActionModeCallbackMaintenance = new ActionMode.Callback() {

            // Called when the action mode is created; startActionMode() was called
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflate a menu resource providing context menu items
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.menu_delete, menu);
                return true;
            }

            // Called each time the action mode is shown. Always called after onCreateActionMode, but
            // may be called multiple times if the mode is invalidated.
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false; // Return false if nothing is done
            }

            // Called when the user selects a contextual menu item
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                int id = item.getItemId();
                // Any other menu item returns false so it is not treated as handled. finish is not
                // called here, so the mode stays open after a delete until the user closes it.
                if(id == R.id.btn_menu_delete_datas_vehicle){
                    try {
                        mDbHelper.open();
                        // The helper's result is compared with -1 to choose between refreshing the
                        // list with a success message and showing the failure message.
                        if(mDbHelper.deleteMaintenance(idObjeto) != -1)
                        {
                            // fillDataMaintenance opens and closes the helper itself and installs a
                            // fresh adapter.
                            fillDataMaintenance();
                            Toast.makeText(getActivity(), "Se eliminó el mantenimiento.", Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(getActivity(), "No se ha podido eliminar.", Toast.LENGTH_LONG).show();
                        }
                        mDbHelper.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    return false;
                }
                return true;
            }

            // Called when the user exits the action mode
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clearing the shared field lets the next long press in either list start a mode.
                mActionMode = null;
            }
        };

        /**
         * Same flow for the alerts list, using deleteAlerts and fillDataAlerts.
         */
        private  ActionMode.Callback mActionModeCallbackAlerts = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.menu_delete,menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.btn_menu_delete_datas_vehicle){
                    try {
                        mDbHelper.open();
                        if(mDbHelper.deleteAlerts(idObjeto) != -1){
                            fillDataAlerts();
                            Toast.makeText(getContext(), "Se eliminó la alerta", Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(getContext(), "No se pudo eliminar.", Toast.LENGTH_LONG).show();
                        }
                        mDbHelper.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Other items count as handled only when they are the update item, and this
                    // callback takes no action for it.
                    return id == R.id.btn_menu_update_datas_vehicle;
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                mActionMode = null;
            }
        };

        /**
         * An inner class, not static, because its long-press handler needs the fragment's
         * activity, its mRecView and its maintenance callback. It holds the list built by
         * fillDataMaintenance.
         */
        public class ItemAdapter extends RecyclerView.Adapter<datos_vehicle_tab.PlaceholderFragment.ItemViewHolder> {

            private ArrayList<ListEntryMaintenance> mData;
            private View.OnClickListener listener;

            public ItemAdapter(ArrayList<ListEntryMaintenance> data) {
                mData = data;
            }

            @Override
            public datos_vehicle_tab.PlaceholderFragment.ItemViewHolder onCreateViewHolder(
                    ViewGroup parent, int viewType) {
                // Create a new View
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.modelo_datos_maintenance,
                                parent,
                                false);
                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // Returning false while a mode is open leaves the press unconsumed and
                        // keeps the stored selection id unchanged.
                        if (mActionMode != null) {
                            return false;
                        }

                        // Start the CAB using the ActionMode.Callback defined above
                        mActionMode = getActivity().startActionMode(mActionModeCallbackMaintenance);
                        v.setSelected(true);
                        // The id is found through the view's current adapter position, so it
                        // matches the pressed entry even after views are recycled. For example, a
                        // long press on the third row stores mData.get(2).id.
                        idObjeto = mData.get(mRecView.getChildAdapterPosition(v)).id;
                        return true;
                    }
                });
                return new PlaceholderFragment.ItemViewHolder(v);
            }
            @Override
            public void onBindViewHolder(
                    datos_vehicle_tab.PlaceholderFragment.ItemViewHolder holder, int position) {
                ListEntryMaintenance entry = mData.get(position);
                holder.bindEntry(entry);
            }

            @Override
            public int getItemCount() {
                return mData.size();
            }
        } //FIN ITEM APDATER

        /**
         * An inner class because bindEntry builds table rows with the fragment's activity and
         * takes their icons from obtenerDato.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView cmpoMatricula;
            private TextView cmpoFecha;
            private TextView cmpoKm;
            private TextView cmpoMantenimiento;
            /**
             * Reassigned for every generated row, so it only ever holds the last row built.
             */
            TableRow fila = null;
            private TableLayout tableLayout;

            public ItemViewHolder(View itemView) {
                super(itemView);
                cmpoMatricula = itemView.findViewById(R.id.cmpoMatriculaMaintenance);
                cmpoFecha = itemView.findViewById(R.id.cmpoFechaMaintenance);
                cmpoKm = itemView.findViewById(R.id.cmpoKmMaintenance);
                cmpoMantenimiento = itemView.findViewById(R.id.cmpoMaintenance);
                tableLayout = itemView.findViewById(R.id.tablaMaintenance);
            }// FIN COMSTRUCTOR ITEMVIEWHOLDER

            public void bindEntry(ListEntryMaintenance entry) {
                cmpoFecha.setText(entry.fecha);
                cmpoKm.setText(entry.km);
                cmpoMantenimiento.setText(entry.mantenimiento);
                cmpoMatricula.setText(entry.matricula);
                // A recycled view still holds the rows of the entry it showed before.
                tableLayout.removeAllViews();

                // The item string is split on commas into one table row per token, showing the
                // label's icon and then the label. StringTokenizer skips empty tokens and does not
                // trim them, so "Aceite,,Bujías" gives two rows, and a space after a comma becomes
                // part of the next label.
                if(entry.mantenimiento_default != null && !entry.mantenimiento_default.isEmpty()){
                    StringTokenizer st = new StringTokenizer(entry.mantenimiento_default,",");
                    while(st.hasMoreTokens()){
                        fila = new TableRow(getActivity());
                        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        fila.setLayoutParams(layoutParams);

                        String token = st.nextToken();
                        Drawable image = obtenerDato(token);
                        ImageView imageView = new ImageView(getActivity());
                        imageView.setImageDrawable(image);
                        imageView.setPadding(0,5,5,5);
                        TableRow.LayoutParams layoutParamsImage = new TableRow.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        imageView.setLayoutParams(layoutParamsImage);
                        fila.addView(imageView);

                        TextView textView = new TextView(getActivity());
                        textView.setText(token);
                        textView.setGravity(Gravity.CENTER);
                        textView.setPadding(5,5,5,5);
                        TableRow.LayoutParams layoutParamsText = new TableRow.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView.setLayoutParams(layoutParamsText);
                        fila.addView(textView);
                        tableLayout.addView(fila);
                    }

                }// FIN DE IF RELLENAR TABLA

            }// FIN DE MÉTODO BIND_ENTRY
        }// FIN ITEMVIEWHOLDER

        /**
         * Alerts counterpart of ItemAdapter, an inner class for the same reasons, with
         * ItemViewHolderAlerts as its holder.
         */
        public class ItemAdapterAlerts extends RecyclerView.Adapter<ItemViewHolderAlerts> {

            private ArrayList<ListEntryAlerts> mData;
            private View.OnClickListener listener;

            public ItemAdapterAlerts(ArrayList<ListEntryAlerts> data){
                mData = data;
            }
            @Override
            public datos_vehicle_tab.PlaceholderFragment.ItemViewHolderAlerts onCreateViewHolder(
                    ViewGroup parent, int viewType) {
                // Create a new view
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.modelo_datos_alerts,
                                parent,
                                false);
                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        if (mActionMode != null) {
                            return false;
                        }

                        // Start the CAB using the ActionMode.Callback defined above
                        mActionMode = getActivity().startActionMode(mActionModeCallbackAlerts);
                        // Stores the pressed alert's id for the delete callback, found through the
                        // adapter position as in ItemAdapter.
                        idObjeto = mData.get(mRecView.getChildAdapterPosition(v)).id;
                        v.setSelected(true);
                        return true;
                    }
                });
                return new PlaceholderFragment.ItemViewHolderAlerts(v);
            }

            @Override
            public void onBindViewHolder(
                    datos_vehicle_tab.PlaceholderFragment.ItemViewHolderAlerts holder,
                    int position) {
                ListEntryAlerts entry = mData.get(position);
                holder.bindEntryAlerts(entry);
            }

            @Override
            public int getItemCount()
            {
                return mData.size();
            }

        }// FIN DE ITEMADAPTERALERTS

        /**
         * Static, because binding only sets three text fields and needs nothing from the fragment.
         */
        public static class ItemViewHolderAlerts extends RecyclerView.ViewHolder {
            TextView cmpoMatricula;
            TextView cmpoFecha;
            TextView campoAlert;

            public ItemViewHolderAlerts(View itemView) {
                super(itemView);

                cmpoMatricula = itemView.findViewById(R.id.cmpoMatriculaAlert);
                cmpoFecha = itemView.findViewById(R.id.cmpoFechaAlert);
                campoAlert = itemView.findViewById(R.id.cmpoAlerts);

            }// FIN ITEMVIEWHOLDERALERTS

            public void bindEntryAlerts(ListEntryAlerts entry) {

                cmpoFecha.setText(entry.fecha);
                cmpoMatricula.setText(entry.matricula);
                campoAlert.setText(entry.alerts);
            } // FIN BIND ENTRY ALERT

        }// FIN CLASE ITEMVIEWHOLDERALERTS


        /**
         * Supplies one PlaceholderFragment per page. getItem runs only the first time a page's
         * fragment is needed; after that the adapter reuses the fragment it stored.
         */
        public static class SectionsPagerAdapter extends FragmentPagerAdapter {

            public SectionsPagerAdapter(FragmentManager fm) {
                super(fm);
            }

            @Override
            public Fragment getItem(int position) {
                // getItem is called to instantiate the fragment for the given page.
                return PlaceholderFragment.newInstance(position + 1);
            }

            @Override
            public int getCount() {
                // Show 4 total pages.
                return 4;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Every title is empty because the tabs show only the icons set in onCreate. A
                // position beyond 3 returns null.
                switch (position) {
                    case 0:
                        return "";
                    case 1:
                        return "";
                    case 2:
                        return "";
                    case 3:
                        return "";
                }
                return null;
            }
        }
    }
}
