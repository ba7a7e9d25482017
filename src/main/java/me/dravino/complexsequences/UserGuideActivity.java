package me.dravino.complexsequences;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Help screen, opened from the main menu: how the main screen is used.
 */
public class UserGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
    }
}
