/*
 * Robolectric tests for the parking and location features. They cover saving the device's last fix
 * and the parking details from the dashboard tab, listing parkings tinted by colour, and showing a
 * saved location on the map screen. The helpers drive the UI as a user would: tab opens the main
 * activity on a navigation item, open clicks a button and returns the dialog it showed, confirm
 * presses the positive button, fix feeds a GPS position, and grant answers the permission request.
 * Each helper idles the main looper so posted work runs before the assertions. Stored rows are
 * read back directly through DataBaseHelper.
 */
package com.example.marke.migaraje.UbicacionParking;

import static com.example.marke.migaraje.Datos.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.marke.migaraje.BBDD.DataBaseHelper;
import com.example.marke.migaraje.ClasesPojo.Parking;
import com.example.marke.migaraje.Datos;
import com.example.marke.migaraje.GoogleMaps.MapsActivity;
import com.example.marke.migaraje.Main.MainActivityBottom;
import com.example.marke.migaraje.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UbicacionParkingTest {

    /**
     * Used as the Context for the database helpers and for the location and other system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivityBottom tab(int item) {
        MainActivityBottom activity = Robolectric.buildActivity(MainActivityBottom.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(item);
        idle();
        return activity;
    }

    /**
     * getLatestDialog returns the most recently shown dialog, so the click must open exactly the
     * dialog the test means to use.
     */
    private static AlertDialog open(Activity activity, int button) {
        activity.findViewById(button).performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * simulateLocation on the shadow LocationManager records the fix as the GPS provider's last
     * known location and notifies any listeners. Idling then lets the screen react.
     */
    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** The user grants the location permission that the screen asked for. */
    private void grant(Activity activity) {
        // Fails unless the screen's last request was for fine location. It then grants that
        // permission in the shadow application and delivers a granted result to the activity, as
        // the system would.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    /**
     * The callback writes into a one-element array because a lambda can capture only effectively
     * final locals. The slot is read right after getMapAsync, so the callback must already have
     * run by then.
     */
    private static GoogleMap map(MapsActivity maps) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        return map[0];
    }

    /**
     * Any name other than "location" returns the parkings cursor. The helper is left open so the
     * returned cursor stays readable.
     */
    private Cursor rows(String table) throws Exception {
        DataBaseHelper db = new DataBaseHelper(app).open();
        return table.equals("location") ? db.getLocation() : db.getParkings();
    }

    private void saveLocation(double latitude, double longitude) throws Exception {
        DataBaseHelper db = new DataBaseHelper(app).open();
        // The arguments are swapped because this helper takes latitude first, while the Location
        // constructor takes longitude first.
        db.insertLocation(new com.example.marke.migaraje.ClasesPojo.Location("2222BBB", longitude, latitude));
        db.close();
    }

    /**
     * The cast requires the map fragment's root view to be a TextView. The map tests compare its
     * text.
     */
    private static String mapText(MapsActivity maps) {
        return ((TextView) maps.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
    }

    /**
     * Saves twice for the second plate (spinner position 1) at different latitudes. Only the
     * second fix must remain, with latitude 41.3874 and longitude -3.7038.
     */
    @Test
    public void savesTheDevicesLastFixForTheChosenPlateReplacingTheEarlierOne() throws Exception {
        Datos.vehiculo(app, "1111AAA", 900);
        Datos.vehiculo(app, "2222BBB", 901);
        MainActivityBottom activity = tab(R.id.navigation_dashboard);
        // Saving the location needs the fine-location permission that the dashboard tab requested
        // on start.
        grant(activity);

        for (double latitude : new double[]{40.4168, 41.3874}) {
            fix(latitude, -3.7038);
            AlertDialog dialog = open(activity, R.id.btn_save_loca);
            ((Spinner) dialog.findViewById(R.id.spinnerMatriculasLocation)).setSelection(1);
            confirm(dialog);
            assertEquals("Se ha guardado la localización.", ShadowToast.getTextOfLatestToast());
        }

        // A single row after two saves shows that the second save replaced the first rather than
        // adding a new row.
        Cursor c = rows("location");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("2222BBB", c.getString(c.getColumnIndex(DataBaseHelper.MATRICULA_LOCATION)));
        assertEquals(41.3874, c.getDouble(c.getColumnIndex(DataBaseHelper.LATITUDE)), 1e-9);
        assertEquals(-3.7038, c.getDouble(c.getColumnIndex(DataBaseHelper.LONGITUDE)), 1e-9);
    }

    /**
     * Saves floors -1 and then -2 with the colour at spinner position 6. The surviving row keeps
     * -2 and the colour name "Verde". Its space field, never filled in, is stored as an empty
     * string.
     */
    @Test
    public void savesParkingDetailsReplacingTheEarlierOnes() throws Exception {
        Datos.vehiculo(app, "1111AAA", 900);
        MainActivityBottom activity = tab(R.id.navigation_dashboard);
        for (String floor : new String[]{"-1", "-2"}) {
            AlertDialog dialog = open(activity, R.id.btn_save_parking);
            ((Spinner) dialog.findViewById(R.id.spinnelColores)).setSelection(6);
            ((EditText) dialog.findViewById(R.id.cmpoNumPLanta)).setText(floor);
            confirm(dialog);
        }
        assertEquals("Se ha guardado el aparcamiento.", ShadowToast.getTextOfLatestToast());

        Cursor c = rows("parking");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("1111AAA", c.getString(c.getColumnIndex(DataBaseHelper.MATRICULA_PARKING)));
        assertEquals("Verde", c.getString(c.getColumnIndex(DataBaseHelper.COLOR_PARKING)));
        assertEquals("-2", c.getString(c.getColumnIndex(DataBaseHelper.NUM_PLANTA)));
        assertEquals("", c.getString(c.getColumnIndex(DataBaseHelper.NUM_PLAZA)));
    }

    /**
     * The same activity is used before and after the vehicle is inserted. The dialog opened second
     * sees the new vehicle, so the plates are read each time the dialog opens. It then fails on
     * the empty floor and space instead, and no parking row is stored by either attempt.
     */
    @Test
    public void parkingNeedsAVehicleAndAFloorOrSpace() throws Exception {
        MainActivityBottom activity = tab(R.id.navigation_dashboard);
        confirm(open(activity, R.id.btn_save_parking));
        assertEquals(app.getString(R.string.errorIntroduceVehiculo), ShadowToast.getTextOfLatestToast());

        Datos.vehiculo(app, "1111AAA", 900);
        confirm(open(activity, R.id.btn_save_parking));
        assertEquals(app.getString(R.string.errorCmposParking), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("parking").getCount());
    }

    /**
     * Stores one parking for each entry of array_colors, plus one with "Gris". The final assertion
     * expects the "Gris" row's background to be fully transparent.
     */
    @Test
    public void parkingListTintsEachRowWithItsColour() throws Exception {
        String[] colours = app.getResources().getStringArray(R.array.array_colors);
        DataBaseHelper db = new DataBaseHelper(app).open();
        for (String colour : colours) {
            db.insertParking(new Parking(colour, "M-" + colour, "12", "-1"));
        }
        db.insertParking(new Parking("Gris", "M-Gris", "1", "0"));
        db.close();

        MainActivityBottom activity = tab(R.id.navigation_notifications);
        activity.findViewById(R.id.btn_show_parking).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        list_parking list = Robolectric.buildActivity(list_parking.class, started).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerViewParking);
        // Laying out with a 4000-pixel height gives the RecyclerView room to create a child view
        // for every row, so getChildAt can reach each one by position.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);

        // One row for each colour plus the extra "Gris" row.
        assertEquals(colours.length + 1, rows.getAdapter().getItemCount());
        // Row 6 holds the "Verde" parking, drawn with the opaque colour 0xff3adf00.
        assertEquals(0xff3adf00, ((ColorDrawable) rows.getChildAt(6).getBackground()).getColor());
        assertEquals("Verde", ((TextView) rows.getChildAt(6).findViewById(R.id.cmpoColorParking)).getText().toString());
        for (int i = 0; i < colours.length; i++) {
            assertEquals(colours[i], 0xff, ((ColorDrawable) rows.getChildAt(i).getBackground()).getAlpha());
        }
        assertEquals(0, ((ColorDrawable) rows.getChildAt(colours.length).getBackground()).getAlpha());
    }

    /**
     * A location is saved for 2222BBB at 40.4168, -3.7038. Choosing spinner position 1 in the
     * dialog passes that plate to MapsActivity as the "matricula" extra.
     */
    @Test
    public void mapShowsTheSavedLocationOfTheChosenPlate() throws Exception {
        Datos.vehiculo(app, "1111AAA", 900);
        Datos.vehiculo(app, "2222BBB", 901);
        saveLocation(40.4168, -3.7038);
        MainActivityBottom activity = tab(R.id.navigation_notifications);
        AlertDialog dialog = open(activity, R.id.btn_show_location);
        ((Spinner) dialog.findViewById(R.id.spinnerMatriculasGrua)).setSelection(1);
        confirm(dialog);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("2222BBB", started.getStringExtra("matricula"));
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class, started).setup();
        // The expected text pairs both the plate and the camera with the saved coordinates.
        String shown = "2222BBB: lat/lng: (40.4168,-3.7038)\nCámara: lat/lng: (40.4168,-3.7038)";
        assertEquals(shown, mapText(controller.get()));
        // The my-location layer stays off until the map activity itself is granted the permission.
        assertFalse(map(controller.get()).isMyLocationEnabled());
        grant(controller.get());
        assertTrue(map(controller.get()).isMyLocationEnabled());

        // recreate destroys and rebuilds the activity. The same text afterwards shows that the map
        // is placed again from the saved location.
        controller.recreate();
        assertEquals(shown, mapText(controller.get()));
    }

    /**
     * For a plate with no saved location, the screen shows a toast and the map text stays empty.
     */
    @Test
    public void mapWithoutASavedLocationAsksForOne() throws Exception {
        Datos.vehiculo(app, "1111AAA", 900);
        Intent intent = new Intent(app, MapsActivity.class).putExtra("matricula", "1111AAA");
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        assertEquals("Guarde una localización primero.", ShadowToast.getTextOfLatestToast());
        assertEquals("", mapText(maps));
    }

    /**
     * The action bar on show_location shows the up arrow, and its parent is MainActivityBottom.
     * The parking button opens list_parking. Confirming the location dialog with the only vehicle
     * opens the map for 1111AAA.
     */
    @Test
    public void showLocationScreenOpensTheParkingsAndTheMap() throws Exception {
        Datos.vehiculo(app, "1111AAA", 900);
        show_location screen = Robolectric.buildActivity(show_location.class).setup().get();
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MainActivityBottom.class.getName(), screen.getSupportParentActivityIntent().getComponent().getClassName());
        screen.findViewById(R.id.btn_show_parking).performClick();
        assertEquals(list_parking.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        confirm(open(screen, R.id.btn_show_location));
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("1111AAA", map.getStringExtra("matricula"));
    }

    /**
     * save_location hosts BlankFragmentSaveLocation in R.id.container, with both save buttons
     * visible.
     */
    @Test
    public void saveLocationScreenShowsTheSaveLocationFragment() {
        save_location screen = Robolectric.buildActivity(save_location.class).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BlankFragmentSaveLocation);
        assertTrue(screen.findViewById(R.id.btn_save_loca).isShown());
        assertTrue(screen.findViewById(R.id.btn_save_parking).isShown());
    }
}
