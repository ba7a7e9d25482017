package me.dravino.complexsequences;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Help screen, opened from the main menu: sequences and recurrences to try.
 */
public class ExamplesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examples);
    }
}
