/*
 * Helpers that walk the app's screens as a user would, plus one test of the main menu's two
 * buttons: abrirDesdeLanzador starts from the launcher's intent, and siguiente follows each
 * startActivity to the activity it names and brings that up.
 */
package com.acme.braingames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the activity that the launcher's intent names, as the launcher does. */
    static MainActivity abrirDesdeLanzador() {
        Context app = RuntimeEnvironment.getApplication();
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the launcher intent names any activity other than MainActivity.
        assertEquals(MainActivity.class.getName(), lanzador.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, lanzador).setup().get();
    }

    /** The activity that the given one started last, created and shown. */
    static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        // Takes the next started intent off the queue, so each start can be followed once.
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        // Built from that intent so extras such as nivel and semilla reach it; setup runs it to
        // resumed.
        T activity = Robolectric.buildActivity(clase, intent).setup().get();
        // Robolectric leaves the window hidden to its views, and a hidden Chronometer does not tick.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        return activity;
    }

    @Test
    public void cadaBotonAbreSuPantallaYAtrasVuelveAlMenu() {
        MainActivity menu = abrirDesdeLanzador();
        assertTrue(menu.getSupportActionBar().isShowing());

        menu.findViewById(R.id.boton_ajedrez).performClick();
        // The menu finishes as it opens a screen, and back from each screen must start
        // MainActivity again.
        assertTrue(menu.isFinishing());
        MenuAjedrez ajedrez = siguiente(menu, MenuAjedrez.class);
        ajedrez.onBackPressed();
        siguiente(ajedrez, MainActivity.class);

        menu = abrirDesdeLanzador();
        menu.findViewById(R.id.boton_test).performClick();
        NivelesTestDefinitivo niveles = siguiente(menu, NivelesTestDefinitivo.class);
        niveles.onBackPressed();
        siguiente(niveles, MainActivity.class);
    }
}
