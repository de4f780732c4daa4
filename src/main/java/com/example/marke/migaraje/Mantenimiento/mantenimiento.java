/*
 * Lists the stored maintenance records and opens the maintenance form from a floating button.
 * onCreate and onRestart both rebuild the list: fillDataMaintenance reads every row into
 * ListEntryMaintenance objects and installs a new ItemAdapter. Each row shows date, kilometres,
 * description and plate. The comma-separated default maintenance string is split into table rows,
 * each pairing an icon from obtenerDato with the item's text. A long press on a row marks it
 * selected and stores its id in idObjeto, unless an action mode is already active.
 */
package com.example.marke.migaraje.Mantenimiento;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.Formularios.formulario_mantenimiento;
import com.example.marke.migaraje.ListEntry.ListEntryMaintenance;
import com.example.marke.migaraje.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class mantenimiento extends AppCompatActivity {
    Context                         actividad       = this;

    RecyclerView                    mRecView        = null;
    DataBaseHelper                  mDbHelper       = null;
    ActionMode                      mActionMode     = null;
    Intent                          intent;
    /**
     * -1 means no row has been long-pressed yet; row ids come from the _id column.
     */
    int                             idObjeto        = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mantenimiento);
        setSupportActionBar(findViewById(R.id.toolbar));

        mRecView = findViewById(R.id.recViewMaintenance);
        mDbHelper = new DataBaseHelper(actividad);
        // The button only opens the form; the new record reaches the list when onRestart reloads
        // it.
        final FloatingActionButton myFab = findViewById(R.id.fab_add_mantenimiento);

        //Cargamos los datos en el RecyclerView
        try {
            // Loaded again in onRestart, so records added from the form appear on return.
            fillDataMaintenance();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(actividad, formulario_mantenimiento.class);
                startActivity(intent);
            }
        });

        // Shows the up arrow on the toolbar installed as action bar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // A fresh adapter replaces the previous one, so the whole list is rebuilt rather than
            // updated in place.
            fillDataMaintenance();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the helper, reads all rows, and closes the cursor and then the helper before the
     * adapter is built. If open throws, the exception reaches the caller and the list keeps its
     * previous adapter.
     */
    private void fillDataMaintenance() throws SQLException {
        mDbHelper.open();

        Cursor cursor = mDbHelper.getItemsMaintenance();
        ArrayList<ListEntryMaintenance> itemsMaintenance = new ArrayList<>();
        // Declared outside the loop so every entry gets the value as read for the current cursor.
        String mantenimiento_default = null;

        //Rellenamos la lista con los mantenimientos que ahora mismo se incluyen en la base de datos
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String fecha = cursor.getString(cursor.getColumnIndex("fecha"));
            // getColumnIndex returns -1 when the column is absent. The same holds for every row of
            // the cursor, so without the column every entry keeps a null default list and shows no
            // icon table.
            int mant        = cursor.getColumnIndex("mantenimiento_simple");

            if (mant != -1) {
                // When the column exists it is re-read on each row, so no row inherits another
                // row's value.
                mantenimiento_default = cursor.getString(cursor.getColumnIndex("mantenimiento_simple"));
            }

            String km = cursor.getString(cursor.getColumnIndex("kilometros"));
            String mantenimiento = cursor.getString(cursor.getColumnIndex("mantenimiento"));
            String matricula = cursor.getString(cursor.getColumnIndex("matricula"));

            ListEntryMaintenance entry = new ListEntryMaintenance();
            entry.id = id;
            entry.fecha = fecha;
            entry.km = km;
            entry.mantenimiento_default = mantenimiento_default;
            entry.mantenimiento = mantenimiento;
            entry.matricula = matricula;

            itemsMaintenance.add(entry);
        }

        cursor.close();
        mDbHelper.close();

        // The adapter keeps a reference to this list rather than a copy.
        ItemAdapter itemAdapter = new ItemAdapter(itemsMaintenance);
        mRecView.setAdapter(itemAdapter);
        // Vertical, not reversed: rows appear in cursor order from top to bottom.
        mRecView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Adapts the list built in fillDataMaintenance, binding each entry through ItemViewHolder and
     * handling long presses to choose a row.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private ArrayList<ListEntryMaintenance> mData;
        private View.OnClickListener listener;

        public ItemAdapter(ArrayList<ListEntryMaintenance> lista){
            mData = lista;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.modelo_datos_maintenance, parent, false);

            // The listener is attached once per created view, not per bind, so the row's position
            // is looked up when the press happens rather than captured here.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long press unconsumed while an action mode is
                    // active.
                    if (mActionMode != null){
                        return false;
                    }

                    view.setSelected(true);
                    // getChildAdapterPosition maps the pressed view back to its current index in
                    // mData.
                    ListEntryMaintenance e = mData.get(mRecView.getChildAdapterPosition(view));
                    // Only the id is kept; the selected entry itself is not stored.
                    idObjeto = e.id;

                    // Returning true consumes the long press so no normal click follows.
                    return true;
                }
            });

            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Position indexes mData directly, and getItemCount reports its size as the bound.
            ListEntryMaintenance entry = mData.get(position);
            holder.bindEntry(entry);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * VIEW HOLDER
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept as a field but rebuilt for each token, so after binding it holds the last row
         * added.
         */
        TableRow                fila        = null;
        private TextView        cmpoMatricula,
                                cmpoFecha,
                                cmpoKm,
                                cmpoMantenimiento;
        private TableLayout     tableLayout;

        public ItemViewHolder(View itemView) {
            super (itemView);

            cmpoMatricula       = itemView.findViewById(R.id.cmpoMatriculaMaintenance);
            cmpoFecha           = itemView.findViewById(R.id.cmpoFechaMaintenance);
            cmpoKm              = itemView.findViewById(R.id.cmpoKmMaintenance);
            cmpoMantenimiento   = itemView.findViewById(R.id.cmpoMaintenance);
            tableLayout         = itemView.findViewById(R.id.tablaMaintenance);
        }

        /**
         * Fills the four text fields, then rebuilds the icon table from the comma-separated
         * default list.
         */
        public void bindEntry(ListEntryMaintenance entry) {
            cmpoFecha        .setText(entry.fecha);
            cmpoKm           .setText(entry.km);
            cmpoMantenimiento.setText(entry.mantenimiento);
            cmpoMatricula    .setText(entry.matricula);
            // A recycled view still holds the rows of the entry it showed before.
            tableLayout.removeAllViews();

            // A null or empty list leaves the table with no rows.
            if (entry.mantenimiento_default != null && !entry.mantenimiento_default.isEmpty()) {
                // StringTokenizer skips empty tokens but keeps spaces. "Aceite,Bujías" and
                // "Aceite,,Bujías" both give two rows, while "Aceite, Bujías" gives " Bujías",
                // which obtenerDato does not match.
                StringTokenizer st = new StringTokenizer(entry.mantenimiento_default, ",");

                while (st.hasMoreTokens()) {
                    fila = new TableRow(actividad);

                    TableRow.LayoutParams parametros = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    fila.setLayoutParams(parametros);

                    String dato = st.nextToken();

                    // An unmatched label yields null, so the row shows its text with an empty
                    // image.
                    Drawable drawable = obtenerDato(dato);
                    ImageView imagen = new ImageView(actividad);
                    imagen.setImageDrawable(drawable);
                    // setPadding takes pixels, so the spacing does not scale with screen density.
                    imagen.setPadding(0, 5, 5, 5);
                    imagen.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    fila.addView(imagen);

                    TextView texto = new TextView(actividad);
                    texto.setText(dato);
                    texto.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
                    texto.setPadding(5, 5, 5, 5);
                    texto.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    fila.addView(texto);

                    tableLayout.addView(fila);

                }
            }
        }
    }

    /**
     * Maps a maintenance label to its icon by exact, case-sensitive string match. Any other label,
     * including one with extra spaces, returns null.
     */
    private Drawable obtenerDato(String dato){
        switch (dato){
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
            default:
                return null;
        }
    }
}
