/*
 * Builds the chess problem menu, which has a collapsible instructions panel and a table where each
 * cell shows the stored time for one problem. When the menu is created, each cell is filled from
 * the "RegistroResultados" preferences and styled by how fast the problem was solved. Cells tagged
 * "prob_…" also get a click handler that opens the board activity with the problem number as the
 * "semilla" extra. Pressing back returns to the main activity instead of unwinding the stack.
 */
package com.acme.braingames;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class MenuAjedrez extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_ajedrez);

        final TextView tvMostrar = findViewById(R.id.mostrar_instrucciones);
        // Toggles the instructions between GONE and VISIBLE. The right-hand arrow is swapped so it
        // shows collapse when the panel is open and expand when it is closed, and the left
        // information icon is set again each time.
        tvMostrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvInstrucciones = findViewById(R.id.instrucciones);
                if (tvInstrucciones.getVisibility() == View.GONE) {
                    tvMostrar.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(tvMostrar.getContext(), R.drawable.information),null, ContextCompat.getDrawable(tvMostrar.getContext(), R.drawable.arrow_collapse_vertical),null);
                    tvInstrucciones.setVisibility(View.VISIBLE);
                } else {
                    tvMostrar.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(tvMostrar.getContext(), R.drawable.information),null, ContextCompat.getDrawable(tvMostrar.getContext(), R.drawable.arrow_expand_vertical),null);
                    tvInstrucciones.setVisibility(View.GONE);
                }
            }
        });


        // TABLA
        TableLayout tabla = findViewById(R.id.tabla);
        // Every child of the table is cast to TableRow and every row child to TextView, so the
        // layout must contain only those types here.
        for (int idx1 = 0; idx1 < tabla.getChildCount(); idx1++) {
            TableRow tablaRow = (TableRow) tabla.getChildAt(idx1);
            for (int idx2 = 0; idx2 < tablaRow.getChildCount(); idx2++) {

                final TextView tv = (TextView) tablaRow.getChildAt(idx2);
                // Styling reads each cell's tag past its fifth character, and it runs before the
                // null check below, so every cell is expected to carry such a tag, not only the
                // clickable ones.
                mostrarTiempoRealizado(tv);

                // Cells tagged "prob_<n>" open the board with that problem
                if ((tv.getTag() != null) && (tv.getTag().toString().substring(0, 4).equals("prob"))) {
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The number after the five-character "prob_" prefix becomes the seed;
                            // for example, tag "prob_7" passes 7.
                            int semilla = Integer.parseInt(tv.getTag().toString().substring(5));
                            Intent tablero = new Intent(MenuAjedrez.this, Tablero.class);
                            tablero.putExtra("semilla", semilla);
                            startActivity(tablero);
                            // Finishing means this menu is not left beneath the board, so reaching
                            // it again creates a new instance that rereads the stored times.
                            finish();
                        }
                    });
                }
            }
        }
    }


    @Override
    public void onBackPressed(){
        // Back always starts the main activity and closes this one, rather than returning to
        // whatever opened this menu.
        Intent menuXuzo = new Intent(this, MainActivity.class);
        startActivity(menuXuzo);
        finish();
    }

    private void mostrarTiempoRealizado(TextView textView){

        // The problem number is the tag text after its first five characters, and it selects the
        // preference key "tiempoEmpleado<n>".
        String numAjedrez = textView.getTag().toString().substring(5);
        SharedPreferences sharedPreferences = getSharedPreferences("RegistroResultados",
                                                                  Context.MODE_PRIVATE);

        // When no time is stored, the localized "iniciar" text is returned and shown, and that
        // same text marks the cell as unplayed in the check below.
        String tiempoRealizado = sharedPreferences.getString("tiempoEmpleado"+numAjedrez,
                                                             getResources().getString(R.string.iniciar));
        textView.setText(tiempoRealizado);
        if (!textView.getText().equals(getResources().getString(R.string.iniciar))){
            // A stored time is read as two-digit minutes at positions 0–1 and two-digit seconds at
            // positions 3–4. For example, "01:25" gives 1*60+25 = 85 seconds.
            String minutos = tiempoRealizado.substring(0,2);
            String segundos = tiempoRealizado.substring(3,5);
            int tiempoRealizadoEnSegundos;

            try {
                int minutosInt = Integer.parseInt(minutos);
                int segundosInt = Integer.parseInt(segundos);
                tiempoRealizadoEnSegundos = minutosInt * 60 + segundosInt;
            } catch (NumberFormatException nfe) {
                // If the digits cannot be parsed, the time falls back to 0, which skips all
                // styling below.
                tiempoRealizadoEnSegundos = 0;
            }
            // Under 30 s gets the king icon on gold. Under 60 s gets the queen, under 90 s the
            // rook and under 120 s the knight, all on green, so the 85 s example lands on the
            // rook. A time of exactly 0, or of 120 s or more, keeps its text but gets no icon or
            // colour.
            if(tiempoRealizadoEnSegundos>0) {
                if (tiempoRealizadoEnSegundos<30) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(textView.getContext(), R.drawable.rey), null, null, null);

                    textView.setBackgroundColor(getResources().getColor(R.color.colorOro));
                }
                else if (tiempoRealizadoEnSegundos<60) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(textView.getContext(), R.drawable.dama), null, null, null);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorVerde2));
                }
                else if (tiempoRealizadoEnSegundos<90) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(textView.getContext(), R.drawable.torre), null, null, null);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorVerde2));
                }
                else if (tiempoRealizadoEnSegundos<120) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(textView.getContext(), R.drawable.caballo), null, null, null);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorVerde2));
                }
            }
        }
    }

}
