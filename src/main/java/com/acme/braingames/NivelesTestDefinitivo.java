/*
 * Shows the level menu for a test game, marks each level with its stored result, and requires a
 * rewarded ad to start a level once enough levels are done. While the table is built, each cell
 * with a stored result increments nivelesRealizados. After that, a click on a "prob_…" cell either
 * starts TestDefinitivo directly or, when more than two levels are recorded, offers a rewarded ad
 * first. The ad flow shares the rewardedAd and testActivado fields: earning the reward sets the
 * flag, and closing the ad starts the level only if it is set, then loads a replacement ad.
 */
package com.acme.braingames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class NivelesTestDefinitivo extends AppCompatActivity {

    /**
     * Incremented only by mostrarTiempoRealizado during onCreate, so by the time any cell can be
     * clicked it holds the number of levels with a stored result.
     */
    int nivelesRealizados = 0;
    /**
     * Only ever set to true, so after one earned reward, any later ad closed in the same activity
     * also starts its level.
     */
    boolean testActivado = false;

    private RewardedAd rewardedAd;

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.niveles_test_definitivo);

        // Loading starts at creation so an ad may already be ready when the gate is first reached.
        // Both load callbacks ignore the outcome, and readiness is checked later with isLoaded.
        rewardedAd = new RewardedAd(this, "YOUR_REWARDED_AD_UNIT_ID");
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        final TextView tvMostrar = findViewById(R.id.mostrar_instrucciones);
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
        for (int idx1 = 0; idx1 < tabla.getChildCount(); idx1++) {
            TableRow tablaRow = (TableRow) tabla.getChildAt(idx1);
            for (int idx2 = 0; idx2 < tablaRow.getChildCount(); idx2++) {

                final TextView tv = (TextView) tablaRow.getChildAt(idx2);
                mostrarTiempoRealizado(tv);

                // Cells tagged "prob_<n>" start level n; after three completed levels a rewarded ad is required
                if ((tv.getTag() != null) && (tv.getTag().toString().substring(0, 4).equals("prob"))) {
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The level number comes from the tag after "prob_"; for example,
                            // "prob_4" gives level 4.
                            final int nivel = Integer.parseInt(tv.getTag().toString().substring(5));
                            // Three or more recorded levels bring up the ad dialog instead of
                            // starting the level, while with 0 to 2 the level starts at once.
                            if (nivelesRealizados>2){
                                String msg=getResources().getString(R.string.indicador_anuncio);
                                AlertDialog.Builder builderAd = new AlertDialog.Builder(NivelesTestDefinitivo.this);
                                String positiveButtonText = getResources().getString(R.string.ver_anuncio);
                                builderAd.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // An ad that has not finished loading is not shown.
                                        // Instead, a new load starts and an error toast appears,
                                        // so the user has to tap the level again later.
                                        if (rewardedAd.isLoaded()) {
                                            rewardedAd.show(NivelesTestDefinitivo.this, new RewardedAdCallback() {
                                                @Override
                                                public void onRewardedAdOpened() {
                                                }

                                                @Override
                                                public void onRewardedAdClosed() {
                                                    // A shown rewarded ad is used only once, so a fresh
                                                    // one is loaded on close for the next attempt. The
                                                    // level starts here rather than in
                                                    // onUserEarnedReward so that it opens after the ad
                                                    // is gone.
                                                    rewardedAd = createAndLoadRewardedAd();
                                                    if (testActivado) {
                                                        comenzarNivel(nivel);
                                                    }
                                                }

                                                @Override
                                                public void onUserEarnedReward(RewardItem reward) {
                                                    // Closing the ad without earning the reward leaves
                                                    // the flag false, so nothing starts and the user
                                                    // stays on the menu.
                                                    testActivado=true;
                                                }

                                                @Override
                                                public void onRewardedAdFailedToShow(AdError adError) {
                                                }
                                            });
                                        } else {
                                            rewardedAd = createAndLoadRewardedAd();
                                            mostrarMensaje(getResources().getString(R.string.error_anuncio));
                                        }
                                    }
                                });
                                String negativeButtonText = getResources().getString(R.string.cancelar);
                                builderAd.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                                    // Cancel does nothing beyond the dialog's default dismissal,
                                    // which leaves the user on the menu with the level not
                                    // started.
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                                builderAd.setMessage(msg);
                                builderAd.create();
                                builderAd.show();
                            }
                            else {
                                comenzarNivel(nivel);
                            }
                        }
                    });
                }
            }
        }
    }


    @Override
    public void onBackPressed(){
        // Back leads to the main activity and closes this menu, whatever activity opened it.
        Intent menuXuzo = new Intent(this, MainActivity.class);
        startActivity(menuXuzo);
        finish();
    }

    /**
     * Creates a new ad object and starts its asynchronous load with callbacks that do nothing. The
     * method returns before loading ends, so isLoaded stays false until the load finishes.
     */
    public RewardedAd createAndLoadRewardedAd() {
        RewardedAd rewardedAd = new RewardedAd(this, "YOUR_REWARDED_AD_UNIT_ID");
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    /**
     * Passes the level as the "nivel" extra and finishes this menu, so returning to it builds a
     * new instance that recounts nivelesRealizados from scratch.
     */
    private void comenzarNivel(int nivel){
        Intent intentTestDefinitivo = new Intent(this, TestDefinitivo.class);
        intentTestDefinitivo.putExtra("nivel", nivel);
        startActivity(intentTestDefinitivo);
        finish();
    }

    private void mostrarTiempoRealizado(TextView textView){

        // The level number is the tag text after its first five characters, and it forms the key
        // "tiempoRealizado<n>".
        String numNivel = textView.getTag().toString().substring(5);
        SharedPreferences sharedPreferences = getSharedPreferences("RegistroResultados",
                                                                  Context.MODE_PRIVATE);
        String tiempoRealizado = sharedPreferences.getString("tiempoRealizado" + numNivel, "...");
        // The default "..." means no stored result, so such cells keep their layout text and are
        // not counted.
        if (!tiempoRealizado.equals("...")) {
            // Results longer than five characters get the question-head icon and a red frame, and
            // the rest get the bee and a green frame. For example, "02:10" has five characters and
            // goes green. Both kinds count toward nivelesRealizados.
            if (tiempoRealizado.length() > 5) {
                textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(textView.getContext(), R.drawable.cabeza_interrogante), null, null, null);
                textView.setBackground(ContextCompat.getDrawable(textView.getContext(), R.drawable.marco_rojo));
            }
            else {
                textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(textView.getContext(), R.drawable.abeja), null, null, null);
                textView.setBackground(ContextCompat.getDrawable(textView.getContext(), R.drawable.marco_verde));
            }
            textView.setText(tiempoRealizado);
            nivelesRealizados++;
        }
    }

    private void mostrarMensaje(String mensaje){
        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
    }


}
