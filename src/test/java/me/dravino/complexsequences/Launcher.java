/*
 * Builds MainActivity under Robolectric and takes it through full setup, then prints the selected
 * worksheet and mode and the text of each output view. It then draws the window's root view into a
 * bitmap and saves it as a PNG. The two private helpers read views through the activity field that
 * start() fills first, so they work only after that assignment.
 */
package me.dravino.complexsequences;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app: launches MainActivity on Robolectric as its host, prints what the main screen
 * shows and writes the screen to target/main-screen.png. Run by the README's start command, not
 * by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1600dp")
public class Launcher {

    /**
     * Assigned at the top of start(); text() and print() dereference it, so calling either earlier
     * would throw a NullPointerException.
     */
    private MainActivity activity;

    @Test
    public void start() throws Exception {
        // setup() moves the activity through create, start and resume, so every view read below
        // already holds the text the activity wrote during start-up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getSelectedItem returns the adapter's item, and string concatenation prints it through
        // its toString.
        System.out.println("worksheet: " + ((Spinner) activity.findViewById(R.id.spinner_worksheet)).getSelectedItem());
        System.out.println("mode:      " + ((Spinner) activity.findViewById(R.id.spinner_mode)).getSelectedItem());
        print("n", R.id.textView_nValue);
        // The z label and its value share one line, read as, for example, "z₁ =" followed by the
        // value.
        System.out.println(text(R.id.textView_sequenceZEquals) + " " + text(R.id.textView_sequenceZValue));
        print("sum", R.id.textView_sumValue);
        print("a", R.id.textView_aOutput);
        print("b", R.id.textView_bOutput);
        print("c", R.id.textView_cOutput);
        print("d", R.id.textView_dOutput);
        print("z1", R.id.textView_z1Output);
        print("f(n)", R.id.textView_sequenceFunctionOutput);
        print("f(z)", R.id.textView_recurrenceFunctionOutput);
        // The five evaluation output ids, printed in this order and labelled from 1 rather than
        // from the loop's 0.
        int[] evaluations = {R.id.textView_evaluation1Output, R.id.textView_evaluation2Output,
                R.id.textView_evaluation3Output, R.id.textView_evaluation4Output, R.id.textView_evaluation5Output};
        for (int i = 0; i < evaluations.length; i++) {
            print("evaluation " + (i + 1), evaluations[i]);
        }
        // Each plot's four corner labels are printed as the top pair, a slash, then the bottom
        // pair.
        System.out.println("real plot:    " + text(R.id.textView_realPlotTopLeft) + " " + text(R.id.textView_realPlotTopRight)
                + " / " + text(R.id.textView_realPlotBottomLeft) + " " + text(R.id.textView_realPlotBottomRight));
        System.out.println("complex plot: " + text(R.id.textView_complexPlotTopLeft) + " " + text(R.id.textView_complexPlotTopRight)
                + " / " + text(R.id.textView_complexPlotBottomLeft) + " " + text(R.id.textView_complexPlotBottomRight));

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the root view, which the @Config qualifiers fix at
        // 411 by 1600 dp; createBitmap throws if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream fails to open unless the
        // target directory already exists. Try-with-resources closes the file even if compress
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/main-screen.png");
    }

    /**
     * Casts to TextView, so an id whose view is not a TextView throws a ClassCastException.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void print(String label, int id) {
        System.out.println(label + ": " + text(id));
    }
}
