/*
 * Robolectric tests of the maintenance feature. They cover adding an entry through
 * formulario_mantenimiento from a vehicle's details screen, the form's validation, the list of
 * every entry in mantenimiento, and the per-plate list on page 2 of datos_vehicle_tab, including
 * recycled rows and deletion through the action mode. Rows are seeded with Datos.vehiculo or
 * DataBaseHelper.insertMaintenance and then checked both on screen and by reading the database
 * directly. The static helpers are package-visible, and VehiculosTest imports resultOf.
 */
package com.example.marke.migaraje.Vehiculos;

import static com.example.marke.migaraje.Datos.idle;
import static com.example.marke.migaraje.Datos.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.Datos;
import com.example.marke.migaraje.Formularios.formulario_mantenimiento;
import com.example.marke.migaraje.Mantenimiento.mantenimiento;
import com.example.marke.migaraje.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MantenimientoTest {

    /** Opens the details of a vehicle on the given tab. */
    static datos_vehicle_tab tab(long id, int page) {
        // The id is cast to int because the screen reads an int extra, as VehiculosTest checks
        // with getIntExtra("_id", -1).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), datos_vehicle_tab.class).putExtra("_id", (int) id);
        datos_vehicle_tab activity = Robolectric.buildActivity(datos_vehicle_tab.class, intent).setup().get();
        idle();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(page);
        idle();
        return activity;
    }

    /** The screen that started the form for a result gets what the closed form left. */
    static void resultOf(Activity form, Activity opener, Intent started) {
        assertTrue(form.isFinishing());
        // The started argument must be the very intent the opener launched for a result, since
        // Robolectric matches it to find the request code; the form's result code and data are
        // passed on as they are.
        shadowOf(opener).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idle();
    }

    /** The screen is left for another one and then shown again. */
    static void leaveAndReturn(ActivityController<?> controller) {
        // This runs the full stop and restart path, not only pause and resume, and the 4-entry
        // check in maintenanceListsAllAndTheTabDeletesOne relies on the list reloading during this
        // sequence.
        controller.pause().stop().restart().start().resume();
        idle();
    }

    static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // measure(0, 0) passes UNSPECIFIED specs; the explicit 480x1600 layout then gives the
        // RecyclerView a size, so it binds child views and getChildAt returns rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    static void longPressAndDelete(Activity activity, View row) {
        row.performLongClick();
        // The long press must have set the static datos_vehicle_tab.mActionMode; the delete item
        // is run through its menu, and the assertion checks that the item was handled.
        assertTrue(datos_vehicle_tab.mActionMode.getMenu().performIdentifierAction(R.id.btn_menu_delete_datas_vehicle, 0));
        idle();
        datos_vehicle_tab.mActionMode.finish();
    }

    private static formulario_mantenimiento form() {
        // Built with no intent, unlike the form that the tab's button starts.
        return Robolectric.buildActivity(formulario_mantenimiento.class).setup().get();
    }

    private static int count() throws Exception {
        // Counts the maintenance rows of every plate, so deletes and rejected saves are checked
        // against the whole table.
        Cursor c = new DataBaseHelper(RuntimeEnvironment.getApplication()).open().getItemsMaintenance();
        return c.getCount();
    }

    @Test
    public void maintenanceAddedFromTheTabShowsWithItsIconsUnderItsPlateOnly() throws Exception {
        // Two plates are created so the last check can prove the entry is filed under the chosen
        // plate only.
        long first = Datos.vehiculo(RuntimeEnvironment.getApplication(), "1111AAA", 900);
        long second = Datos.vehiculo(RuntimeEnvironment.getApplication(), "2222BBB", 901);
        datos_vehicle_tab details = tab(second, 2);
        details.findViewById(R.id.fab_add_mantenimiento).performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(formulario_mantenimiento.class.getName(), started.getComponent().getClassName());

        formulario_mantenimiento form = Robolectric.buildActivity(formulario_mantenimiento.class, started).setup().get();
        ((android.widget.Spinner) form.findViewById(R.id.spinnerMatriculasMantenimiento)).setSelection(1);
        // Months are zero-based: 11 is December, so the stored date asserted below is "3/12/2026",
        // in day/month/year form with no zero padding.
        pickDate(form, R.id.cmpoFechaMantenimiento, 2026, 11, 3);
        ((EditText) form.findViewById(R.id.cmpoKmMantenimiento)).setText("90000");
        // Each child is a preset item checkbox. Ticking children 0, 4 and 9 stores their labels
        // joined by commas in child order: "Aceite,Bujías,Cambio de neumáticos".
        LinearLayout items = form.findViewById(R.id.listaMantenimientoDefault);
        ((CheckBox) items.getChildAt(0)).setChecked(true);
        ((CheckBox) items.getChildAt(4)).setChecked(true);
        ((CheckBox) items.getChildAt(9)).setChecked(true);
        ((EditText) form.findViewById(R.id.cmpoDescripcionMantenimiento)).setText("Revisión anual");
        form.findViewById(R.id.btn_guardar).performClick();
        assertTrue(form.isFinishing());

        // Reads the saved row straight from the database by plate. Spinner position 1 must
        // therefore resolve to 2222BBB.
        Cursor c = new DataBaseHelper(form).open().getItemsMaintenanceByMatricula("2222BBB");
        assertTrue(c.moveToFirst());
        assertEquals("3/12/2026", c.getString(c.getColumnIndex(DataBaseHelper.FECHA_MAINTENANCE)));
        assertEquals("90000", c.getString(c.getColumnIndex(DataBaseHelper.KM_MAINTENANCE)));
        assertEquals("Aceite,Bujías,Cambio de neumáticos", c.getString(c.getColumnIndex(DataBaseHelper.MAINTENANCE_DEFAULT)));
        assertEquals("Revisión anual", c.getString(c.getColumnIndex(DataBaseHelper.MAINTENANCE)));

        // The tab's list is checked only after the form's result has been delivered back to the
        // tab.
        resultOf(form, details, started);
        RecyclerView mine = list(details, R.id.recViewMaintenance);
        assertEquals(1, mine.getAdapter().getItemCount());
        // The entry's table has one row per ticked item, so three. Row 1 is the second item,
        // Bujías, with its icon in column 0 and its label in column 1.
        TableLayout table = mine.getChildAt(0).findViewById(R.id.tablaMaintenance);
        assertEquals(3, table.getChildCount());
        TableRow bujias = (TableRow) table.getChildAt(1);
        assertNotNull(((ImageView) bujias.getChildAt(0)).getDrawable());
        assertEquals("Bujías", ((TextView) bujias.getChildAt(1)).getText().toString());
        // The first vehicle's page shows none of it, because each tab lists only its own plate's
        // entries.
        assertEquals(0, list(tab(first, 2), R.id.recViewMaintenance).getAdapter().getItemCount());
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnItems() throws Exception {
        long id = Datos.vehiculo(RuntimeEnvironment.getApplication(), "1111AAA", 900);
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication()).open();
        // Even values of i store one item and odd values store three. Each description ends with
        // i, so every row can tell from its own text how many items it must show.
        for (int i = 0; i < 30; i++) {
            db.insertMaintenance(i + "/1/2026", "1000", "1111AAA", i % 2 == 0 ? "Aceite" : "Aceite,Bujías,Filtro de aire", "Revisión " + i);
        }
        db.close();

        Activity[] screens = {Robolectric.buildActivity(mantenimiento.class).setup().get(), tab(id, 2)};
        for (Activity screen : screens) {
            RecyclerView rows = screen.findViewById(R.id.recViewMaintenance);
            // A fixed 480x800 size keeps only some of the 30 rows on screen, so scrolling 4000
            // pixels makes the RecyclerView reuse views that were bound to earlier rows.
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 800);
            rows.scrollBy(0, 4000);
            assertTrue(rows.getChildCount() > 0);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                String text = ((TextView) row.findViewById(R.id.cmpoMaintenance)).getText().toString();
                // substring(9) drops the nine characters of "Revisión ". For example, "Revisión
                // 17" gives 17, which is odd, so 3 table rows are expected. A reused row that kept
                // table rows from its previous binding fails here.
                int items = Integer.parseInt(text.substring(9)) % 2 == 0 ? 1 : 3;
                assertEquals(items, ((TableLayout) row.findViewById(R.id.tablaMaintenance)).getChildCount());
            }
        }
    }

    @Test
    public void maintenanceFormNeedsAVehicleADateAndADescription() throws Exception {
        formulario_mantenimiento empty = form();
        empty.findViewById(R.id.btn_guardar).performClick();
        // No vehicle exists yet, so the save is refused with this toast even though the date and
        // description are also empty.
        assertEquals(empty.getString(R.string.errorIntroduceVehiculo), ShadowToast.getTextOfLatestToast());

        Datos.vehiculo(RuntimeEnvironment.getApplication(), "1111AAA", 900);
        formulario_mantenimiento form = form();
        ((EditText) form.findViewById(R.id.cmpoDescripcionMantenimiento)).setText("Cambio");
        form.findViewById(R.id.btn_guardar).performClick();
        // With a vehicle and a description but no date, the error is set on the date field.
        assertEquals(form.getString(R.string.errorCampoFecha),
                ((EditText) form.findViewById(R.id.cmpoFechaMantenimiento)).getError().toString());
        pickDate(form, R.id.cmpoFechaMantenimiento, 2026, 0, 1);
        ((EditText) form.findViewById(R.id.cmpoDescripcionMantenimiento)).setText("");
        // The date is now set and the description cleared, so the error moves to the description
        // field.
        form.findViewById(R.id.btn_guardar).performClick();
        assertEquals(form.getString(R.string.errorCampoTexto),
                ((EditText) form.findViewById(R.id.cmpoDescripcionMantenimiento)).getError().toString());
        assertFalse(form.isFinishing());
        // None of the three rejected saves closed the form or stored a row.
        assertEquals(0, count());
    }

    @Test
    public void maintenanceListsAllAndTheTabDeletesOne() throws Exception {
        long first = Datos.vehiculo(RuntimeEnvironment.getApplication(), "1111AAA", 900);
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication()).open();
        db.insertMaintenance("1/1/2026", "1000", "1111AAA", "Aceite", "Primera");
        db.insertMaintenance("2/2/2026", "2000", "1111AAA", "", "Segunda");
        // 2222BBB has no vehicle row, yet the screen listing every entry still counts its
        // maintenance, giving 3.
        db.insertMaintenance("3/3/2026", "3000", "2222BBB", "Filtro de aire", "Otra");
        db.close();

        ActivityController<mantenimiento> all = Robolectric.buildActivity(mantenimiento.class).setup();
        assertEquals(3, list(all.get(), R.id.recViewMaintenance).getAdapter().getItemCount());
        // This entry is inserted while the screen is open, so it shows only if the screen reloads
        // on return.
        new DataBaseHelper(RuntimeEnvironment.getApplication()).open().insertMaintenance("4/4/2026", "4000", "2222BBB", "", "Nueva");
        leaveAndReturn(all);
        assertEquals(4, list(all.get(), R.id.recViewMaintenance).getAdapter().getItemCount());

        datos_vehicle_tab details = tab(first, 2);
        RecyclerView mine = list(details, R.id.recViewMaintenance);
        // Only the two 1111AAA entries appear on this tab.
        assertEquals(2, mine.getAdapter().getItemCount());
        // Deletes the first row shown; the remaining "Segunda" proves it was "Primera".
        longPressAndDelete(details, mine.getChildAt(0));
        assertEquals("Se eliminó el mantenimiento.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, count());
        // The list is laid out again so its child views reflect the adapter after the delete.
        mine = list(details, R.id.recViewMaintenance);
        assertEquals(1, mine.getAdapter().getItemCount());
        assertEquals("Segunda", ((TextView) mine.getChildAt(0).findViewById(R.id.cmpoMaintenance)).getText().toString());
    }
}
