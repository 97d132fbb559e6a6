package com.acme.braingames;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

/**
 * One level of the test: five sums shown one at a time against the clock; the clock time of a
 * passed level is stored for the level picker.
 */
public class TestDefinitivo extends AppCompatActivity
{
	int nivel = 0;
	int suma = 0;
	int sumasAcertadas = 0;
	/**
	 * Right answers needed to pass the level; a wrong answer never lowers the count.
	 */
	int totalSumas = 5;
	Random aleatorio;

	@Override
	public void onBackPressed()
	{
		// Back saves no time; only the fifth right answer reaches grabarResultados.
		finalizarTest();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_definitivo);

		Intent i = getIntent();
		// The level must be 1 or more: mostrarSiguienteSuma asks nextInt for ten times it, and
		// nextInt(0) throws.
		nivel = i.getIntExtra("nivel", 0);
		// Seeded with the level, so each level always asks the same sums.
		aleatorio = new Random(nivel);
		mostrarSiguienteSuma();

		Chronometer cronometro = findViewById(R.id.crono);
		cronometro.start();

		Button comprobar = findViewById(R.id.comprobar);
		comprobar.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				comprobarRespuesta();
			}
		});
	}

	private void mostrarSiguienteSuma()
	{
		// Both terms run from 1 to 10 times the level, so the sums grow with it.
		int a = aleatorio.nextInt(10 * nivel) + 1;
		// At level 2, a and b each run from 1 to 20, so the sum runs from 2 to 40.
		int b = aleatorio.nextInt(10 * nivel) + 1;
		suma = a + b;

		TextView pregunta = findViewById(R.id.pregunta);
		pregunta.setText(a + " + " + b);
	}

	private void comprobarRespuesta()
	{
		EditText respuesta = findViewById(R.id.respuesta);

		// Compared as text, so an empty field is simply a wrong answer.
		if (!respuesta.getText().toString().equals("" + suma))
		{
			// This dialog only closes; the same sum stays and the clock keeps running.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(TestDefinitivo.this);
			alertDialog.setPositiveButton(getResources().getString(R.string.continuar),
							new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});

			alertDialog.setMessage(getResources().getString(R.string.fallo));
			alertDialog.create();
			alertDialog.show();
			return;
		}

		respuesta.setText("");
		sumasAcertadas++;

		if (sumasAcertadas < totalSumas)
		{
			mostrarSiguienteSuma();
			return;
		}

		// Stopped before saving, so the stored time matches the one left on screen.
		Chronometer cronometro = findViewById(R.id.crono);
		cronometro.stop();

		grabarResultados();

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(TestDefinitivo.this);
		alertDialog.setPositiveButton(getResources().getString(R.string.salir),
						new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				finalizarTest();
			}
		});

		alertDialog.setMessage(getResources().getString(R.string.felicidades));
		alertDialog.create();
		alertDialog.show();
	}

	private void finalizarTest()
	{
		// The picker finished itself when it started this level, so it is started again.
		Intent niveles = new Intent(this, NivelesTestDefinitivo.class);
		startActivity(niveles);
		finish();
	}

	private void grabarResultados()
	{
		Chronometer cronometro = findViewById(R.id.crono);
		// The clock's own text: MM:SS, or H:MM:SS past an hour.
		String tiempoRealizado = cronometro.getText().toString();

		SharedPreferences settings = getSharedPreferences("RegistroResultados", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// One key per level, such as tiempoRealizado2; each later pass overwrites it.
		editor.putString("tiempoRealizado"+nivel, tiempoRealizado);
		// commit writes at once, so the picker started next reads the new time.
		editor.commit();
	}
}
