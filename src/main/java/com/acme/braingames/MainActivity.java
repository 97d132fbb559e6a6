package com.acme.braingames;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main menu: opens the chess problems menu or the test's level picker; both start this menu again
 * with back.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both buttons go through abrir, so this menu is finished whenever it opens another
        // screen.
        findViewById(R.id.boton_ajedrez).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrir(MenuAjedrez.class);
            }
        });

        findViewById(R.id.boton_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrir(NivelesTestDefinitivo.class);
            }
        });
    }

    private void abrir(Class<?> pantalla){
        startActivity(new Intent(this, pantalla));
        // Finished like the other screens, since back from them starts this menu anew.
        finish();
    }
}
