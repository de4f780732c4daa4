package com.example.marke.migaraje.Vehiculos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.marke.migaraje.Formularios.BlankFragment;

/**
 * Shows the vehicle form of BlankFragment filled with the vehicle whose id comes in the "_id"
 * extra. Its save item updates that vehicle's row.
 */
public class update_datas_vehicle extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the form itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, BlankFragment.newInstance(getIntent().getIntExtra("_id", -1)))
                    .commit();
        }
    }
}
