/*
 * Runs the main screen. Input from spinners, switches, text fields and playback buttons becomes
 * calls on a Model, and the activity, acting as that model's ModelWatcher, writes what is reported
 * back into the matching views. The activity passes itself to the Model constructor, so edits flow
 * out through the model setters and results return through the init, outputChanged and
 * valueChanged callbacks. Shared state is the model, the animate flag and at most one Timer, whose
 * ticks are posted to the UI thread to step the model. The worksheet index, the animate flag and
 * the worksheet contents are read from default SharedPreferences in onCreate and written back in
 * onPause.
 */
package me.dravino.complexsequences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.dravino.expressionlib.Complex;

/**
 * The ModelWatcher callbacks below mostly copy model results into views. A few also adjust the
 * playback buttons or the animation. The listeners set up in onCreate are the path back into the
 * model.
 */
public class MainActivity extends AppCompatActivity implements ModelWatcher {
    /**
     * Image alpha for disabled playback buttons, against the 255 used for enabled ones, so a
     * disabled button draws at about 39% opacity.
     */
    private static final int DISABLED_ALPHA = 100;

    /**
     * Created in onCreate with this activity as its watcher. Every listener and the animation
     * timer act on this one instance.
     */
    private Model model;
    private AdView adView;
    /**
     * Current animation timer, or null when nothing is animating. startAnimation replaces it,
     * stopAnimation cancels and clears it, and posted ticks compare against it to drop stale work.
     */
    private Timer timer;
    /**
     * Decides whether the playback buttons run a timed animation (true) or jump a fixed number of
     * steps at once (false). It is loaded from and saved to the settings.animate preference and
     * toggled from the menu.
     */
    private boolean animate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Restrict ads to general audience content.
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration().toBuilder().setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G).build();
        // The configuration applies to ad requests made after it is set, which is why it comes
        // before loadAd below.
        MobileAds.setRequestConfiguration(requestConfiguration);

        // Start loading the ads for later.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The completion callback is empty, so the ad request below is issued straight away
            // rather than after initialization finishes.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Initialize the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get saved values.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults apply when nothing has been saved yet: animation on and worksheet 0.
        animate = preferences.getBoolean("settings.animate", true);
        int worksheet = preferences.getInt("worksheet", 0);

        // Create the model and restore the worksheet contents.
        model = new Model(this);
        // Any field text pushed through the init callbacks during this load lands before the
        // TextWatchers below are attached, so it is not echoed back into the model setters.
        model.load(worksheet, preferences);

        // Set the worksheet.
        Spinner spinnerWorksheet = (Spinner) findViewById(R.id.spinner_worksheet);
        // Passing false skips the selection animation. The listener is attached only after this
        // call.
        spinnerWorksheet.setSelection(worksheet, false);

        // Hook up the event listeners.
        spinnerWorksheet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Order matters here. The model is saved while it still holds the worksheet being
            // left, and only then loaded with the one at position.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Save the current worksheet.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                model.save(preferences);

                // Then load the new one.
                model.load(position, preferences);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ((Spinner) findViewById(R.id.spinner_mode)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Position 0 selects sequence mode and 1 selects recurrence mode; any other position
            // is ignored. These indices must match the spinner's entries and the positions that
            // sequenceMode and recurrenceMode select.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        model.setSequenceMode();
                        break;

                    case 1:
                        model.setRecurrenceMode();
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ((Spinner) findViewById(R.id.spinner_realPlotFunction)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Positions 0 to 3 call the four real-plot function setters in order.
            // realPlotFunctionRe through realPlotFunctionArg select the same indices, so the
            // spinner entries, this switch and those callbacks must stay in one order.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        model.setRealPlotFunctionRe();
                        break;

                    case 1:
                        model.setRealPlotFunctionIm();
                        break;

                    case 2:
                        model.setRealPlotFunctionMod();
                        break;

                    case 3:
                        model.setRealPlotFunctionArg();
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ((Spinner) findViewById(R.id.spinner_realPlotSource)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Position 0 selects z and 1 selects sum as the real plot source, matching the indices
            // used by realPlotSourceZ and realPlotSourceSum.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        model.setRealPlotSourceZ();
                        break;

                    case 1:
                        model.setRealPlotSourceSum();
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ((Spinner) findViewById(R.id.spinner_complexPlotSource)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Same index scheme as the real plot source, matching complexPlotSourceZ and
            // complexPlotSourceSum.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        model.setComplexPlotSourceZ();
                        break;

                    case 1:
                        model.setComplexPlotSourceSum();
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ((Switch) findViewById(R.id.switch_constants)).setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            // Each section switch shows or hides its own layout. GONE, unlike INVISIBLE, also
            // removes the section's space from the screen.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.layout_constants);
                layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        ((Switch) findViewById(R.id.switch_sequence)).setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.layout_sequence);
                layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        ((Switch) findViewById(R.id.switch_recurrence)).setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.layout_recurrence);
                layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        ((Switch) findViewById(R.id.switch_realPlot)).setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.layout_realPlot);
                layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        ((Switch) findViewById(R.id.switch_complexPlot)).setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.layout_complexPlot);
                layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        ((Switch) findViewById(R.id.switch_evaluation)).setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.layout_evaluation);
                layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // Plot heights are scaled from whatever the layout file gives. A 100 px height becomes 300
        // px for the real plot and 600 px for the complex plot. The params object is changed in
        // place, before the first layout pass reads it.
        RealPlotView realPlotView = (RealPlotView) findViewById(R.id.realPlotView);
        ViewGroup.LayoutParams lp = realPlotView.getLayoutParams();
        lp.height = 3 * lp.height;
        ComplexPlotView complexPlotView = (ComplexPlotView) findViewById(R.id.complexPlotView);
        lp = complexPlotView.getLayoutParams();
        lp.height = 6 * lp.height;
        ((EditText) findViewById(R.id.editText_aInput)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every edit, even a single keystroke, sends the field's whole current text to the
            // model. The same pattern repeats for each field below.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                model.setExpressionForA(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) findViewById(R.id.editText_bInput)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                model.setExpressionForB(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) findViewById(R.id.editText_cInput)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                model.setExpressionForC(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) findViewById(R.id.editText_dInput)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                model.setExpressionForD(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) findViewById(R.id.editText_sequenceFunctionInput)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                model.setExpressionForSequenceFunction(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) findViewById(R.id.editText_z1Input)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                model.setExpressionForZ1(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) findViewById(R.id.editText_recurrenceFunctionInput)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                model.setExpressionForRecurrenceFunction(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) findViewById(R.id.editText_evaluation1Input)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                model.setExpressionForEvaluation1(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) findViewById(R.id.editText_evaluation2Input)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                model.setExpressionForEvaluation2(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) findViewById(R.id.editText_evaluation3Input)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                model.setExpressionForEvaluation3(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) findViewById(R.id.editText_evaluation4Input)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                model.setExpressionForEvaluation4(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) findViewById(R.id.editText_evaluation5Input)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                model.setExpressionForEvaluation5(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        ((ImageButton) findViewById(R.id.imageButton_rewind)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Rewind puts z back to its first value. Each playback button also dismisses the
                // keyboard and clears focus from the field being edited.
                model.setZtoFirstValue();
                removeKeyboardAndFocus();
            }
        });
        ((ImageButton) findViewById(R.id.imageButton_pause)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopAnimation();
                removeKeyboardAndFocus();
            }
        });
        ((ImageButton) findViewById(R.id.imageButton_play)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With animation on, play steps one value per second through the timer; with it
                // off, play steps once immediately.
                if (animate) {
                    startAnimation(1000L);
                } else {
                    model.setZtoNextValue(1);
                }
                removeKeyboardAndFocus();
            }
        });
        final ImageButton imageButtonFFWD = (ImageButton) findViewById(R.id.imageButton_ffwd);
        imageButtonFFWD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Fast-forward ticks every 100 ms when animating, or jumps ten values at once when
                // not.
                if (animate) {
                    startAnimation(100L);
                } else {
                    model.setZtoNextValue(10);
                }
                removeKeyboardAndFocus();
            }
        });
        // A long press on fast-forward ticks every 10 ms, or jumps 100 values at once.
        imageButtonFFWD.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (animate) {
                    startAnimation(10L);
                } else {
                    model.setZtoNextValue(100);
                }
                removeKeyboardAndFocus();
                // Returning true consumes the long press, so the ordinary click handler above does
                // not also run for the same touch.
                return true;
            }
        });

        // Remind the user to access help until they have done so.
        if (!preferences.getBoolean("helpAccessed", false)) {
            // The reminder appears on every onCreate until setHelpAccessed stores the flag.
            Toast.makeText(MainActivity.this, "Please access help using top right menu. This message will then stop appearing.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Animation is stopped before saving, so any tick still queued finds timer no longer matching
     * and does not step the model.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Stop any animation as we are no longer visible.
        stopAnimation();

        // Save the current worksheet.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("settings.animate", animate);
        Spinner spinnerWorksheet = (Spinner) findViewById(R.id.spinner_worksheet);
        editor.putInt("worksheet", spinnerWorksheet.getSelectedItemPosition());
        // commit writes the settings synchronously before model.save runs. The worksheet index
        // stored here is what onCreate reads back to choose which worksheet to load.
        editor.commit();
        // The model saves through the same preferences, after the activity's own settings have
        // been committed.
        model.save(preferences);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The animate item's check mark is set from the field each time the menu is prepared, which is
     * how the toggle below becomes visible.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Update the menu to reflect whether animation is on.
        MenuItem item = menu.findItem(R.id.action_animate);
        item.setChecked(animate);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each of the three help screens also records helpAccessed, which stops the reminder toast
        // in onCreate.
        if (id == R.id.action_user_guide) {
            // Start the user guide activity.
            startActivity(new Intent(this, UserGuideActivity.class));
            setHelpAccessed();
            return true;
        } else if (id == R.id.action_expressions) {
            // Start the expressions activity.
            startActivity(new Intent(this, ExpressionsActivity.class));
            setHelpAccessed();
            return true;
        } else if (id == R.id.action_examples) {
            // Start the examples activity.
            startActivity(new Intent(this, ExamplesActivity.class));
            setHelpAccessed();
            return true;
        } else if (id == R.id.action_rate_app) {
            // Open up the market place for ratings and reviews.
            try {
                // The market: address is tried first. If no activity handles it, the
                // ActivityNotFoundException leads to the web store address, and if that fails too
                // the request is dropped.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe2) {
                    // Nothing can show the store page, so ignore the request.
                }
            }
            // Returns true even when neither intent could be started, since the item was still
            // handled here.
            return true;
        } else if (id == R.id.action_animate) {
            // Toggle whether animation is on or not.
            animate = !animate;

            // If no animation is now enabled, make sure animation is stopped.
            if (!animate) {
                stopAnimation();
            }
            // Turning animation on starts nothing; it only changes what the next playback button
            // press does.
            return true;
        }

        // Unrecognised items are left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Selects position 0 without animation and swaps which of the two mode switches is visible,
     * keeping each switch's checked state while the other mode is active. The sequence section is
     * shown only if its switch is on. The recurrence section is hidden only when its switch was
     * on, since turning that switch off already hides it. Finally the playback buttons are
     * re-evaluated for sequence mode.
     */
    @Override
    public void sequenceMode() {
        Spinner spinnerMode = (Spinner) findViewById(R.id.spinner_mode);
        spinnerMode.setSelection(0, false);
        Switch switchSequence = (Switch) findViewById(R.id.switch_sequence);
        switchSequence.setVisibility(View.VISIBLE);
        if (switchSequence.isChecked()) {
            ConstraintLayout sequenceLayout = (ConstraintLayout) findViewById(R.id.layout_sequence);
            sequenceLayout.setVisibility(View.VISIBLE);
        }
        Switch switchRecurrence = (Switch) findViewById(R.id.switch_recurrence);
        switchRecurrence.setVisibility(View.GONE);
        if (switchRecurrence.isChecked()) {
            ConstraintLayout recurrenceLayout = (ConstraintLayout) findViewById(R.id.layout_recurrence);
            recurrenceLayout.setVisibility(View.GONE);
        }
        updateSequenceButtons();
    }

    /**
     * Mirror of sequenceMode for position 1. It shows the recurrence switch and section (the
     * section only if checked), hides the sequence ones, and re-evaluates the buttons for
     * recurrence mode.
     */
    @Override
    public void recurrenceMode() {
        Spinner spinnerMode = (Spinner) findViewById(R.id.spinner_mode);
        spinnerMode.setSelection(1, false);
        Switch switchRecurrence = (Switch) findViewById(R.id.switch_recurrence);
        switchRecurrence.setVisibility(View.VISIBLE);
        if (switchRecurrence.isChecked()) {
            ConstraintLayout recurrenceLayout = (ConstraintLayout) findViewById(R.id.layout_recurrence);
            recurrenceLayout.setVisibility(View.VISIBLE);
        }
        Switch switchSequence = (Switch) findViewById(R.id.switch_sequence);
        switchSequence.setVisibility(View.GONE);
        if (switchSequence.isChecked()) {
            ConstraintLayout sequenceLayout = (ConstraintLayout) findViewById(R.id.layout_sequence);
            sequenceLayout.setVisibility(View.GONE);
        }
        updateRecurrenceButtons();
    }

    /**
     * setText fires the TextWatcher attached in onCreate, so this text is also passed back to
     * model.setExpressionForA. The other init callbacks below behave the same way with their own
     * setters.
     */
    @Override
    public void initExpressionForA(String expression) {
        ((EditText) findViewById(R.id.editText_aInput)).setText(expression);
    }

    @Override
    public void initExpressionForB(String expression) {
        ((EditText) findViewById(R.id.editText_bInput)).setText(expression);
    }

    @Override
    public void initExpressionForC(String expression) {
        ((EditText) findViewById(R.id.editText_cInput)).setText(expression);
    }

    @Override
    public void initExpressionForD(String expression) {
        ((EditText) findViewById(R.id.editText_dInput)).setText(expression);
    }

    /**
     * Output text goes straight into the view with no checks. Only the sequence, recurrence and z1
     * outputs are inspected for a leading '='.
     */
    @Override
    public void outputChangedForA(String output) {
        ((TextView) findViewById(R.id.textView_aOutput)).setText(output);
    }

    @Override
    public void outputChangedForB(String output) {
        ((TextView) findViewById(R.id.textView_bOutput)).setText(output);
    }

    @Override
    public void outputChangedForC(String output) {
        ((TextView) findViewById(R.id.textView_cOutput)).setText(output);
    }

    @Override
    public void outputChangedForD(String output) {
        ((TextView) findViewById(R.id.textView_dOutput)).setText(output);
    }

    @Override
    public void initExpressionForSequenceFunction(String expression) {
        ((EditText) findViewById(R.id.editText_sequenceFunctionInput)).setText(expression);
    }

    @Override
    public void outputChangedForSequenceFunction(String output) {
        // An output of at least two characters starting with '=' counts as a usable result, and
        // its view is hidden. Anything else, such as an empty string or any text without the
        // leading '=', stays visible. For example =2n hides the view, while a lone = does not.
        boolean hideOutput = output.length() > 1 && output.charAt(0) == '=';
        TextView textViewSequenceFunctionOutput = (TextView) findViewById(R.id.textView_sequenceFunctionOutput);
        if (hideOutput) {
            textViewSequenceFunctionOutput.setVisibility(View.GONE);
        } else {
            textViewSequenceFunctionOutput.setVisibility(View.VISIBLE);
        }
        // The text is stored even when the view is hidden, because updateSequenceButtons reads it
        // back from this view. Setting it after that call would leave the buttons one update
        // behind.
        textViewSequenceFunctionOutput.setText(output);
        updateSequenceButtons();
    }

    @Override
    public void initExpressionForZ1(String expression) {
        ((EditText) findViewById(R.id.editText_z1Input)).setText(expression);
    }

    /**
     * The z1 output uses the same '=' rule, but only through updateRecurrenceButtons, where it
     * controls the rewind button. Its view is never hidden here.
     */
    @Override
    public void outputChangedForZ1(String output) {
        ((TextView) findViewById(R.id.textView_z1Output)).setText(output);
        updateRecurrenceButtons();
    }

    @Override
    public void initExpressionForRecurrenceFunction(String expression) {
        ((EditText) findViewById(R.id.editText_recurrenceFunctionInput)).setText(expression);
    }

    @Override
    public void outputChangedForRecurrenceFunction(String output) {
        // Same hide rule as the sequence function output. The text must be set before
        // updateRecurrenceButtons reads it back from the view.
        boolean hideOutput = output.length() > 1 && output.charAt(0) == '=';
        TextView textViewRecurrenceFunctionOutput = (TextView) findViewById(R.id.textView_recurrenceFunctionOutput);
        if (hideOutput) {
            textViewRecurrenceFunctionOutput.setVisibility(View.GONE);
        } else {
            textViewRecurrenceFunctionOutput.setVisibility(View.VISIBLE);
        }
        textViewRecurrenceFunctionOutput.setText(output);
        updateRecurrenceButtons();
    }

    /**
     * Builds the label from the decimal digits of subscrptIdx, mapping each digit d to the Unicode
     * subscript digit U+2080 + d. For example, 12 gives U+2081 and U+2082, so the label reads z₁₂
     * =. Both mode views get the same label and value, so whichever mode is showing has the
     * current z.
     */
    @Override
    public void valueChangedForZ(String value, int subscrptIdx) {
        // Create the unicode subscripted "z = " strings.
        String subscrptValue = Integer.toString(subscrptIdx);
        String subscrptZ = "";
        for (int i = 0; i < subscrptValue.length(); ++i) {
            // The char arithmetic is done in int and cast back. For the digit 7 it gives U+2080 +
            // 7, which is U+2087.
            subscrptZ += (char) ('\u2080' + subscrptValue.charAt(i) - '0');
        }
        String zEquals = "z" + subscrptZ + " =";

        // Update the sequence and recurrence views.
        ((TextView) findViewById(R.id.textView_sequenceZEquals)).setText(zEquals);
        ((TextView) findViewById(R.id.textView_recurrenceZEquals)).setText(zEquals);
        ((TextView) findViewById(R.id.textView_sequenceZValue)).setText(value);
        ((TextView) findViewById(R.id.textView_recurrenceZValue)).setText(value);

        // Pass the value through to the evaluation view.
        ((TextView) findViewById(R.id.textView_evaluationZValue)).setText(value);
    }

    /**
     * Spinner indices here must match the order handled by the realPlotFunction listener in
     * onCreate. Passing false skips the selection animation.
     */
    @Override
    public void realPlotFunctionRe() {
        ((Spinner) findViewById(R.id.spinner_realPlotFunction)).setSelection(0, false);
    }

    @Override
    public void realPlotFunctionIm() {
        ((Spinner) findViewById(R.id.spinner_realPlotFunction)).setSelection(1, false);
    }

    @Override
    public void realPlotFunctionMod() {
        ((Spinner) findViewById(R.id.spinner_realPlotFunction)).setSelection(2, false);
    }

    @Override
    public void realPlotFunctionArg() {
        ((Spinner) findViewById(R.id.spinner_realPlotFunction)).setSelection(3, false);
    }

    /**
     * Indices must match the realPlotSource listener in onCreate: 0 for z, 1 for sum.
     */
    @Override
    public void realPlotSourceZ() {
        ((Spinner) findViewById(R.id.spinner_realPlotSource)).setSelection(0, false);
    }

    @Override
    public void realPlotSourceSum() {
        ((Spinner) findViewById(R.id.spinner_realPlotSource)).setSelection(1, false);
    }

    /**
     * Bounds are read only after plot(values), so the four corner labels describe the view's
     * ranges with the new values in. Top corners use maxY and bottom corners minY; left corners
     * use minX and right corners maxX.
     */
    @Override
    public void valuesChangedForRealPlot(List<Double> values) {
        // Plot the data as it may well be new, then do the same to the bounding text.
        RealPlotView realPlotView = (RealPlotView) findViewById(R.id.realPlotView);
        realPlotView.plot(values);
        String minX = NumberFormat.format(realPlotView.getMinX());
        String maxX = NumberFormat.format(realPlotView.getMaxX());
        String minY = NumberFormat.format(realPlotView.getMinY());
        String maxY = NumberFormat.format(realPlotView.getMaxY());
        ((TextView) findViewById(R.id.textView_realPlotTopLeft)).setText("(" + minX + ", " + maxY + ")");
        ((TextView) findViewById(R.id.textView_realPlotTopRight)).setText("(" + maxX + ", " + maxY + ")");
        ((TextView) findViewById(R.id.textView_realPlotBottomLeft)).setText("(" + minX + ", " + minY + ")");
        ((TextView) findViewById(R.id.textView_realPlotBottomRight)).setText("(" + maxX + ", " + minY + ")");
    }

    /**
     * Indices must match the complexPlotSource listener in onCreate: 0 for z, 1 for sum.
     */
    @Override
    public void complexPlotSourceZ() {
        ((Spinner) findViewById(R.id.spinner_complexPlotSource)).setSelection(0, false);
    }

    @Override
    public void complexPlotSourceSum() {
        ((Spinner) findViewById(R.id.spinner_complexPlotSource)).setSelection(1, false);
    }

    /**
     * Works like the real plot, except that each corner's x and y bounds are packed into a Complex
     * and formatted as one number.
     */
    @Override
    public void valuesChangedForComplexPlot(List<Complex> values) {
        // Plot the data as it may well be new, then do the same to the bounding text.
        ComplexPlotView complexPlotView = (ComplexPlotView) findViewById(R.id.complexPlotView);
        complexPlotView.plot(values);
        ((TextView) findViewById(R.id.textView_complexPlotTopLeft)).setText(NumberFormat.format(new Complex(complexPlotView.getMinX(), complexPlotView.getMaxY())));
        ((TextView) findViewById(R.id.textView_complexPlotTopRight)).setText(NumberFormat.format(new Complex(complexPlotView.getMaxX(), complexPlotView.getMaxY())));
        ((TextView) findViewById(R.id.textView_complexPlotBottomLeft)).setText(NumberFormat.format(new Complex(complexPlotView.getMinX(), complexPlotView.getMinY())));
        ((TextView) findViewById(R.id.textView_complexPlotBottomRight)).setText(NumberFormat.format(new Complex(complexPlotView.getMaxX(), complexPlotView.getMinY())));
    }

    /**
     * The test is on the formatted text, so only the exact string 1 stops the animation.
     */
    @Override
    public void valueChangedForN(String value) {
        // Update n's runtime value.
        ((TextView) findViewById(R.id.textView_nValue)).setText(value);

        // If n is now 1, then switch any animation off.
        if (value.equals("1")) {
            stopAnimation();
        }
    }

    /**
     * Shown as given; unlike n, the sum never affects the animation.
     */
    @Override
    public void valueChangedForSum(String value) {
        // Update sum's runtime value.
        ((TextView) findViewById(R.id.textView_sumValue)).setText(value);
    }

    @Override
    public void initExpressionForEvaluation1(String expression) {
        ((EditText) findViewById(R.id.editText_evaluation1Input)).setText(expression);
    }

    @Override
    public void initExpressionForEvaluation2(String expression) {
        ((EditText) findViewById(R.id.editText_evaluation2Input)).setText(expression);
    }

    @Override
    public void initExpressionForEvaluation3(String expression) {
        ((EditText) findViewById(R.id.editText_evaluation3Input)).setText(expression);
    }

    @Override
    public void initExpressionForEvaluation4(String expression) {
        ((EditText) findViewById(R.id.editText_evaluation4Input)).setText(expression);
    }

    @Override
    public void initExpressionForEvaluation5(String expression) {
        ((EditText) findViewById(R.id.editText_evaluation5Input)).setText(expression);
    }

    @Override
    public void outputChangedForEvaluation1(String output) {
        ((TextView) findViewById(R.id.textView_evaluation1Output)).setText(output);
    }

    @Override
    public void outputChangedForEvaluation2(String output) {
        ((TextView) findViewById(R.id.textView_evaluation2Output)).setText(output);
    }

    @Override
    public void outputChangedForEvaluation3(String output) {
        ((TextView) findViewById(R.id.textView_evaluation3Output)).setText(output);
    }

    @Override
    public void outputChangedForEvaluation4(String output) {
        ((TextView) findViewById(R.id.textView_evaluation4Output)).setText(output);
    }

    @Override
    public void outputChangedForEvaluation5(String output) {
        ((TextView) findViewById(R.id.textView_evaluation5Output)).setText(output);
    }

    /**
     * Only one timer runs at a time, because the old one is stopped first. The first tick runs at
     * once (delay 0) and then every interval milliseconds. With fixed-rate scheduling, ticks
     * delayed by a busy thread run in quick succession to catch up. Play's 1000 ms steps z once a
     * second, while the 10 ms long-press rate asks for 100 steps a second.
     */
    private void startAnimation(long interval) {
        // Stop any existing animation first.
        stopAnimation();

        // Start up a new animation timer.
        final Timer newTimer = new Timer();
        // newTimer is kept in a final local so that posted ticks can tell whether this is still
        // the current timer.
        timer = newTimer;
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own background thread, so each tick is posted to
                // the UI thread, where the model and views are touched. A tick posted just before
                // stopAnimation still runs afterwards, which is why the posted code checks that
                // timer is still this one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Just double check in case the animation has been paused in the meantime.
                        if (timer == newTimer) {
                            // Each tick advances exactly one value; the speed comes only from the
                            // interval.
                            model.setZtoNextValue(1);
                        }
                    }
                });
            }
        }, 0, interval);
    }

    /**
     * Because of the null check, a call with nothing running, as onPause and startAnimation often
     * make, has no effect.
     */
    private void stopAnimation() {
        // Stop any existing animation if it's running.
        if (timer != null) {
            timer.cancel();
            // Clearing the field after cancel is what makes any already-posted tick skip its step.
            timer = null;
        }
    }

    /**
     * All four playback buttons follow one flag: the sequence function output must be at least two
     * characters long and start with '='. For example =n^2 enables them, while an empty output or
     * a lone = disables them. Disabled buttons are also drawn at DISABLED_ALPHA.
     */
    private void updateSequenceButtons() {
        // Check to see if there is a valid formula entered.
        TextView textViewSequenceFunctionOutput = (TextView) findViewById(R.id.textView_sequenceFunctionOutput);
        String text = textViewSequenceFunctionOutput.getText().toString();
        boolean usable = text.length() > 1 && text.charAt(0) == '=';

        ImageButton imageButtonRewind = (ImageButton) findViewById(R.id.imageButton_rewind);
        imageButtonRewind.setEnabled(usable);
        imageButtonRewind.setImageAlpha(usable ? 255 : DISABLED_ALPHA);
        ImageButton imageButtonPause = (ImageButton) findViewById(R.id.imageButton_pause);
        imageButtonPause.setEnabled(usable);
        imageButtonPause.setImageAlpha(usable ? 255 : DISABLED_ALPHA);
        ImageButton imageButtonPlay = (ImageButton) findViewById(R.id.imageButton_play);
        imageButtonPlay.setEnabled(usable);
        imageButtonPlay.setImageAlpha(usable ? 255 : DISABLED_ALPHA);
        ImageButton imageButtonFFWD = (ImageButton) findViewById(R.id.imageButton_ffwd);
        imageButtonFFWD.setEnabled(usable);
        imageButtonFFWD.setImageAlpha(usable ? 255 : DISABLED_ALPHA);
    }

    /**
     * Two separate tests use the same '=' rule. Rewind depends on the z1 output, and the other
     * three buttons depend on the recurrence function output. With a usable z1 but an unusable
     * recurrence function, rewind stays enabled while pause, play and fast-forward are disabled.
     */
    private void updateRecurrenceButtons() {
        // Check to see if there is a valid situation.
        TextView textViewZ1Output = (TextView) findViewById(R.id.textView_z1Output);
        String text = textViewZ1Output.getText().toString();
        boolean usable = text.length() > 1 && text.charAt(0) == '=';

        ImageButton imageButtonRewind = (ImageButton) findViewById(R.id.imageButton_rewind);
        imageButtonRewind.setEnabled(usable);
        imageButtonRewind.setImageAlpha(usable ? 255 : DISABLED_ALPHA);

        TextView textViewRecurrenceFunctionOutput = (TextView) findViewById(R.id.textView_recurrenceFunctionOutput);
        text = textViewRecurrenceFunctionOutput.getText().toString();
        // usable is reused, so from here on it refers to the recurrence function, not z1.
        usable = text.length() > 1 && text.charAt(0) == '=';

        ImageButton imageButtonPause = (ImageButton) findViewById(R.id.imageButton_pause);
        imageButtonPause.setEnabled(usable);
        imageButtonPause.setImageAlpha(usable ? 255 : DISABLED_ALPHA);
        ImageButton imageButtonPlay = (ImageButton) findViewById(R.id.imageButton_play);
        imageButtonPlay.setEnabled(usable);
        imageButtonPlay.setImageAlpha(usable ? 255 : DISABLED_ALPHA);
        ImageButton imageButtonFFWD = (ImageButton) findViewById(R.id.imageButton_ffwd);
        imageButtonFFWD.setEnabled(usable);
        imageButtonFFWD.setImageAlpha(usable ? 255 : DISABLED_ALPHA);
    }

    /**
     * Does nothing when no view has focus. Otherwise it hides the keyboard for that view's window
     * and clears its focus.
     */
    private void removeKeyboardAndFocus() {
        // Dismiss the soft keyboard.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    /**
     * commit writes the flag synchronously. onCreate reads it to decide whether to show the
     * reminder toast.
     */
    private void setHelpAccessed() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("helpAccessed", true);
        editor.commit();
    }
}
