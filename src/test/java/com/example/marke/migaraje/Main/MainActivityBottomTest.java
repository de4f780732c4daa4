/*
 * Robolectric test of the main screen's bottom navigation. It starts the activity and checks that
 * the vehicles list is shown first and that the alert service was started. It then selects each
 * navigation item in turn. For each one it checks which fragment fills the content area and that
 * one of that fragment's views is on screen.
 */
package com.example.marke.migaraje.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import com.example.marke.migaraje.Formularios.BlankFragment;
import com.example.marke.migaraje.IntentService.ServiceAlerts;
import com.example.marke.migaraje.R;
import com.example.marke.migaraje.UbicacionParking.BlankFragmentSaveLocation;
import com.example.marke.migaraje.UbicacionParking.BlankFragmentShowLocation;
import com.example.marke.migaraje.Vehiculos.BlankFragmentVehicles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBottomTest {

    @Test
    public void startShowsVehiclesFirstSwitchesTabsAndStartsTheAlertService() {
        MainActivityBottom activity = Robolectric.buildActivity(MainActivityBottom.class).setup().get();

        assertTrue(shown(activity) instanceof BlankFragmentVehicles);
        // getNextStartedService returns the first service intent that the activity started during
        // setup, and this must be the alert check.
        assertEquals(ServiceAlerts.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // Each selection runs the same listener a tap would. The isShown checks show that the new
        // fragment's layout is attached, not only that the fragment object exists.
        navigation.setSelectedItemId(R.id.navigation_dashboard);
        assertTrue(shown(activity) instanceof BlankFragmentSaveLocation);
        assertTrue(activity.findViewById(R.id.btn_save_loca).isShown());
        navigation.setSelectedItemId(R.id.navigation_notifications);
        assertTrue(shown(activity) instanceof BlankFragmentShowLocation);
        assertTrue(activity.findViewById(R.id.btn_show_location).isShown());
        navigation.setSelectedItemId(R.id.navigation_add);
        assertTrue(shown(activity) instanceof BlankFragment);
        assertTrue(activity.findViewById(R.id.cmpoMatriculaVehiculo).isShown());
        navigation.setSelectedItemId(R.id.navigation_home);
        assertTrue(shown(activity) instanceof BlankFragmentVehicles);
        assertTrue(activity.findViewById(R.id.recViewVehicles).isShown());
    }

    /**
     * Idles the main looper first, because a committed fragment transaction is posted to the
     * looper rather than applied at once.
     */
    private static Fragment shown(MainActivityBottom activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
