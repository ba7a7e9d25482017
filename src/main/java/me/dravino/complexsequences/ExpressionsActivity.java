package me.dravino.complexsequences;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Help screen, opened from the main menu: what an expression may hold.
 */
public class ExpressionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expressions);
    }
}
