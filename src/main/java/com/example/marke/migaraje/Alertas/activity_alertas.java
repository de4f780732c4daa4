/*
 * Lists the stored alerts in a vertical RecyclerView and opens the alert form from a floating
 * button. fillDataAlerts opens DataBaseHelper, copies every row of the alerts query into
 * ListEntryAlerts objects, closes the cursor and the database, then installs a fresh ItemAdapter
 * over that list. onCreate and onRestart both call it, so returning from the form shows the
 * current table. A long press on a row records that row's id in idObjeto and marks the view
 * selected; the adapter is an inner class so it can reach these activity fields.
 */
package com.example.marke.migaraje.Alertas;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.Formularios.formulario_alertas;
import com.example.marke.migaraje.ListEntry.ListEntryAlerts;
import com.example.marke.migaraje.R;

import java.sql.SQLException;
import java.util.ArrayList;

public class activity_alertas extends AppCompatActivity {

    /**
     * Kept as a Context so the anonymous click listener can pass the activity to the Intent, where
     * this would mean the listener.
     */
    Context actividad = this;

    RecyclerView mRecView = null;
    DataBaseHelper dataBaseHelper = null;
    ActionMode mActionMode = null;
    Intent intent;
    /**
     * Id of the alert last picked by a long press; -1 until a row is chosen.
     */
    int idObjeto = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertas);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mRecView = findViewById(R.id.recViewAlertas);
        dataBaseHelper = new DataBaseHelper(actividad);

        // open() declares java.sql.SQLException; a failure is only printed, so the list stays
        // empty here.
        try {
            fillDataAlerts();
        }catch (SQLException sql){
            sql.printStackTrace();
        }

        FloatingActionButton fab = findViewById(R.id.fab_add_alerta);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(actividad, formulario_alertas.class);
                startActivity(intent);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Filled again on return, so an alert added in formulario_alertas shows at once.
        try {
            fillDataAlerts();
        }catch (SQLException sql){
            sql.printStackTrace();
        }
    }


    private void fillDataAlerts() throws SQLException{
        // The database must be open before the query; all rows are read into memory so the cursor
        // and database can be closed before the adapter uses them.
        dataBaseHelper.open();
        Cursor cursor = dataBaseHelper.getItemsAlerts();
        ArrayList<ListEntryAlerts> listEntrys = new ArrayList<>();

        //Estructura de repeticion para obtener la informacion de la base de datos
        while (cursor.moveToNext()){

            // Columns are found by name, so the order of the query's projection does not matter.
            final int id = cursor.getInt(cursor.getColumnIndex(dataBaseHelper.ID_ALERTS));
            final String fecha = cursor.getString(cursor.getColumnIndex(dataBaseHelper.FECHA_ALERTS));
            final String matricula = cursor.getString(cursor.getColumnIndex(dataBaseHelper.MATRICULA_V_ALERTS));
            final String alertas = cursor.getString(cursor.getColumnIndex(dataBaseHelper.ALERTS));

            ListEntryAlerts listEntryAlerts = new ListEntryAlerts();
            listEntryAlerts.id = id;
            listEntryAlerts.fecha = fecha;
            listEntryAlerts.matricula = matricula;
            listEntryAlerts.alerts = alertas;

            listEntrys.add(listEntryAlerts);
        }

        cursor.close();
        dataBaseHelper.close();

        // A new adapter and layout manager are set on every call, replacing the previous list
        // wholesale.
        ItemAdapter itemAdapter =  new ItemAdapter(listEntrys);
        mRecView.setAdapter(itemAdapter);
        final LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        mRecView.setLayoutManager(linearLayoutManager);
    }


    /*
        Declaración del holder
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView cmpoMatricula, cmpoFecha, campoAlert;

        public ItemViewHolder(View itemView) {
            super(itemView);
            cmpoMatricula = itemView.findViewById(R.id.cmpoMatriculaAlert);
            cmpoFecha = itemView.findViewById(R.id.cmpoFechaAlert);
            campoAlert = itemView.findViewById(R.id.cmpoAlerts);
        }

        public void bindEntry(ListEntryAlerts listEntryAlerts){

            cmpoFecha.setText(listEntryAlerts.fecha);
            cmpoMatricula.setText(listEntryAlerts.matricula);
            campoAlert.setText(listEntryAlerts.alerts);

        }
    }

    /*
        Clase adapter
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder>{

        private ArrayList<ListEntryAlerts> mData;
        private View.OnClickListener listener;

        public ItemAdapter(ArrayList<ListEntryAlerts> data){
            mData = data;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.modelo_datos_alerts, parent, false);

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // While an action mode is active the long press is not consumed and no id is
                    // recorded.
                    if (mActionMode != null) {
                        return false;
                    }

                    // The view's adapter position maps it back to its entry, since holders are
                    // reused across rows.
                    ListEntryAlerts entry = mData.get(mRecView.getChildAdapterPosition(v));
                    idObjeto = entry.id;
                    v.setSelected(true);

                    return true;

                }
            });

            return new ItemViewHolder(view);
        }


        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            // Each bind overwrites all three TextViews, so a recycled holder shows no text from
            // its former row.
            holder.bindEntry(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }


}
