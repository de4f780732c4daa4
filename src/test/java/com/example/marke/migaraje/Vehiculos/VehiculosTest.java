/*
 * Robolectric tests of the vehicle screens driven from MainActivityBottom. They cover the add
 * form's validation and stored defaults, the camera and gallery pictures, the vehicle list, the
 * four-tab details screen, the update form, deletion through the list's action mode, and the
 * tow-truck dialog that dials a chosen vehicle's number. Vehicles are seeded with Datos.vehiculo,
 * whose numeric argument is the stored tow number. Results are checked both on screen and by
 * reading rows through DataBaseHelper.getVehicle. In each test's fresh database, the first vehicle
 * inserted has id 1, which several assertions rely on.
 */
package com.example.marke.migaraje.Vehiculos;

import static com.example.marke.migaraje.Datos.idle;
import static com.example.marke.migaraje.Datos.pickDate;
import static com.example.marke.migaraje.Vehiculos.MantenimientoTest.resultOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.ClasesPojo.Vehiculo;
import com.example.marke.migaraje.Datos;
import com.example.marke.migaraje.GuardadoDeImagenes.Almacenamiento;
import com.example.marke.migaraje.Main.MainActivityBottom;
import com.example.marke.migaraje.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VehiculosTest {

    private MainActivityBottom main() {
        MainActivityBottom activity = Robolectric.buildActivity(MainActivityBottom.class).setup().get();
        idle();
        return activity;
    }

    private MainActivityBottom addForm() {
        MainActivityBottom activity = main();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_add);
        idle();
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fills brand, model, plate and the insurance and tow fields. Each test then sets or clears
     * the other fields.
     */
    private static void fillRequired(Activity activity) {
        type(activity, R.id.cmpoMarcaVehiculo, "Renault");
        type(activity, R.id.cmpoModeloVehiculo, "Clio");
        type(activity, R.id.cmpoMatriculaVehiculo, "1234ABC");
        type(activity, R.id.cmpoNombreSeguro, "Mapfre");
        type(activity, R.id.cmpoNombreTitularSeguro, "Ana Ruiz");
        type(activity, R.id.cmpoNumeroGrua, "900111222");
        type(activity, R.id.cmpoNumPoliza, "P-1");
    }

    private static Cursor vehicle(long id) throws Exception {
        Cursor c = new DataBaseHelper(RuntimeEnvironment.getApplication()).open().getVehicle((int) id);
        // Returns null instead of an empty cursor when no row has that id, so
        // assertNull(vehicle(n)) means the row is absent; otherwise the cursor is already on its
        // row.
        return c.moveToFirst() ? c : null;
    }

    private static String column(Cursor c, String name) {
        return c.getString(c.getColumnIndex(name));
    }

    private static RecyclerView vehicles(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recViewVehicles);
        list.measure(0, 0);
        // As in MantenimientoTest.list, an explicit layout gives the list a size so it binds rows
        // that getChildAt can return.
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static BlankFragmentVehicles vehiclesFragment(MainActivityBottom activity) {
        // The cast assumes the vehicle list fragment is the one currently in R.id.content.
        return (BlankFragmentVehicles) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static void longPressAndChoose(MainActivityBottom activity, int row, int item) {
        // The long press must start the fragment's action mode; the chosen item is then run from
        // its menu and must report that it was handled.
        vehicles(activity).getChildAt(row).performLongClick();
        BlankFragmentVehicles fragment = vehiclesFragment(activity);
        assertTrue(fragment.mActionMode.getMenu().performIdentifierAction(item, 0));
        idle();
    }

    @Test
    public void addVehicleStoresTypedValuesDatesAndCameraPicture() throws Exception {
        MainActivityBottom activity = addForm();
        fillRequired(activity);
        type(activity, R.id.cmpoAnioVehiculo, "2015");
        type(activity, R.id.cmpoCvVehiculo, "90");
        type(activity, R.id.cmpoKmVehiculo, "85000");
        type(activity, R.id.cmpoPrecio, "320.5");
        // Months are zero-based: 0 and 10 are stored below as "5/1/2027" and "20/11/2027".
        pickDate(activity, R.id.cmpoMesSeguro, 2027, 0, 5);
        pickDate(activity, R.id.cmpoMesItv, 2027, 10, 20);

        activity.findViewById(R.id.fab).performClick();
        // The floating button starts the camera for a result; the reply carries a 4x4 bitmap in
        // the "data" extra, the form in which a camera returns a thumbnail.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        // Saving is triggered through the options menu item rather than a button.
        shadowOf(activity).clickMenuItem(R.id.btn_menu_save);

        assertEquals("Vehiculo creado", ShadowToast.getTextOfLatestToast());
        // The first row of an empty table gets id 1, and the picture is named "img_1.png" after
        // that id and written to the app's internal files folder.
        Cursor c = vehicle(1);
        assertEquals("Renault", column(c, DataBaseHelper.MARCA));
        assertEquals("1234ABC", column(c, DataBaseHelper.MATRICULA));
        assertEquals("2015", column(c, DataBaseHelper.ANIO));
        assertEquals("85000", column(c, DataBaseHelper.KM));
        // The price is read back as a number, and delta 0 requires 320.5 exactly.
        assertEquals(320.5, c.getDouble(c.getColumnIndex(DataBaseHelper.PRECIO)), 0);
        assertEquals("900111222", column(c, DataBaseHelper.NUM_GRUA));
        assertEquals("5/1/2027", column(c, DataBaseHelper.CADUCIDAD_SEGURO));
        assertEquals("20/11/2027", column(c, DataBaseHelper.CADUCIDAD_ITV));
        assertEquals("img_1.png", column(c, DataBaseHelper.IMAGE));
        assertTrue(activity.getFileStreamPath("img_1.png").length() > 0);
    }

    @Test
    public void addFormMarksTheFirstEmptyRequiredFieldAndDefaultsTheOptionalOnes() throws Exception {
        MainActivityBottom activity = addForm();
        fillRequired(activity);
        type(activity, R.id.cmpoModeloVehiculo, "");
        type(activity, R.id.cmpoMatriculaVehiculo, "");
        // With both model and plate empty, only the model gets an error and no row is written, so
        // validation stops at the first empty required field.
        shadowOf(activity).clickMenuItem(R.id.btn_menu_save);
        assertEquals(activity.getString(R.string.errorCampoModelo),
                ((EditText) activity.findViewById(R.id.cmpoModeloVehiculo)).getError().toString());
        assertNull(((EditText) activity.findViewById(R.id.cmpoMatriculaVehiculo)).getError());
        assertNull(vehicle(1));

        type(activity, R.id.cmpoModeloVehiculo, "Clio");
        shadowOf(activity).clickMenuItem(R.id.btn_menu_save);
        // The next save clears the model's old error before marking the plate.
        assertNull(((EditText) activity.findViewById(R.id.cmpoModeloVehiculo)).getError());
        assertEquals(activity.getString(R.string.errorCampoMatricula),
                ((EditText) activity.findViewById(R.id.cmpoMatriculaVehiculo)).getError().toString());
        assertNull(vehicle(1));

        type(activity, R.id.cmpoMatriculaVehiculo, "1234ABC");
        shadowOf(activity).clickMenuItem(R.id.btn_menu_save);
        Cursor c = vehicle(1);
        String none = activity.getString(R.string.mensajeDefault);
        // An empty year and power become "0", an empty km and both dates become the mensajeDefault
        // string, and with no picture the image column stays null.
        assertEquals("0", column(c, DataBaseHelper.ANIO));
        assertEquals("0", column(c, DataBaseHelper.CV));
        assertEquals(none, column(c, DataBaseHelper.KM));
        assertEquals(none, column(c, DataBaseHelper.CADUCIDAD_SEGURO));
        assertEquals(none, column(c, DataBaseHelper.CADUCIDAD_ITV));
        assertNull(column(c, DataBaseHelper.IMAGE));
    }

    @Test
    public void listShowsEachVehicleWithItsPicture() throws Exception {
        long id = Datos.vehiculo(RuntimeEnvironment.getApplication(), "1111AAA", 900);
        Datos.vehiculo(RuntimeEnvironment.getApplication(), "2222BBB", 901);
        // Writes a bitmap under "img_" plus the row id, then records that name on the row through
        // updateImgVehicle.
        Almacenamiento.storeImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                RuntimeEnvironment.getApplication(), "img_" + id + ".png");
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication()).open();
        db.updateImgVehicle(new Vehiculo("Seat", "Ibiza", "1111AAA", 2010, 90, "1", "M", "T", 1, 900,
                "P", "d", "d", null), "img_" + id + ".png", id);
        db.close();

        RecyclerView list = vehicles(main());
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Seat", ((TextView) row.findViewById(R.id.cmpoMarca)).getText().toString());
        assertEquals("Ibiza", ((TextView) row.findViewById(R.id.cmpoModelo)).getText().toString());
        assertEquals("1111AAA", ((TextView) row.findViewById(R.id.cmpoMatricula)).getText().toString());
        // Only the first row has a picture, so only its ImageView holds a drawable.
        assertNotNull(((ImageView) row.findViewById(R.id.cmpoImg)).getDrawable());
        assertEquals("2222BBB", ((TextView) list.getChildAt(1).findViewById(R.id.cmpoMatricula)).getText().toString());
        assertNull(((ImageView) list.getChildAt(1).findViewById(R.id.cmpoImg)).getDrawable());
    }

    @Test
    public void tappingAVehicleOpensItsDetailsInFourIconTabs() throws Exception {
        Datos.vehiculo(RuntimeEnvironment.getApplication(), "1111AAA", 900);
        long id = Datos.vehiculo(RuntimeEnvironment.getApplication(), "2222BBB", 901);
        MainActivityBottom activity = main();
        // Tapping the second row must pass that row's id as the int extra "_id"; -1 would mean the
        // extra is missing.
        vehicles(activity).getChildAt(1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(datos_vehicle_tab.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getIntExtra("_id", -1));

        datos_vehicle_tab tabs = Robolectric.buildActivity(datos_vehicle_tab.class, details).setup().get();
        idle();
        TabLayout tabLayout = tabs.findViewById(R.id.tabs);
        assertEquals(4, tabLayout.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertNotNull(tabLayout.getTabAt(i).getIcon());
        }
        // Values on the first tab come from the stored row; "901" is the tow number given to
        // Datos.vehiculo.
        assertEquals("2222BBB", ((TextView) tabs.findViewById(R.id.cmpoMatriculaVehiculoListado)).getText().toString());
        assertEquals("Mapfre", ((TextView) tabs.findViewById(R.id.cmpoNombreSeguroShow)).getText().toString());
        assertEquals("901", ((TextView) tabs.findViewById(R.id.cmpoNumeroGruaShow)).getText().toString());
    }

    @Test
    public void updateShowsTheStoredValuesAndSavesTheChangesToThatRow() throws Exception {
        Datos.vehiculo(RuntimeEnvironment.getApplication(), "1111AAA", 900);
        long id = Datos.vehiculo(RuntimeEnvironment.getApplication(), "2222BBB", 901);
        MainActivityBottom activity = main();
        // Long-presses the second row and picks update from the action mode.
        longPressAndChoose(activity, 1, R.id.btn_menu_update_datas_vehicle);
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(update_datas_vehicle.class.getName(), update.getComponent().getClassName());

        update_datas_vehicle form = Robolectric.buildActivity(update_datas_vehicle.class, update).setup().get();
        idle();
        assertEquals("2222BBB", ((EditText) form.findViewById(R.id.cmpoMatriculaVehiculo)).getText().toString());
        // The update form is filled from the stored row, with dates in day/month/year form.
        assertEquals("3/4/2027", ((EditText) form.findViewById(R.id.cmpoMesItv)).getText().toString());
        type(form, R.id.cmpoMarcaVehiculo, "Cupra");
        shadowOf(form).clickMenuItem(R.id.btn_menu_save);

        // Only the row whose id came with the intent changes: its plate keeps its value, and row 1
        // still reads "Seat".
        assertEquals("Cupra", column(vehicle(id), DataBaseHelper.MARCA));
        assertEquals("2222BBB", column(vehicle(id), DataBaseHelper.MATRICULA));
        assertEquals("Seat", column(vehicle(1), DataBaseHelper.MARCA));
        resultOf(form, activity, update);
        // Once the form's result has been passed back, the list row shows the new brand.
        assertEquals("Cupra", ((TextView) vehicles(activity).getChildAt(1).findViewById(R.id.cmpoMarca)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPictureChosenOnUpdateIsStoredUnderThatVehiclesId() throws Exception {
        long id = Datos.vehiculo(RuntimeEnvironment.getApplication(), "1111AAA", 900);
        Intent update = new Intent(RuntimeEnvironment.getApplication(), update_datas_vehicle.class).putExtra("_id", (int) id);
        ActivityController<update_datas_vehicle> controller = Robolectric.buildActivity(update_datas_vehicle.class, update).setup();
        update_datas_vehicle form = controller.get();
        idle();
        shadowOf(form).clickMenuItem(R.id.btn_menu_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        // The gallery is opened as an ACTION_GET_CONTENT request for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picture = new File(form.getCacheDir(), "chosen.png");
        try (FileOutputStream png = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        Uri chosen = Uri.fromFile(picture);
        // The screen is made again while the gallery is open, and the new one takes the result.
        controller.recreate();
        form = controller.get();
        // The request code recorded from the first instance's launch is delivered to the new
        // instance, which never started the gallery itself.
        shadowOf(form).callOnActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(chosen));

        shadowOf(form).clickMenuItem(R.id.btn_menu_save);

        // The chosen picture is saved as "img_<id>.png" under this vehicle's id, and the plate is
        // left unchanged.
        assertEquals("img_" + id + ".png", column(vehicle(id), DataBaseHelper.IMAGE));
        assertEquals("1111AAA", column(vehicle(id), DataBaseHelper.MATRICULA));
        assertTrue(form.getFileStreamPath("img_" + id + ".png").length() > 0);
    }

    @Test
    public void deleteRemovesTheVehicleFromListAndTable() throws Exception {
        Datos.vehiculo(RuntimeEnvironment.getApplication(), "1111AAA", 900);
        long id = Datos.vehiculo(RuntimeEnvironment.getApplication(), "2222BBB", 901);
        MainActivityBottom activity = main();
        // List row 0 is the first vehicle inserted, with id 1, so that row is the one deleted.
        longPressAndChoose(activity, 0, R.id.btn_menu_delete_datas_vehicle);

        assertEquals("Vehículo borrado.", ShadowToast.getTextOfLatestToast());
        assertNull(vehicle(1));
        assertNotNull(vehicle(id));
        RecyclerView list = vehicles(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("2222BBB", ((TextView) list.getChildAt(0).findViewById(R.id.cmpoMatricula)).getText().toString());
    }

    @Test
    public void towTruckCallDialsTheChosenVehiclesNumber() throws Exception {
        Datos.vehiculo(RuntimeEnvironment.getApplication(), "1111AAA", 900111);
        Datos.vehiculo(RuntimeEnvironment.getApplication(), "2222BBB", 900222);
        MainActivityBottom activity = main();
        activity.findViewById(R.id.fab_call).performClick();
        // fab_call shows an AlertDialog holding a spinner of plates.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) dialog.findViewById(R.id.spinnerMatriculasGrua)).setSelection(1);
        // Position 1 picks the second vehicle, whose tow number 900222 becomes the tel: Uri of an
        // ACTION_DIAL intent; that intent opens the dialer rather than placing the call.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:900222", dial.getDataString());
    }

    @Test
    public void towTruckCallWithoutVehiclesAsksForOne() {
        MainActivityBottom activity = main();
        activity.findViewById(R.id.fab_call).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no vehicles, the positive button only shows the errorIntroduceVehiculo toast, and
        // the null next activity proves that no dial intent was started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(activity.getString(R.string.errorIntroduceVehiculo), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
