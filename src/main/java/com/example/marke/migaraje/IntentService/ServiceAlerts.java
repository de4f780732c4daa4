/*
 * Checks for alerts due today and posts a notification. Each start formats the current date as
 * d/M/yyyy and asks the database helper for alerts with that date. If at least one row matches, it
 * posts a single notification that opens the alerts screen. Work runs on the IntentService worker
 * thread, and the service stops itself once the intent is handled.
 */
package com.example.marke.migaraje.IntentService;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.example.marke.migaraje.Alertas.activity_alertas;
import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.R;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServiceAlerts extends IntentService {

    /**
     * The pattern has no leading zeros: day 5 of month 3 formats as 5/3/ followed by the
     * four-digit year, and that exact string is the query key.
     */
    SimpleDateFormat            sdf                     = new SimpleDateFormat("d/M/yyyy");
    Context                     actividad       = this;

    DataBaseHelper              dataBaseHelper;
    Cursor                      cursorAlertas;

    Date                        myDate;
    Intent                      intentServicio;

    /**
     * IntentService needs a worker-thread name, and the system needs this no-argument constructor
     * to create the service.
     */
    public ServiceAlerts() {
        super("ServiceAlerts");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A new helper is built for each handled intent.
        dataBaseHelper = new DataBaseHelper(actividad);
        intentServicio = intent;

        myDate = new Date();
        String myDateString = sdf.format(myDate);

        try {
            dataBaseHelper.open();
            cursorAlertas = dataBaseHelper.getAlertsByDates(myDateString);
            // The helper is closed in both branches before the cursor is closed, and a
            // notification is built only when a row exists.
            if (cursorAlertas.moveToFirst()) {
                //En caso de que exista algún aviso se crea el mensaje
                dataBaseHelper.close();
                creationNotify();
            } else {
                //En caso de no obtener nada
                dataBaseHelper.close();
            }
            cursorAlertas.close();
        } catch (SQLException e) {
            // On SQLException no notification is posted.
            e.printStackTrace();
        }
    }

    private void pararServicio() {
        stopService(intentServicio);
    }

    private void creationNotify() {
        // Notificacion con icono y texto
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(actividad);
        builder.setSmallIcon(android.R.drawable.stat_sys_warning);
        // The cast only works if the app icon resource loads as a BitmapDrawable; any other
        // drawable type throws ClassCastException.
        builder.setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_icono_app)).getBitmap());
        builder.setContentTitle(getString(R.string.titleAlerta));
        builder.setContentText(getString(R.string.titleMensaje));
        builder.setTicker(getString(R.string.titleTicker));

        // Creamos el Intent explicito
        Intent i = new Intent(actividad, activity_alertas.class);
        // Creamos el PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(actividad, 0, i, 0);

        // Tapping the notification starts activity_alertas.
        builder.setContentIntent(pendingIntent);

        // Obtenemos una referencia al Servicio de Notificaciones
        NotificationManager notManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Generamos la notificacion
        notManager.notify(1, builder.build());
    }
}
