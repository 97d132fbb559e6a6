/*
 * Drives the chess screens end to end under Robolectric: each test starts at the launcher's main
 * menu, opens the problems menu and often problem 1's board, then acts by clicks and checks views,
 * dialogs and the RegistroResultados preferences. Helpers chain: abrirMenu feeds abrirProblema1,
 * colocar uses casilla, and pulsar takes the dialog that dialogo returns. Time passes only by
 * idling the main looper, which is what lets the board's chronometer tick. Density is pinned to
 * xxhdpi, so the pixel widths asserted in the lens tests stay fixed.
 */
package com.acme.braingames;

import static com.acme.braingames.MainActivityTest.siguiente;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Jobs 2 to 5 and 9: the problems menu, the board, its size, leaving it and its banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class AjedrezTest {

    // Target squares of problem 1 in res/raw/datos_tablero.xml, as "rowcol".
    static final String CABALLO = "65", ALFIL = "10", TORRE = "36", DAMA = "13", REY = "66";

    /**
     * Same preferences file the screens read and write; Robolectric builds a fresh application for
     * each test, so it starts empty and what a test puts here holds only for that test.
     */
    SharedPreferences registro = RuntimeEnvironment.getApplication()
            .getSharedPreferences("RegistroResultados", Context.MODE_PRIVATE);

    static MenuAjedrez abrirMenu() {
        MainActivity menu = MainActivityTest.abrirDesdeLanzador();
        menu.findViewById(R.id.boton_ajedrez).performClick();
        return siguiente(menu, MenuAjedrez.class);
    }

    /**
     * Opens problem 1 and checks that the board got 1 as its semilla extra, the problem whose
     * targets CABALLO to REY name.
     */
    static Tablero abrirProblema1() {
        MenuAjedrez menu = abrirMenu();
        menu.findViewById(R.id.tabla).findViewWithTag("prob_1").performClick();
        Tablero tablero = siguiente(menu, Tablero.class);
        assertEquals(1, tablero.getIntent().getIntExtra("semilla", 0));
        return tablero;
    }

    static View casilla(Tablero tablero, String coordenada) {
        return tablero.findViewById(R.id.grid_tablero).findViewWithTag(coordenada);
    }

    /**
     * Selects the piece by tapping it, then taps the square to place it there.
     */
    static void colocar(Tablero tablero, int pieza, String coordenada) {
        tablero.findViewById(pieza).performClick();
        casilla(tablero, coordenada).performClick();
    }

    /**
     * Robolectric records which resource each drawable came from, so icons are compared by
     * resource id rather than by pixels.
     */
    static int recurso(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Takes the latest alert dialog and fails unless it is still showing with exactly this
     * message.
     */
    static AlertDialog dialogo(String mensaje) {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        assertEquals(mensaje, shadowOf(dialogo).getMessage().toString());
        return dialogo;
    }

    /**
     * Dialog button clicks reach their listener through a message on the main looper, so the
     * looper is drained before the caller checks what the listener did.
     */
    static void pulsar(AlertDialog dialogo, int boton) {
        dialogo.getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void elMenuMuestraCadaTiempoConSuInsigniaYAbreElProblema() {
        registro.edit().putString("tiempoEmpleado1", "00:29").putString("tiempoEmpleado2", "00:30")
                .putString("tiempoEmpleado3", "01:00").putString("tiempoEmpleado4", "01:30")
                .putString("tiempoEmpleado5", "02:00").putString("tiempoEmpleado6", "1:02:03").commit();
        MenuAjedrez menu = abrirMenu();
        View tabla = menu.findViewById(R.id.tabla);
        int[] insignias = {R.drawable.rey, R.drawable.dama, R.drawable.torre, R.drawable.caballo};
        // Cells 1 to 4 get king, queen, rook and knight badges in turn; only 00:29 gets the gold
        // background, so 00:30 already gets green.
        for (int n = 1; n <= 4; n++) {
            TextView celda = tabla.findViewWithTag("prob_" + n);
            assertEquals(insignias[n - 1], recurso(celda.getCompoundDrawables()[0]));
            int color = menu.getResources().getColor(n == 1 ? R.color.colorOro : R.color.colorVerde2);
            assertEquals(color, ((ColorDrawable) celda.getBackground()).getColor());
        }
        // 02:00 and the hour-long 1:02:03 are shown as text with no badge.
        TextView dosMinutos = tabla.findViewWithTag("prob_5");
        assertEquals("02:00", dosMinutos.getText().toString());
        assertNull(dosMinutos.getCompoundDrawables()[0]);
        TextView unaHora = tabla.findViewWithTag("prob_6");
        assertEquals("1:02:03", unaHora.getText().toString());
        assertNull(unaHora.getCompoundDrawables()[0]);

        // One tap shows the instructions and swaps the end icon for the collapse arrow; a second
        // hides them as GONE.
        View instrucciones = menu.findViewById(R.id.instrucciones);
        TextView mostrar = menu.findViewById(R.id.mostrar_instrucciones);
        mostrar.performClick();
        assertEquals(View.VISIBLE, instrucciones.getVisibility());
        assertEquals(R.drawable.arrow_collapse_vertical, recurso(mostrar.getCompoundDrawables()[2]));
        mostrar.performClick();
        assertEquals(View.GONE, instrucciones.getVisibility());

        tabla.findViewWithTag("prob_4").performClick();
        assertEquals(4, siguiente(menu, Tablero.class).semilla);
    }

    @Test
    public void resolverElProblemaGuardaSuTiempoYSalirLoMuestraEnElMenu() {
        Tablero tablero = abrirProblema1();
        assertEquals(R.drawable.n1_black, recurso(((ImageView) casilla(tablero, "03")).getDrawable()));
        assertEquals(R.drawable.pos_pieza_black, recurso(((ImageView) casilla(tablero, ALFIL)).getDrawable()));

        // Forty-five seconds are idled before solving, so the clock shows a nonzero time for the
        // saved value to match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        // With the king placed last on its target the success dialog appears and that square shows
        // the king.
        colocar(tablero, R.id.caballo, CABALLO);
        colocar(tablero, R.id.alfil, ALFIL);
        colocar(tablero, R.id.torre, TORRE);
        colocar(tablero, R.id.dama, DAMA);
        colocar(tablero, R.id.rey, REY);
        assertEquals(R.drawable.chess_king, recurso(((ImageView) casilla(tablero, REY)).getDrawable()));
        AlertDialog felicidades = dialogo(tablero.getString(R.string.felicidades));
        // The stored time is the clock's text at solving, and five more idle seconds leave it
        // unchanged, so the clock stopped there.
        String tiempo = ((TextView) tablero.findViewById(R.id.crono)).getText().toString();
        assertEquals(tiempo, registro.getString("tiempoEmpleado1", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(tiempo, ((TextView) tablero.findViewById(R.id.crono)).getText().toString());

        // Leaving through the dialog opens the menu, whose cell 1 shows that time with the queen
        // badge.
        pulsar(felicidades, AlertDialog.BUTTON_POSITIVE);
        TextView celda = siguiente(tablero, MenuAjedrez.class).findViewById(R.id.tabla).findViewWithTag("prob_1");
        assertEquals(tiempo, celda.getText().toString());
        assertEquals(R.drawable.dama, recurso(celda.getCompoundDrawables()[0]));
    }

    @Test
    public void unaPiezaMalColocadaDaFalloYSePuedeRetirar() {
        Tablero tablero = abrirProblema1();
        ImageView rey = tablero.findViewById(R.id.rey);
        // A tapped piece is selected, seen as the accent colour on its background; tapping square
        // 00 then leaves the king visible, so it was not placed there.
        rey.performClick();
        assertEquals(tablero.getResources().getColor(R.color.colorAccent),
                ((ColorDrawable) rey.getBackground()).getColor());
        casilla(tablero, "00").performClick();
        assertEquals(View.VISIBLE, rey.getVisibility());

        // Queen and king are swapped, so every piece is placed yet wrongly: the fail dialog
        // appears and no time is stored.
        colocar(tablero, R.id.caballo, CABALLO);
        colocar(tablero, R.id.alfil, ALFIL);
        colocar(tablero, R.id.torre, TORRE);
        colocar(tablero, R.id.dama, REY);
        colocar(tablero, R.id.rey, DAMA);
        assertEquals(View.INVISIBLE, rey.getVisibility());
        pulsar(dialogo(tablero.getString(R.string.fallo)), AlertDialog.BUTTON_POSITIVE);
        assertNull(registro.getString("tiempoEmpleado1", null));

        // Tapping an occupied square takes its piece back: the queen shows again and the square
        // returns to its empty image.
        casilla(tablero, REY).performClick();
        assertEquals(View.VISIBLE, tablero.findViewById(R.id.dama).getVisibility());
        assertEquals(R.drawable.pos_pieza, recurso(((ImageView) casilla(tablero, REY)).getDrawable()));
    }

    @Test
    public void lasLupasCambianElEscaqueYElSiguienteTableroLoConserva() {
        Tablero tablero = abrirProblema1();
        // One minus press gives 58 px squares and two plus presses after it 62 px, which is saved
        // as medidaEscaque and kept by problem 2's board after leaving.
        tablero.findViewById(R.id.lupa_menos).performClick();
        assertEquals(58, casilla(tablero, "00").getLayoutParams().width);
        tablero.findViewById(R.id.lupa_mas).performClick();
        tablero.findViewById(R.id.lupa_mas).performClick();
        assertEquals(62, registro.getInt("medidaEscaque", 0));
        assertEquals(66, tablero.findViewById(R.id.rey).getLayoutParams().width);

        tablero.findViewById(R.id.salir).performClick();
        MenuAjedrez menu = siguiente(tablero, MenuAjedrez.class);
        menu.findViewById(R.id.tabla).findViewWithTag("prob_2").performClick();
        assertEquals(62, casilla(siguiente(menu, Tablero.class), "77").getLayoutParams().width);
    }

    @Test
    public void lasLupasSeDetienenEnSusLimites() {
        // Starting from a stored 14, two minus presses stop at 12 instead of going lower.
        registro.edit().putInt("medidaEscaque", 14).commit();
        Tablero tablero = abrirProblema1();
        tablero.findViewById(R.id.lupa_menos).performClick();
        tablero.findViewById(R.id.lupa_menos).performClick();
        assertEquals(12, tablero.medidaEscaque);

        // One below the upper bound, a plus press that would pass it is refused and the value
        // stays.
        tablero.medidaEscaque = tablero.maximoLadoEscaque - 1;
        tablero.findViewById(R.id.lupa_mas).performClick();
        assertEquals(tablero.maximoLadoEscaque - 1, tablero.medidaEscaque);
    }

    @Test
    public void atrasDejaElTableroSinGuardarTiempo() {
        // Back opens the menu with problem 1 still showing the start label, as no time was stored.
        Tablero tablero = abrirProblema1();
        tablero.onBackPressed();
        assertTrue(tablero.isFinishing());
        TextView celda = siguiente(tablero, MenuAjedrez.class).findViewById(R.id.tabla).findViewWithTag("prob_1");
        assertEquals(tablero.getString(R.string.iniciar), celda.getText().toString());
    }

    @Test
    public void elTableroCargaSuBanner() {
        // AdView here extends TextView and sets its text in loadAd, so non-empty text shows the
        // board loaded its banner.
        TextView banner = abrirProblema1().findViewById(R.id.adView1);
        assertFalse(banner.getText().toString().isEmpty());
    }
}
