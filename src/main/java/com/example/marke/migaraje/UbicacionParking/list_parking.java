/*
 * Lists every stored parking entry in a RecyclerView. fillData reads each row of
 * DataBaseHelper.getParkings() by column name into a ListEntryParking, closes the cursor and the
 * database, and hands the finished list to ItemAdapter. ItemAdapter inflates one
 * modelo_datos_parking view per entry, and ItemViewHolder fills its four text fields. The holder
 * also tints the row's background from the colour name stored with the entry.
 */
package com.example.marke.migaraje.UbicacionParking;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.ListEntry.ListEntryParking;
import com.example.marke.migaraje.R;

import java.sql.SQLException;
import java.util.ArrayList;

public class list_parking extends AppCompatActivity {

    /**
     * The activity itself serves as the context for the database helper.
     */
    Context actividad = this;
    RecyclerView mRecView;

    DataBaseHelper mDBH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_parking);

        mRecView = findViewById(R.id.recyclerViewParking);
        mDBH = new DataBaseHelper(actividad);

        // fillData needs mRecView and mDBH, so it runs only after both are assigned above.
        fillData();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Holds the four text views of one row and sets the row background from the entry's colour
     * name.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView color, matricula, numPlaza, numPlanta;

        public ItemViewHolder(View itemView) {
            super(itemView);
            matricula = itemView.findViewById(R.id.cmpoMatriculaParking);
            color = itemView.findViewById(R.id.cmpoColorParking);
            numPlaza = itemView.findViewById(R.id.cmpoPlazaParking);
            numPlanta = itemView.findViewById(R.id.cmpoPlantaParking);
        }

        public void bindEntry(ListEntryParking entry) {

            matricula.setText(entry.matricula);
            color.setText(entry.color);
            numPlaza.setText(entry.numPlaza);
            numPlanta.setText(entry.numPlanta);

            int colorId = colorParking(entry.color);
            // The shown switch never returns 0; its default 0x00ffffff is nonzero, so it is
            // applied too, and its zero alpha byte makes the background fully transparent.
            if (colorId != 0) {
                itemView.setBackgroundColor(colorId);
            }
        }

        /**
         *
         * @param color
         * @return colorId
         * @implNote Seteamos el color en el formato hexadecimal
         */
        private int colorParking(String color) {
            // Only exact, case-sensitive names match; a null colour throws NullPointerException in
            // the String switch.
            int colorId;
            switch (color) {
                // Each value is a 32-bit ARGB int whose leading ff byte makes the colour fully
                // opaque.
                case "Naranja":
                    colorId = 0xfffe9a2e;
                    break;
                case "Rojo":
                    colorId = 0xffdf3a01;
                    break;
                case "Azul Cian":
                    colorId = 0xff2efef7;
                    break;
                case "Violeta":
                    colorId = 0xffcc2efa;
                    break;
                case "Amarillo":
                    colorId = 0xfff4fa58;
                    break;
                case "Azul Marino":
                    colorId = 0xff0101df;
                    break;
                case "Verde":
                    colorId = 0xff3adf00;
                    break;
                default:
                    colorId = 0x00ffffff;
            }
            return colorId;
        }
    }

    /**
     * Inner adapter over the list built by fillData; the list is stored, not copied.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private ArrayList<ListEntryParking> mData;

        public ItemAdapter(ArrayList<ListEntryParking> mData) {
            this.mData = mData;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
            View v = mLayoutInflater.inflate(R.layout.modelo_datos_parking, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Position indexes straight into the list, in the order the cursor returned the rows.
            ListEntryParking entry = mData.get(position);
            holder.bindEntry(entry);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * @implNote metodo que rellena la lista
     */
    private void fillData() {

        try {
            mDBH.open();
            Cursor parkings = mDBH.getParkings();
            ArrayList<ListEntryParking> list = new ArrayList<>();

            // The cursor starts before its first row, so moveToNext visits every row; an empty
            // result gives an empty list and an empty RecyclerView.
            while (parkings.moveToNext()) {
                // Columns are found by name, so the loop does not depend on column order;
                // getColumnIndex returns -1 for a missing name.
                int id = parkings.getInt(parkings.getColumnIndex("_id"));
                String color = parkings.getString(parkings.getColumnIndex("color"));
                String matricula = parkings.getString(parkings.getColumnIndex("matricula"));
                String numPlaza = parkings.getString(parkings.getColumnIndex("num_plaza"));
                String numPlanta = parkings.getString(parkings.getColumnIndex("num_planta"));

                ListEntryParking en = new ListEntryParking();
                en.id = id;
                en.color = color;
                en.matricula = matricula;
                en.numPlaza = numPlaza;
                en.numPlanta = numPlanta;
                list.add(en);
            }
            // All values have been copied into the list, so the cursor and database can be closed
            // before the adapter is built.
            parkings.close();
            mDBH.close();

            ItemAdapter adapter = new ItemAdapter(list);
            mRecView.setAdapter(adapter);
            // Vertical layout, not reversed, so entries appear top to bottom in cursor order.
            mRecView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        } catch (SQLException e) {
            // On SQLException no adapter is set, and the RecyclerView shows nothing.
            e.printStackTrace();
        }
    }

}
