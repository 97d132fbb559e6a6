/*
 * Runs one board puzzle: an 8x8 grid is drawn from a 64-character string read from the raw XML
 * resource, number tiles are shown, and the squares holding piece letters become marked target
 * squares. The player taps a piece in the palette to select it, then taps a target square to place
 * it or taps an occupied target to take it back. Placement, removal and the final check share the
 * selection and the target and placed coordinate strings. When all five palette images are hidden,
 * the placed coordinates are compared with the targets. On success the chronometer is stopped and
 * its text is saved per puzzle in the same preferences file that keeps the square size.
 */
package com.acme.braingames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Chronometer;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class Tablero extends AppCompatActivity
{
	/**
	 * Board cells indexed [row][column], created in crearMatricesElementos; each cell carries its
	 * coordinate as a two-digit tag.
	 */
	ImageView[][] tablaElementos = new ImageView[8][8];
	/**
	 * Letter of the palette piece chosen for the next placement ("C", "A", "T", "D" or "R"); empty
	 * means nothing is selected, and colocarPieza then places nothing.
	 */
	String piezaSeleccionada = "";
	/**
	 * Puzzle number taken from the launching intent; it picks the XML element "dato_" plus this
	 * number and is part of the saved time key.
	 */
	int semilla = 0;
	/**
	 * Target squares read from the puzzle data, each stored as row digit then column digit, e.g.
	 * row 3 column 5 gives "35"; they stay empty if the data has no such letter.
	 */
	String posCaballo = "";
	String posAlfil = "";
	String posTorre = "";
	String posDama = "";
	String posRey = "";
	/**
	 * Squares where the player has actually put each piece, in the same two-digit form; empty
	 * while the piece is still in the palette.
	 */
	String caballoColocadoEn = "";
	String alfilColocadoEn = "";
	String torreColocadaEn = "";
	String damaColocadaEn = "";
	String reyColocadoEn = "";

	/**
	 * Side of a board square in pixels; the value saved in preferences replaces this default in
	 * onCreate.
	 */
	int medidaEscaque = 60;
	/**
	 * Largest allowed square side, recomputed from the screen size before any zoom click can read
	 * it.
	 */
	int maximoLadoEscaque = 90;
	private AdView mAdView1;

	@Override
	public void onBackPressed()
	{
		// Back leaves through the same path as the exit button and returns to the menu activity.
		finalizarProblema();
	}

	/**
	 * Handles a tap on a board square. Only target squares react. An occupied one is emptied, and
	 * any other target receives the selected piece.
	 */
	private void posicionamientoDePieza(int fila, int columna)
	{
		// Builds the same two-digit key used by the position fields, e.g. row 6 column 2 gives
		// "62"; this only works because both indices stay within 0 to 7.
		String coordenadaPosicion = ""+fila+columna;

		if (coordenadaPosicion.equals(posCaballo) || coordenadaPosicion.equals(posAlfil)
										|| coordenadaPosicion.equals(posTorre) || coordenadaPosicion.equals(posDama)
										|| coordenadaPosicion.equals(posRey) )
		{
			//Quitar elemento del tablero

			if (caballoColocadoEn.equals(coordenadaPosicion)
							|| alfilColocadoEn.equals(coordenadaPosicion)
							|| torreColocadaEn.equals(coordenadaPosicion)
							|| damaColocadaEn.equals(coordenadaPosicion)
							|| reyColocadoEn.equals(coordenadaPosicion) )
			{
				// Each check is separate, but only one placed field can match, because an occupied
				// square always takes this branch and so never receives a second piece.
				if (caballoColocadoEn.equals(coordenadaPosicion))
				{
					caballoColocadoEn = "";
					ImageView imagen_caballo = findViewById(R.id.caballo);
					imagen_caballo.setVisibility(View.VISIBLE);
				}

				if (alfilColocadoEn.equals(coordenadaPosicion))
				{
					alfilColocadoEn = "";
					ImageView imagen_alfil = findViewById(R.id.alfil);
					imagen_alfil.setVisibility(View.VISIBLE);
				}

				if (torreColocadaEn.equals(coordenadaPosicion))
				{
					torreColocadaEn = "";
					ImageView imagen_torre = findViewById(R.id.torre);
					imagen_torre.setVisibility(View.VISIBLE);
				}

				if (damaColocadaEn.equals(coordenadaPosicion))
				{
					damaColocadaEn = "";
					ImageView imagen_dama = findViewById(R.id.dama);
					imagen_dama.setVisibility(View.VISIBLE);
				}

				if (reyColocadoEn.equals(coordenadaPosicion))
				{
					reyColocadoEn = "";
					ImageView imagen_rey = findViewById(R.id.rey);
					imagen_rey.setVisibility(View.VISIBLE);
				}

				// An even row plus column sum is a light square, matching the colouring in
				// crearMatricesElementos; e.g. (2,4) sums to 6 and gets the light marker back.
				if (((fila + columna) % 2) == 0)
				{
					tablaElementos[fila][columna].setImageResource(R.drawable.pos_pieza);
				}
				else
				{
					tablaElementos[fila][columna].setImageResource(R.drawable.pos_pieza_black);
				}

				// Removing a piece also clears any pending selection, so a selected piece must be
				// chosen again before it can be placed.
				vaciarSeleccion();
				piezaSeleccionada = "";

				return;
			}

			//Colocar elemento en el tablero

			colocarPieza(fila, columna);

			// Runs after every tap on an empty target, even when nothing was selected; the check
			// only goes further once all five palette images are hidden.
			comprobarFinal();
		}
	}

	/**
	 * Draws the selected piece on the square, records its placed position, hides its palette image
	 * and clears the selection. An unknown or empty selection matches no case and changes nothing.
	 */
	private void  colocarPieza(int fila, int columna)
	{
		ImageView imagen_caballo = findViewById(R.id.caballo);

		switch(piezaSeleccionada)
		{
			case "C":
				caballoColocadoEn = ""+fila+columna;

				// The light or dark piece image is chosen with the same even-sum rule as the board
				// squares.
				if (((fila+columna) % 2) == 0)
				{
					tablaElementos[fila][columna].setImageResource(R.drawable.chess_knight);
				}
				else {
					tablaElementos[fila][columna].setImageResource(R.drawable.chess_knight_black);
				}

				imagen_caballo.setVisibility(View.INVISIBLE);

				piezaSeleccionada = "";

				break;
			case "A":
				alfilColocadoEn = ""+fila+columna;

				if (((fila+columna) % 2) == 0)
				{
					tablaElementos[fila][columna].setImageResource(R.drawable.chess_bishop);
				}
				else
				{
					tablaElementos[fila][columna].setImageResource(R.drawable.chess_bishop_black);
				}

				ImageView imagen_alfil = findViewById(R.id.alfil);
				imagen_alfil.setVisibility(View.INVISIBLE);
				piezaSeleccionada = "";

				break;
			case "T":
				torreColocadaEn = ""+fila+columna;

				if (((fila+columna) % 2) == 0)
				{
					tablaElementos[fila][columna].setImageResource(R.drawable.chess_rook);
				}
				else
				{
					tablaElementos[fila][columna].setImageResource(R.drawable.chess_rook_black);
				}

				ImageView imagen_torre = findViewById(R.id.torre);
				imagen_torre.setVisibility(View.INVISIBLE);
				piezaSeleccionada = "";

				break;
			case "D":
				damaColocadaEn = ""+fila+columna;

				if (((fila+columna) % 2) == 0)
				{
					tablaElementos[fila][columna].setImageResource(R.drawable.chess_queen);
				}
				else
				{
					tablaElementos[fila][columna].setImageResource(R.drawable.chess_queen_black);
				}

				ImageView imagen_dama = findViewById(R.id.dama);
				imagen_dama.setVisibility(View.INVISIBLE);
				piezaSeleccionada = "";

				break;
			case "R":
				reyColocadoEn = ""+fila+columna;

				if (((fila+columna) % 2) == 0)
				{
					tablaElementos[fila][columna].setImageResource(R.drawable.chess_king);
				}
				else
				{
					tablaElementos[fila][columna].setImageResource(R.drawable.chess_king_black);
				}

				ImageView imagen_rey = findViewById(R.id.rey);
				imagen_rey.setVisibility(View.INVISIBLE);
				piezaSeleccionada = "";

				break;
		}
	}

	/**
	 * Decides the outcome once the palette is empty. A hidden palette image is how a piece counts
	 * as placed, so visibility is the completion signal.
	 */
	private void comprobarFinal()
	{
		ImageView imagen_caballo = findViewById(R.id.caballo);
		ImageView imagen_alfil = findViewById(R.id.alfil);
		ImageView imagen_torre = findViewById(R.id.torre);
		ImageView imagen_dama = findViewById(R.id.dama);
		ImageView imagen_rey = findViewById(R.id.rey);

		if ( imagen_caballo.getVisibility() == View.INVISIBLE
								&& imagen_alfil.getVisibility() == View.INVISIBLE
								&& imagen_torre.getVisibility() == View.INVISIBLE
								&& imagen_dama.getVisibility() == View.INVISIBLE
								&& imagen_rey.getVisibility() == View.INVISIBLE )
		{
			// Success needs all five placed coordinates to equal their targets exactly; one piece
			// on another piece's target is enough to fail.
			if (posCaballo.equals(caballoColocadoEn)
							&& posAlfil.equals(alfilColocadoEn)
							&& posTorre.equals(torreColocadaEn)
							&& posDama.equals(damaColocadaEn)
							&& posRey.equals(reyColocadoEn) )
			{
				// The chronometer is stopped before saving, so the time stored by grabarResultados
				// is the one the player sees.
				Chronometer cronometro = findViewById(R.id.crono);
				cronometro.stop();

				grabarResultados();

				String mensaje = getResources().getString(R.string.felicidades);

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(Tablero.this);
				alertDialog.setPositiveButton(getResources().getString(R.string.salir),
								new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						finalizarProblema();
					}
				});

				// This button only closes the dialog; the board stays as it is with the
				// chronometer stopped.
				alertDialog.setNegativeButton(getResources().getString(R.string.regresar),
								new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});

				alertDialog.setMessage(mensaje);
				alertDialog.create();
				alertDialog.show();
			}
			else {
				// On a wrong arrangement the chronometer keeps running, and the player must take
				// pieces back by tapping their squares to try again.
				String mensaje = getResources().getString(R.string.fallo);

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(Tablero.this);
				alertDialog.setPositiveButton(getResources().getString(R.string.continuar),
								new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});

				alertDialog.setMessage(mensaje);
				alertDialog.create();
				alertDialog.show();

			}
		}
	}

	/**
	 * Takes the shorter screen side, subtracts 16 pixels and divides by 8. For example, 1080 by
	 * 1920 gives (1080 - 16) / 8 = 133.
	 */
	private void calcularDimensionesPantalla()
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;

		int ladoMenorPx;

		if (height < width)
		{
			ladoMenorPx = height;
		}
		else
		{
			ladoMenorPx = width;
		}

		ladoMenorPx -= 16;

		maximoLadoEscaque = (ladoMenorPx / 8 );
	}

	/**
	 * Applies a zoom step. New layout params are set on every cell and on the palette pieces, and
	 * the size is saved so the next puzzle opens at this size.
	 */
	private void cambiarMedidasEscaque(int variacion)
	{
		medidaEscaque += variacion;

		// Palette pieces are always kept 4 pixels larger than a board square.
		redimensionarPiezas();

		for (int i = 0; i < 8; i++)
		{
			for (int j = 0; j < 8; j++)
			{
				GridLayout.LayoutParams layoutParams1 = new GridLayout.LayoutParams();
				layoutParams1.height = medidaEscaque;
				layoutParams1.width = medidaEscaque;
				tablaElementos[i][j].setLayoutParams(layoutParams1);
			}
		}

		// Same preferences file as the saved times; commit writes synchronously before returning.
		SharedPreferences settings = getSharedPreferences("RegistroResultados", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("medidaEscaque", medidaEscaque);
		editor.commit();
	}

	/**
	 * Gives each of the five palette images square layout params of the current square side plus
	 * 4.
	 */
	private void redimensionarPiezas()
	{
		ImageView imagen_rey = findViewById(R.id.rey);
		GridLayout.LayoutParams layoutRey = new GridLayout.LayoutParams();
		layoutRey.height = medidaEscaque + 4;
		layoutRey.width = medidaEscaque + 4;
		imagen_rey.setLayoutParams(layoutRey);

		ImageView imagen_dama = findViewById(R.id.dama);
		GridLayout.LayoutParams layoutDama = new GridLayout.LayoutParams();
		layoutDama.height = medidaEscaque + 4;
		layoutDama.width = medidaEscaque + 4;
		imagen_dama.setLayoutParams(layoutDama);

		ImageView imagen_torre = findViewById(R.id.torre);
		GridLayout.LayoutParams layoutTorre = new GridLayout.LayoutParams();
		layoutTorre.height = medidaEscaque + 4;
		layoutTorre.width = medidaEscaque + 4;
		imagen_torre.setLayoutParams(layoutTorre);

		ImageView imagen_caballo = findViewById(R.id.caballo);
		GridLayout.LayoutParams layoutCaballo = new GridLayout.LayoutParams();
		layoutCaballo.height = medidaEscaque + 4;
		layoutCaballo.width = medidaEscaque + 4;
		imagen_caballo.setLayoutParams(layoutCaballo);

		ImageView imagen_alfil = findViewById(R.id.alfil);
		GridLayout.LayoutParams layoutAlfil = new GridLayout.LayoutParams();
		layoutAlfil.height = medidaEscaque + 4;
		layoutAlfil.width = medidaEscaque + 4;
		imagen_alfil.setLayoutParams(layoutAlfil);
	}

	/**
	 * Resets all five palette backgrounds to the neutral colour; the tap handlers call this first
	 * and then highlight only the piece just chosen.
	 */
	private void vaciarSeleccion()
	{
		ImageView imagen_rey = findViewById(R.id.rey);
		imagen_rey.setBackgroundColor(getResources().getColor(R.color.colorMarfil));
		ImageView imagen_dama = findViewById(R.id.dama);
		imagen_dama.setBackgroundColor(getResources().getColor(R.color.colorMarfil));
		ImageView imagen_torre = findViewById(R.id.torre);
		imagen_torre.setBackgroundColor(getResources().getColor(R.color.colorMarfil));
		ImageView imagen_caballo = findViewById(R.id.caballo);
		imagen_caballo.setBackgroundColor(getResources().getColor(R.color.colorMarfil));
		ImageView imagen_alfil = findViewById(R.id.alfil);
		imagen_alfil.setBackgroundColor(getResources().getColor(R.color.colorMarfil));
	}

	//Al entrar dibujar el tablero y crear las matrices de elementos
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The saved square size is read before the board is built, because crearMatricesElementos
		// uses it for every cell.
		SharedPreferences settings = getSharedPreferences("RegistroResultados", MODE_PRIVATE);
		medidaEscaque =  settings.getInt("medidaEscaque", 60);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablero);

		// Starts the ad SDK and loads the banner; the completion callback does nothing, so the
		// puzzle setup does not wait for it.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) { }
		});

		mAdView1 = findViewById(R.id.adView1);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		mAdView1.loadAd(adRequest1);

		//Calcular dimensiones de la pantalla del teléfono
		calcularDimensionesPantalla();

		//Crear las matrices de elementos
		crearMatricesElementos();

		//Recoger semilla {definida como id del dato a cargar}
		Intent i = getIntent();
		// With no extra the puzzle number is 0, which loads element "dato_0".
		semilla = i.getIntExtra("semilla", 0);

		// The cells must already exist, because crearTablero draws into them. Only parsing and
		// reading failures are caught here, and they leave plain squares with no targets.
		try
		{
			crearTablero();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}

		// Sizes the palette pieces from the loaded square size.
		redimensionarPiezas();

		Chronometer cronometro = findViewById(R.id.crono);
		cronometro.start();

		ImageView lupa_menos = findViewById(R.id.lupa_menos);
		lupa_menos.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Steps are 2 pixels. From the default 60, shrinking stops at 12, because 14
				// passes this test and 12 does not.
				if (medidaEscaque > 13)
				{
					cambiarMedidasEscaque(-2);
				}
			}
		});

		ImageView lupa_mas = findViewById(R.id.lupa_mas);
		lupa_mas.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Growth also uses 2-pixel steps. With a maximum of 133, an even size stops at
				// 132, since 132 is not below 132.
				if (medidaEscaque < maximoLadoEscaque - 1 )
				{
					cambiarMedidasEscaque(2);
				}
			}
		});

		ImageView salir = findViewById(R.id.salir);
		salir.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finalizarProblema();
			}
		});

		final ImageView imagen_rey = findViewById(R.id.rey);
		imagen_rey.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				vaciarSeleccion();
				// Tapping the selected piece again deselects it. This compares references, so it
				// relies on the field only ever holding these same string literals.
				if (piezaSeleccionada == "R")
				{
					piezaSeleccionada ="";
				}
				else
				{
					imagen_rey.setBackgroundColor(getResources().getColor(R.color.colorAccent));
					piezaSeleccionada = "R";
				}
			}
		});

		final ImageView imagen_dama = findViewById(R.id.dama);
		imagen_dama.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				vaciarSeleccion();
				if (piezaSeleccionada == "D")
				{
					piezaSeleccionada ="";
				}
				else
				{
					imagen_dama.setBackgroundColor(getResources().getColor(R.color.colorAccent));
					piezaSeleccionada = "D";
				}
			}
		});

		final ImageView imagen_torre = findViewById(R.id.torre);
		imagen_torre.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				vaciarSeleccion();
				if (piezaSeleccionada == "T")
				{
					piezaSeleccionada ="";
				}
				else
				{
					imagen_torre.setBackgroundColor(getResources().getColor(R.color.colorAccent));
					piezaSeleccionada = "T";
				}
			}
		});

		final ImageView imagen_caballo = findViewById(R.id.caballo);
		imagen_caballo.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				vaciarSeleccion();
				if (piezaSeleccionada == "C")
				{
					piezaSeleccionada ="";
				}
				else
				{
					imagen_caballo.setBackgroundColor(getResources().getColor(R.color.colorAccent));
					piezaSeleccionada = "C";
				}
			}
		});

		final ImageView imagen_alfil = findViewById(R.id.alfil);
		imagen_alfil.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				vaciarSeleccion();
				if (piezaSeleccionada == "A")
				{
					piezaSeleccionada ="";
				}
				else
				{
					imagen_alfil.setBackgroundColor(getResources().getColor(R.color.colorAccent));
					piezaSeleccionada = "A";
				}
			}
		});
	}

	/**
	 * Shared click handler for board cells. The stored context is not read; clicks go to the
	 * enclosing activity's placement logic.
	 */
	class ViewsOnClickListener implements View.OnClickListener
	{
		Context context;

		public ViewsOnClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v)
		{
			// The tag is the two-digit coordinate set at creation, e.g. "47" becomes row 4, column
			// 7.
			String coordenadas = ""+v.getTag();
			int fila = Integer.parseInt(coordenadas.substring(0,1));
			int columna = Integer.parseInt(coordenadas.substring(1,2));
			posicionamientoDePieza(fila, columna);
		}
	}

	/**
	 * Reads the puzzle string for the current number and draws it row by row. The first 64
	 * characters map to rows 0 to 7 and columns 0 to 7, with "-" meaning a plain square.
	 */
	private void crearTablero() throws IOException, SAXException, ParserConfigurationException
	{
		String identificadorXML = "dato_"+semilla;
		DocumentBuilderFactory dBFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = dBFactory.newDocumentBuilder();
		Document document;
		// The raw resource stream is closed by try-with-resources even if parsing fails.
		try (InputStream inputStream = getResources().openRawResource(R.raw.datos_tablero))
		{
			document = dBuilder.parse(inputStream, null);
		}

		// Uses the first element with that tag name. If there is none, item(0) is null and the
		// next line throws, which none of the catch blocks in onCreate handle.
		Element element = (Element) document.getElementsByTagName(identificadorXML).item(0);
		String cadenaDatos = element.getTextContent();

		int color;
		int k = 0;
		for(int i = 0; i < 8; i++)
		{
			for (int j = 0; j < 8; j++)
			{
				// Character k is cell (i, j) with k = i * 8 + j, e.g. k = 10 is row 1, column 2; a
				// string shorter than 64 characters throws here.
				String valorElemento = cadenaDatos.substring(k,k+1);

				// Flag 1 marks a light square (even row plus column), which selects the light
				// image set.
				if (((i+j) % 2) == 0)
				{
					color = 1;
				}
				else
				{
					color = 0;
				}

				if (!valorElemento.equals("-"))
				{
					colocarElementoEnTablero(valorElemento, color == 1,i,j);
				}
				k++;
			}
		}
	}

	/**
	 * Draws one puzzle character: digits 0 to 5 become number tiles, and any other character
	 * becomes a target marker.
	 */
	private void colocarElementoEnTablero(String valor, boolean color, int i, int j)
	{
		switch(valor)
		{
			case "1":
				if (color)
				{
					tablaElementos[i][j].setImageResource(R.drawable.n1);
				}
				else
				{
					tablaElementos[i][j].setImageResource(R.drawable.n1_black);
				}
				break;

			case "2":
				if (color)
				{
					tablaElementos[i][j].setImageResource(R.drawable.n2);
				}
				else
				{
					tablaElementos[i][j].setImageResource(R.drawable.n2_black);
				}
				break;
			case "3":
				if (color)
				{
					tablaElementos[i][j].setImageResource(R.drawable.n3);
				}
				else
				{
					tablaElementos[i][j].setImageResource(R.drawable.n3_black);
				}
				break;
			case "4":
				if (color)
				{
					tablaElementos[i][j].setImageResource(R.drawable.n4);
				}
				else
				{
					tablaElementos[i][j].setImageResource(R.drawable.n4_black);
				}
				break;
			case "5":
				if (color)
				{
					tablaElementos[i][j].setImageResource(R.drawable.n5);
				}
				else
				{
					tablaElementos[i][j].setImageResource(R.drawable.n5_black);
				}
				break;
			case "0":
				if (color)
				{
					tablaElementos[i][j].setImageResource(R.drawable.n0);
				}
				else
				{
					tablaElementos[i][j].setImageResource(R.drawable.n0_black);
				}
				break;
			// Any unlisted character draws a target marker, but only the five piece letters record
			// a position. Other characters give a marker that taps ignore.
			default:
				if (color)
				{
					tablaElementos[i][j].setImageResource(R.drawable.pos_pieza);
				}
				else
				{
					tablaElementos[i][j].setImageResource(R.drawable.pos_pieza_black);
				}

				// A letter appearing twice keeps only the later square, because the string is read
				// in row order.
				switch (valor)
				{
					case "C":
						posCaballo = ""+i+j;
						break;

					case "A":
						posAlfil = ""+i+j;
						break;

					case "T":
						posTorre = ""+i+j;
						break;

					case "D":
						posDama = ""+i+j;
						break;

					case "R":
						posRey = ""+i+j;
						break;
				}

				break;
		}
	}

	/**
	 * Creates the 64 cells, adds them to the grid row by row, colours them as a checkerboard, tags
	 * them with their coordinates and gives each the click handler.
	 */
	private void crearMatricesElementos()
	{
		GridLayout tableroGrid = findViewById(R.id.grid_tablero);

		int color;
		for (int i = 0; i < 8; i++)
		{
			// Each row starts with its own parity and flips per column, so a cell is dark exactly
			// when row plus column is odd; e.g. (0,1) and (1,0) are dark.
			color = i % 2;

			for (int j = 0; j < 8; j++)
			{
				tablaElementos[i][j] = new ImageView(this);

				if (color != 0)
				{
					tablaElementos[i][j].setImageResource(R.drawable.square_black);
				}
				else
				{
					tablaElementos[i][j].setImageResource(R.drawable.square);
				}
				color = ((color+1) % 2);

				tablaElementos[i][j].setBackgroundColor(getResources().getColor(R.color.colorMarfil));
				// The tag string is what ViewsOnClickListener parses back into row and column.
				tablaElementos[i][j].setTag(""+i+j);

				tableroGrid.addView(tablaElementos[i][j]);

				ViewsOnClickListener vListener = new ViewsOnClickListener(Tablero.this);
				tablaElementos[i][j].setOnClickListener(vListener);

				GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
				layoutParams.height = medidaEscaque;
				layoutParams.width = medidaEscaque;
				tablaElementos[i][j].setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Opens the menu activity and closes this one, so a new puzzle screen is built from scratch
	 * next time.
	 */
	private void finalizarProblema()
	{
		Intent actividadPrincipal = new Intent(this, MenuAjedrez.class);
		startActivity(actividadPrincipal);
		finish();
	}

	/**
	 * Saves the chronometer text as displayed under a key per puzzle number, e.g. number 4 uses
	 * "tiempoEmpleado4"; a later success on the same puzzle overwrites it.
	 */
	private void grabarResultados()
	{
		Chronometer cronometro = findViewById(R.id.crono);
		String tiempoEmpleado = cronometro.getText().toString();

		SharedPreferences settings = getSharedPreferences("RegistroResultados", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("tiempoEmpleado"+semilla, tiempoEmpleado);

		editor.commit();
	}
}
