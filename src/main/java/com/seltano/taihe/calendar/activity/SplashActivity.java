/*
 * Passes straight through. In one onCreate it sets the welcome layout, starts MainActivity and
 * finishes itself.
 */
package com.seltano.taihe.calendar.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.seltano.taihe.calendar.R;

/**
 * Plain stand-in for the screen where an ad service shows its splash: ad services are not part of
 * this build, so it shows the welcome layout and goes straight on to the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wel);
        // finish() takes this screen off the back stack, so Back from the main screen leaves the
        // app instead of coming here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
