/*
 * Robolectric tests for vehicle alerts. They cover adding an alert through formulario_alertas from
 * a vehicle's details tab, the form's required fields, the list of all alerts, and the per-vehicle
 * tab with long-press delete. They also test ServiceAlerts, which posts a notification only when
 * an alert is dated today. Navigation, list and result helpers come from MantenimientoTest, and
 * vehicles are created with Datos. runAlertService runs a recorded service intent in place and
 * returns every notification posted so far.
 */
package com.example.marke.migaraje.Vehiculos;

import static com.example.marke.migaraje.Datos.idle;
import static com.example.marke.migaraje.Datos.pickDate;
import static com.example.marke.migaraje.Vehiculos.MantenimientoTest.leaveAndReturn;
import static com.example.marke.migaraje.Vehiculos.MantenimientoTest.list;
import static com.example.marke.migaraje.Vehiculos.MantenimientoTest.longPressAndDelete;
import static com.example.marke.migaraje.Vehiculos.MantenimientoTest.tab;
import static com.example.marke.migaraje.Vehiculos.MantenimientoTest.resultOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.marke.migaraje.Alertas.activity_alertas;
import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.Datos;
import com.example.marke.migaraje.Formularios.formulario_alertas;
import com.example.marke.migaraje.IntentService.ServiceAlerts;
import com.example.marke.migaraje.Main.MainActivityBottom;
import com.example.marke.migaraje.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertasTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts every stored alert. The helper is left open so that the cursor can still be read.
     */
    private int count() throws Exception {
        return new DataBaseHelper(app).open().getItemsAlerts().getCount();
    }

    /** Runs the alert check as the intent that started it asks. */
    private List<Notification> runAlertService(Intent started) {
        // Robolectric records started services without running them. So this checks that the
        // intent targets ServiceAlerts, then creates the service and handles the intent directly.
        assertEquals(ServiceAlerts.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(ServiceAlerts.class, started).create().handleIntent();
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void alertAddedForTodayShowsUnderItsPlateAndIsNotified() throws Exception {
        long first = Datos.vehiculo(app, "1111AAA", 900);
        long second = Datos.vehiculo(app, "2222BBB", 901);
        // Opens the first vehicle's details on tab 3, which holds the alerts list and its add
        // button.
        datos_vehicle_tab details = tab(first, 3);
        details.findViewById(R.id.fab_add_alerta).performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(formulario_alertas.class.getName(), started.getComponent().getClassName());

        formulario_alertas form = Robolectric.buildActivity(formulario_alertas.class, started).setup().get();
        ((Spinner) form.findViewById(R.id.spinnerMatriculasAlerta)).setSelection(0);
        Calendar today = Calendar.getInstance();
        // Picks today's date. Calendar months count from 0, and the form writes d/M/yyyy with the
        // month plus one. For example, year 2027, month 5, day 9 becomes "9/6/2027", which is how
        // todayText rebuilds it.
        pickDate(form, R.id.cmpoFechaAlerta, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        ((EditText) form.findViewById(R.id.cmpoTextoAlerta)).setText("Pasar la ITV");
        form.findViewById(R.id.btn_guardar).performClick();
        // isFinishing is true only after guardar has inserted the row and called finish.
        assertTrue(form.isFinishing());
        String todayText = today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR);
        Cursor c = new DataBaseHelper(app).open().getItemsAlertsByMatricula("1111AAA");
        assertTrue(c.moveToFirst());
        assertEquals(todayText, c.getString(c.getColumnIndex(DataBaseHelper.FECHA_ALERTS)));
        assertEquals("Pasar la ITV", c.getString(c.getColumnIndex(DataBaseHelper.ALERTS)));

        // Once the form's result reaches the details screen, its alerts tab must list the new
        // alert, while the second vehicle's tab lists none.
        resultOf(form, details, started);
        RecyclerView mine = list(details, R.id.recViewAlertas);
        assertEquals(1, mine.getAdapter().getItemCount());
        assertEquals("Pasar la ITV", ((TextView) mine.getChildAt(0).findViewById(R.id.cmpoAlerts)).getText().toString());
        assertEquals(0, list(tab(second, 3), R.id.recViewAlertas).getAdapter().getItemCount());

        // Starting a new main activity starts ServiceAlerts. It finds today's alert and posts
        // exactly one notification, whose tap opens activity_alertas.
        MainActivityBottom main = Robolectric.buildActivity(MainActivityBottom.class).setup().get();
        List<Notification> notifications = runAlertService(shadowOf(main).getNextStartedService());
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals(app.getString(R.string.titleAlerta), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.titleMensaje), notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());
        assertEquals(activity_alertas.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * The boot broadcast leads to ServiceAlerts being started. The only alert is dated 1/1/2000,
     * not today, so the service posts nothing.
     */
    @Test
    public void bootStartsTheAlertCheckWhichStaysQuietWithoutAnAlertForToday() throws Exception {
        Datos.vehiculo(app, "1111AAA", 900);
        DataBaseHelper db = new DataBaseHelper(app).open();
        db.insertAlerts("1/1/2000", "1111AAA", "Antigua");
        db.close();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertTrue(runAlertService(shadowOf(app).getNextStartedService()).isEmpty());
    }

    /**
     * With no vehicle, only the vehicle toast shows. With a vehicle, a text without a date gives
     * the date error, and a date with the text cleared gives the text error. The form never
     * finishes, and no alert is stored.
     */
    @Test
    public void alertFormNeedsAVehicleADateAndAText() throws Exception {
        formulario_alertas empty = Robolectric.buildActivity(formulario_alertas.class).setup().get();
        empty.findViewById(R.id.btn_guardar).performClick();
        assertEquals(app.getString(R.string.errorIntroduceVehiculo), ShadowToast.getTextOfLatestToast());

        Datos.vehiculo(app, "1111AAA", 900);
        formulario_alertas form = Robolectric.buildActivity(formulario_alertas.class).setup().get();
        ((EditText) form.findViewById(R.id.cmpoTextoAlerta)).setText("Aviso");
        form.findViewById(R.id.btn_guardar).performClick();
        assertEquals(app.getString(R.string.errorCampoFecha),
                ((EditText) form.findViewById(R.id.cmpoFechaAlerta)).getError().toString());
        // This is 9 June 2027, since the month argument counts from 0.
        pickDate(form, R.id.cmpoFechaAlerta, 2027, 5, 9);
        ((EditText) form.findViewById(R.id.cmpoTextoAlerta)).setText("");
        form.findViewById(R.id.btn_guardar).performClick();
        assertEquals(app.getString(R.string.errorCampoTexto),
                ((EditText) form.findViewById(R.id.cmpoTextoAlerta)).getError().toString());
        assertFalse(form.isFinishing());
        assertEquals(0, count());
    }

    /**
     * Two of the alerts use plate 2222BBB, which has no vehicle row, yet the all-alerts list shows
     * all three.
     */
    @Test
    public void alertsListAllAndTheTabDeletesOne() throws Exception {
        long first = Datos.vehiculo(app, "1111AAA", 900);
        DataBaseHelper db = new DataBaseHelper(app).open();
        db.insertAlerts("1/1/2026", "1111AAA", "Primera");
        db.insertAlerts("2/2/2026", "1111AAA", "Segunda");
        db.insertAlerts("3/3/2026", "2222BBB", "Otra");
        db.close();

        ActivityController<activity_alertas> all = Robolectric.buildActivity(activity_alertas.class).setup();
        assertEquals(3, list(all.get(), R.id.recViewAlertas).getAdapter().getItemCount());
        // This row is inserted while the list screen is open. After leaveAndReturn the list must
        // have been read again, so the count becomes 4.
        new DataBaseHelper(app).open().insertAlerts("4/4/2026", "2222BBB", "Nueva");
        leaveAndReturn(all);
        assertEquals(4, list(all.get(), R.id.recViewAlertas).getAdapter().getItemCount());

        datos_vehicle_tab details = tab(first, 3);
        RecyclerView mine = list(details, R.id.recViewAlertas);
        assertEquals(2, mine.getAdapter().getItemCount());
        // Long-pressing the first row and confirming deletes "Primera" from the database. That
        // leaves three alerts in total and only "Segunda" in this vehicle's list.
        longPressAndDelete(details, mine.getChildAt(0));
        assertEquals("Se eliminó la alerta", ShadowToast.getTextOfLatestToast());
        assertEquals(3, count());
        mine = list(details, R.id.recViewAlertas);
        assertEquals(1, mine.getAdapter().getItemCount());
        assertEquals("Segunda", ((TextView) mine.getChildAt(0).findViewById(R.id.cmpoAlerts)).getText().toString());
    }
}
