/*
 * Tests the level picker and a level of the test, reusing AjedrezTest's dialog and drawable
 * helpers. Passed levels are seeded straight into RegistroResultados as tiempoRealizado keys, and
 * whether a rewarded ad loads is set through RewardedAd.setAdAvailableForTests, which loads one
 * only when true. Levels are played by reading each sum off the screen and typing answers.
 */
package com.acme.braingames;

import static com.acme.braingames.AjedrezTest.dialogo;
import static com.acme.braingames.AjedrezTest.pulsar;
import static com.acme.braingames.AjedrezTest.recurso;
import static com.acme.braingames.MainActivityTest.siguiente;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 6 to 8: the level picker, the rewarded-ad gate and a level of the test. */
@RunWith(RobolectricTestRunner.class)
public class TestDefinitivoTest {

    SharedPreferences registro = RuntimeEnvironment.getApplication()
            .getSharedPreferences("RegistroResultados", Context.MODE_PRIVATE);

    /**
     * The ad flag is static, so it is cleared after each test instead of leaking into the next.
     */
    @After
    public void sinAnuncios() {
        RewardedAd.setAdAvailableForTests(false);
    }

    static NivelesTestDefinitivo abrirNiveles() {
        MainActivity menu = MainActivityTest.abrirDesdeLanzador();
        menu.findViewById(R.id.boton_test).performClick();
        return siguiente(menu, NivelesTestDefinitivo.class);
    }

    static TextView celda(NivelesTestDefinitivo niveles, int nivel) {
        return niveles.findViewById(R.id.tabla).findViewWithTag("prob_" + nivel);
    }

    static void responder(TestDefinitivo test, String respuesta) {
        ((EditText) test.findViewById(R.id.respuesta)).setText(respuesta);
        test.findViewById(R.id.comprobar).performClick();
    }

    /** The right answer to the sum that the level shows, "a + b". */
    static String suma(TestDefinitivo test) {
        // The question reads "a + b"; the plus is escaped because split takes a regex, so "7 + 12"
        // gives 7 and 12 and the answer "19".
        String[] terminos = ((TextView) test.findViewById(R.id.pregunta)).getText().toString().split(" \\+ ");
        return "" + (Integer.parseInt(terminos[0]) + Integer.parseInt(terminos[1]));
    }

    /**
     * Marks levels 1 to niveles as passed; for 3 it stores 00:11, 00:12 and 00:13, each five
     * characters long.
     */
    void realizados(int niveles) {
        for (int n = 1; n <= niveles; n++) {
            registro.edit().putString("tiempoRealizado" + n, "00:1" + n).commit();
        }
    }

    @Test
    public void unNivelSuperadoGuardaSuTiempoYElSelectorLoMuestraEnVerde() {
        NivelesTestDefinitivo niveles = abrirNiveles();
        // An unplayed level shows "..." until it has a time.
        assertEquals("...", celda(niveles, 2).getText().toString());
        celda(niveles, 2).performClick();
        TestDefinitivo test = siguiente(niveles, TestDefinitivo.class);
        assertEquals(2, test.nivel);

        // Twenty seconds are idled first so the clock reads a nonzero time; five right answers
        // then finish the level, which asks five sums.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        for (int n = 0; n < 5; n++) {
            responder(test, suma(test));
        }
        String tiempo = ((TextView) test.findViewById(R.id.crono)).getText().toString();
        assertEquals(tiempo, registro.getString("tiempoRealizado2", null));
        pulsar(dialogo(test.getString(R.string.felicidades)), AlertDialog.BUTTON_POSITIVE);

        // Back in the picker the passed level shows its time with the bee badge and the green
        // frame.
        TextView hecho = celda(siguiente(test, NivelesTestDefinitivo.class), 2);
        assertEquals(tiempo, hecho.getText().toString());
        assertEquals(R.drawable.abeja, recurso(hecho.getCompoundDrawables()[0]));
        assertEquals(R.drawable.marco_verde, recurso(hecho.getBackground()));
    }

    @Test
    public void unaRespuestaErroneaOVaciaDaFalloYSigueEnLaMismaSuma() {
        NivelesTestDefinitivo niveles = abrirNiveles();
        celda(niveles, 1).performClick();
        TestDefinitivo test = siguiente(niveles, TestDefinitivo.class);
        TextView pregunta = test.findViewById(R.id.pregunta);
        String primera = pregunta.getText().toString();

        // Appending a 1 to the right sum always makes it wrong, e.g. 19 becomes 191; an empty
        // answer fails too, and the same question stays after both.
        responder(test, suma(test) + "1");
        pulsar(dialogo(test.getString(R.string.fallo)), AlertDialog.BUTTON_POSITIVE);
        responder(test, "");
        pulsar(dialogo(test.getString(R.string.fallo)), AlertDialog.BUTTON_POSITIVE);
        assertEquals(primera, pregunta.getText().toString());

        // Back returns to the picker without saving a time.
        test.onBackPressed();
        siguiente(test, NivelesTestDefinitivo.class);
        assertNull(registro.getString("tiempoRealizado1", null));
    }

    @Test
    public void unResultadoDeMasDeCincoCaracteresVaEnRojo() {
        // 1:02:03 has seven characters, so the picker shows it with the question-head badge and
        // the red frame.
        registro.edit().putString("tiempoRealizado1", "1:02:03").commit();
        TextView celda = celda(abrirNiveles(), 1);
        assertEquals("1:02:03", celda.getText().toString());
        assertEquals(R.drawable.cabeza_interrogante, recurso(celda.getCompoundDrawables()[0]));
        assertEquals(R.drawable.marco_rojo, recurso(celda.getBackground()));
    }

    @Test
    public void conTresNivelesSinAnuncioListoSeAvisaYNoSeEmpieza() {
        realizados(3);
        NivelesTestDefinitivo niveles = abrirNiveles();
        // With three levels passed, level 4 first asks about an ad; answering no starts nothing.
        celda(niveles, 4).performClick();
        pulsar(dialogo(niveles.getString(R.string.indicador_anuncio)), AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(niveles).getNextStartedActivity());

        celda(niveles, 4).performClick();
        // Yes with no ad available only shows the ad error toast, and no level starts.
        pulsar(dialogo(niveles.getString(R.string.indicador_anuncio)), AlertDialog.BUTTON_POSITIVE);
        assertEquals(niveles.getString(R.string.error_anuncio), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(niveles).getNextStartedActivity());
    }

    @Test
    public void conTresNivelesUnAnuncioVistoEmpiezaElNivel() {
        realizados(3);
        // With an ad available it loads, show gives the reward at once, and level 5 starts.
        RewardedAd.setAdAvailableForTests(true);
        NivelesTestDefinitivo niveles = abrirNiveles();
        celda(niveles, 5).performClick();
        pulsar(dialogo(niveles.getString(R.string.indicador_anuncio)), AlertDialog.BUTTON_POSITIVE);
        assertEquals(5, siguiente(niveles, TestDefinitivo.class).nivel);
    }

    @Test
    public void conDosNivelesNoHayAnuncio() {
        // Two passed levels bring no ad prompt: level 3 starts on the first tap.
        realizados(2);
        NivelesTestDefinitivo niveles = abrirNiveles();
        celda(niveles, 3).performClick();
        assertEquals(3, siguiente(niveles, TestDefinitivo.class).nivel);
    }
}
