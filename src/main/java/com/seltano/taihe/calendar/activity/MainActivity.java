/*
 * Main screen: shows the activity_main layout and nothing more, and both WelcomeActivity and
 * SplashActivity end by starting it.
 */
package com.seltano.taihe.calendar.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.seltano.taihe.calendar.R;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
