/*
 * Robolectric tests that use MainActivity the way a user would. A test types into fields, clicks
 * buttons and switches, picks spinner positions and menu items, then reads back text, visibility
 * and enabled state. JUnit gives every test a freshly set-up activity through start(). Most tests
 * turn animation off first, so each playback press moves n at once. restart() tears the activity
 * down and builds a new one, so a test can check what outlives a full teardown. Every output is
 * compared as the exact string on screen, so these tests also fix number formatting and error
 * wording.
 */
package me.dravino.complexsequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so that restart() can take this same instance through pause, stop and destroy before it
     * builds the next one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Also called from restart(), so a test that restarts works on a new activity while the
        // old one has been destroyed.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void restart() {
        // A full teardown rather than a recreate, so anything still shown after start() must have
        // survived the activity's destruction.
        controller.pause().stop().destroy();
        start();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Outputs are asserted right after this call, so the screen must react to the text change
     * itself, with no further click.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the view's click listener on the test thread at once.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void select(int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // Runs the work queued on the main looper, so the screen has reacted to the new selection
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int id) {
        // Calls the activity's handler for the item without opening the menu.
        shadowOf(activity).clickMenuItem(id);
    }

    private void animationOff() {
        // This toggles the setting rather than setting it. Animate starts checked on a fresh
        // activity, so one call turns it off and a second call would turn it back on.
        menu(R.id.action_animate);
    }

    private boolean visible(int id) {
        // INVISIBLE and GONE both count as not visible.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private boolean enabled(int id) {
        return activity.findViewById(id).isEnabled();
    }

    /**
     * The initial screen shows worksheet 1 with a = d = 0, z1 = 1 and n = 1. At n = 1 the sum has
     * a single term, so it must equal the z shown. The help toast and the ad settings are checked
     * last.
     */
    @Test
    public void startShowsWorksheetOneComputedTheAdAndTheHelpReminder() {
        assertEquals("Worksheet 1", ((Spinner) activity.findViewById(R.id.spinner_worksheet)).getSelectedItem());
        assertEquals("= 0", text(R.id.textView_aOutput));
        assertEquals("= 0", text(R.id.textView_dOutput));
        assertEquals("= 1", text(R.id.textView_z1Output));
        assertEquals("1", text(R.id.textView_nValue));
        assertEquals("z\u2081 =", text(R.id.textView_sequenceZEquals));
        assertTrue(text(R.id.textView_sequenceZValue).startsWith("1 + "));
        assertEquals(text(R.id.textView_sequenceZValue), text(R.id.textView_sumValue));
        assertEquals("= 1", text(R.id.textView_evaluation1Output));
        assertTrue(visible(R.id.layout_sequence));
        assertFalse(visible(R.id.switch_recurrence));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please access help"));

        assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_G, MobileAds.getRequestConfiguration().getMaxAdContentRating());
        assertEquals(activity.getString(R.string.banner_ad_unit_id), ((AdView) activity.findViewById(R.id.adView)).getAdUnitId());
    }

    /**
     * Play without animation moves n from 1 to 2. With a = 2, b = a*i reads "= 2i". An unknown
     * name and a trailing operator show their error text where a value would be.
     */
    @Test
    public void constantsShowValuesErrorsAndRestartAtTermOne() {
        animationOff();
        click(R.id.imageButton_play);
        assertEquals("2", text(R.id.textView_nValue));

        type(R.id.editText_aInput, "2");
        type(R.id.editText_bInput, "a*i");
        type(R.id.editText_cInput, "foo");
        type(R.id.editText_dInput, "2 +");
        assertEquals("= 2", text(R.id.textView_aOutput));
        assertEquals("= 2i", text(R.id.textView_bOutput));
        assertEquals("Unknown token: foo", text(R.id.textView_cOutput));
        assertEquals("Binary operator requires 2 values on stack", text(R.id.textView_dOutput));
        // Editing the constants sent the run back to its first term.
        assertEquals("1", text(R.id.textView_nValue));

        type(R.id.editText_aInput, "b");
        // a now refers to b while b uses a, so the cycle is reported in a's output.
        assertEquals("Variable circular reference", text(R.id.textView_aOutput));
    }

    /**
     * With f(n) = n*i, play steps by 1, a fast-forward click by 10 and a long click by 100, so n
     * goes 1, 2, 12, 112. Each digit of the subscript follows n, and rewind returns to 1.
     */
    @Test
    public void sequenceModeStepsOneTenAndAHundredTermsWithAnimationOff() {
        animationOff();
        type(R.id.editText_sequenceFunctionInput, "n*i");
        assertEquals("i", text(R.id.textView_sequenceZValue));

        click(R.id.imageButton_play);
        assertEquals("2", text(R.id.textView_nValue));
        assertEquals("z\u2082 =", text(R.id.textView_sequenceZEquals));
        assertEquals("2i", text(R.id.textView_sequenceZValue));
        click(R.id.imageButton_ffwd);
        assertEquals("12", text(R.id.textView_nValue));
        activity.findViewById(R.id.imageButton_ffwd).performLongClick();
        assertEquals("112", text(R.id.textView_nValue));
        assertEquals("z\u2081\u2081\u2082 =", text(R.id.textView_sequenceZEquals));
        assertEquals("112i", text(R.id.textView_sequenceZValue));
        click(R.id.imageButton_rewind);
        assertEquals("1", text(R.id.textView_nValue));
    }

    /**
     * Animation stays on here, so presses start a timer instead of stepping at once. Each sleep
     * lets time pass, and idling the looper runs whatever has come due.
     */
    @Test
    public void withAnimationOnPlayAndFastForwardRunATimerThatPauseStops() throws Exception {
        type(R.id.editText_sequenceFunctionInput, "n");
        click(R.id.imageButton_play);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The first tick comes at once, the next only after a second.
        assertEquals("2", text(R.id.textView_nValue));

        activity.findViewById(R.id.imageButton_ffwd).performLongClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.imageButton_pause);
        int n = Integer.parseInt(text(R.id.textView_nValue));
        // The message shows n on failure; starting from 2, the fast run must pass 4 within about
        // 500 ms.
        assertTrue("n = " + n, n > 4);

        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // If n is unchanged after a further sleep and idle, pause stopped the timer.
        assertEquals(Integer.toString(n), text(R.id.textView_nValue));
    }

    /**
     * Mode position 1 is recurrence, which shows its layout and hides the sequence switch and
     * layout. From z1 = 1 + i, doubling ten times gives z11 = 1024(1 + i). The sum z1 + … + z11 =
     * (2¹¹ − 1)(1 + i) = 2047 + 2047i.
     */
    @Test
    public void recurrenceModeAppliesTheFunctionToThePreviousTerm() {
        animationOff();
        select(R.id.spinner_mode, 1);
        assertTrue(visible(R.id.layout_recurrence));
        assertFalse(visible(R.id.switch_sequence));
        assertFalse(visible(R.id.layout_sequence));

        type(R.id.editText_z1Input, "1 + i");
        type(R.id.editText_recurrenceFunctionInput, "z*2");
        assertEquals("1 + i", text(R.id.textView_recurrenceZValue));
        click(R.id.imageButton_ffwd);
        assertEquals("11", text(R.id.textView_nValue));
        assertEquals("1024 + 1024i", text(R.id.textView_recurrenceZValue));
        assertEquals("2047 + 2047i", text(R.id.textView_sumValue));
        assertEquals("1024 + 1024i", text(R.id.textView_evaluationZValue));
    }

    /**
     * With f(n) = n fast-forwarded to n = 11, the sum is 1 + 2 + … + 11 = 11·12/2 = 66.
     */
    @Test
    public void sumIsTheRunningSumOfTheTerms() {
        animationOff();
        type(R.id.editText_sequenceFunctionInput, "n");
        click(R.id.imageButton_ffwd);
        assertEquals("11", text(R.id.textView_nValue));
        assertEquals("66", text(R.id.textView_sumValue));
    }

    /**
     * The terms are −n·i for n = 1..11. With plot function 1, the lowest value is −11, drawn as
     * −20, and n = 11 widens the x range to 20. Source 1 (sums) goes down to −66, shown as −70.
     * Function 2 then spans 0 to 70.
     */
    @Test
    public void realPlotShowsTheChosenFunctionOfTheChosenSource() {
        animationOff();
        type(R.id.editText_sequenceFunctionInput, "-n*i");
        click(R.id.imageButton_ffwd);
        select(R.id.spinner_realPlotFunction, 1);
        assertEquals("(0, 0)", text(R.id.textView_realPlotTopLeft));
        assertEquals("(20, 0)", text(R.id.textView_realPlotTopRight));
        assertEquals("(0, -20)", text(R.id.textView_realPlotBottomLeft));
        select(R.id.spinner_realPlotSource, 1);
        assertEquals("(0, -70)", text(R.id.textView_realPlotBottomLeft));
        select(R.id.spinner_realPlotFunction, 2);
        assertEquals("(20, 70)", text(R.id.textView_realPlotTopRight));
        assertEquals("(20, 0)", text(R.id.textView_realPlotBottomRight));
    }

    /**
     * One play gives the two terms 1 + 2i and 2 + 2i. The complex plot's corners bound the real
     * and imaginary ranges of the chosen source.
     */
    @Test
    public void complexPlotShowsTheCornersOfTheChosenSource() {
        animationOff();
        type(R.id.editText_sequenceFunctionInput, "n + 2i");
        click(R.id.imageButton_play);
        // The sums are 1 + 2i and 3 + 4i.
        assertEquals("1 + 4i", text(R.id.textView_complexPlotTopLeft));
        assertEquals("3 + 4i", text(R.id.textView_complexPlotTopRight));
        assertEquals("1 + 2i", text(R.id.textView_complexPlotBottomLeft));
        assertEquals("3 + 2i", text(R.id.textView_complexPlotBottomRight));
        // The terms 1 + 2i and 2 + 2i: a range of one value is widened to reach zero.
        select(R.id.spinner_complexPlotSource, 0);
        assertEquals("2 + 2i", text(R.id.textView_complexPlotTopRight));
        // The imaginary range is widened to zero, so the bottom-left corner is 1 + 0i, written as
        // "1".
        assertEquals("1", text(R.id.textView_complexPlotBottomLeft));
    }

    /**
     * With a = 100 and f(n) = n at n = 1, a + n*z + sum = 100 + 1 + 1 = 102. After play, n = 2, z
     * = 2 and sum = 3, giving 100 + 4 + 3 = 107.
     */
    @Test
    public void evaluationsAreComputedAgainAtEveryStep() {
        animationOff();
        type(R.id.editText_sequenceFunctionInput, "n");
        type(R.id.editText_aInput, "100");
        type(R.id.editText_evaluation3Input, "a + n*z + sum");
        assertEquals("= 102", text(R.id.textView_evaluation3Output));
        click(R.id.imageButton_play);
        assertEquals("= 107", text(R.id.textView_evaluation3Output));
        type(R.id.editText_evaluation4Input, "(");
        // Parse errors show their message and the offending token joined by a colon.
        assertEquals("Missing closing parenthesis for token: (", text(R.id.textView_evaluation4Output));
    }

    /**
     * Worksheet 1 gets n^2 at n = 11. Worksheet 2 starts from its defaults: f(n) = n, z1 = 0 and n
     * = 1. Returning to worksheet 1 brings back its function, its step and its z of 121. Worksheet
     * 2's mode and plot spinner positions must then survive a restart.
     */
    @Test
    public void worksheetsAreSavedOnSwitchAndKeptAcrossARestart() {
        animationOff();
        type(R.id.editText_sequenceFunctionInput, "n^2");
        click(R.id.imageButton_ffwd);
        select(R.id.spinner_worksheet, 1);
        assertEquals("n", text(R.id.editText_sequenceFunctionInput));
        assertEquals("= 0", text(R.id.textView_z1Output));
        assertEquals("1", text(R.id.textView_nValue));
        select(R.id.spinner_mode, 1);
        select(R.id.spinner_realPlotFunction, 3);
        select(R.id.spinner_complexPlotSource, 1);

        select(R.id.spinner_worksheet, 0);
        assertEquals("n^2", text(R.id.editText_sequenceFunctionInput));
        assertEquals("11", text(R.id.textView_nValue));
        assertEquals("121", text(R.id.textView_sequenceZValue));

        select(R.id.spinner_worksheet, 1);
        // Worksheet 2 is left selected so the restart shows that the selected worksheet is kept as
        // well.
        restart();
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinner_worksheet)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinner_mode)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner_realPlotFunction)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinner_complexPlotSource)).getSelectedItemPosition());
        assertTrue(visible(R.id.layout_recurrence));
    }

    /**
     * Each section switch hides its layout and then shows it again. The recurrence switch is only
     * reachable once the mode has changed.
     */
    @Test
    public void sectionSwitchesShowAndHideTheirSections() {
        int[][] sections = {
                {R.id.switch_constants, R.id.layout_constants},
                {R.id.switch_sequence, R.id.layout_sequence},
                {R.id.switch_realPlot, R.id.layout_realPlot},
                {R.id.switch_complexPlot, R.id.layout_complexPlot},
                {R.id.switch_evaluation, R.id.layout_evaluation}};
        for (int[] section : sections) {
            click(section[0]);
            assertFalse(visible(section[1]));
            click(section[0]);
            assertTrue(visible(section[1]));
        }
        // Turns the sequence section off before the mode changes, so the last checks see it come
        // back off.
        click(R.id.switch_sequence);
        select(R.id.spinner_mode, 1);
        click(R.id.switch_recurrence);
        assertFalse(visible(R.id.layout_recurrence));
        click(R.id.switch_recurrence);
        assertTrue(visible(R.id.layout_recurrence));
        // A section switched off stays off when its mode comes back.
        select(R.id.spinner_mode, 0);
        assertTrue(visible(R.id.switch_sequence));
        assertFalse(visible(R.id.layout_sequence));
    }

    /**
     * Animate starts checked. After it is turned off and the activity restarted, it still reads
     * unchecked, and play then moves n to 2 at once with no looper idling.
     */
    @Test
    public void animateTogglesAndIsKeptAcrossARestart() throws Exception {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_animate).isChecked());
        animationOff();
        restart();
        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_animate).isChecked());
        click(R.id.imageButton_play);
        assertEquals("2", text(R.id.textView_nValue));
    }

    /**
     * Each help item starts its screen by class name. Building that screen from the intent must
     * show the matching string as the first child of the content's scroll view.
     */
    @Test
    public void helpItemsOpenTheirScreensAndEndTheReminder() {
        int[] items = {R.id.action_user_guide, R.id.action_expressions, R.id.action_examples};
        Class<?>[] screens = {UserGuideActivity.class, ExpressionsActivity.class, ExamplesActivity.class};
        int[] texts = {R.string.text_user_guide, R.string.text_expressions, R.string.text_examples};
        for (int i = 0; i < items.length; i++) {
            menu(items[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(screen.getText(texts[i]).toString(), ((TextView) scroll.getChildAt(0)).getText().toString());
        }
        // Clears earlier toasts, so the null after the restart means that start showed no
        // reminder.
        ShadowToast.reset();
        restart();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateAppOpensTheStorePage() {
        menu(R.id.action_rate_app);
        // With no resolver checks, the first intent the activity starts is the market link for the
        // app's package.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=me.dravino.complexsequences", intent.getDataString());
    }

    /**
     * checkActivities(true) makes starting an intent with no resolving activity fail. The
     * registered browser lets the web link resolve, so that link is the one started.
     */
    @Test
    public void rateAppFallsBackToTheWebPageWhereNothingHandlesMarket() {
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=me.dravino.complexsequences"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        menu(R.id.action_rate_app);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(web, "browser");
        menu(R.id.action_rate_app);
        // Once neither link resolves, nothing is started and the menu click still returns without
        // an exception.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * "2(" fails to parse, so all four buttons are disabled and dimmed to image alpha 100. A valid
     * function hides the error view and enables them again.
     */
    @Test
    public void playbackButtonsAreEnabledOnlyWhileTheModeHasAResult() {
        int[] buttons = {R.id.imageButton_rewind, R.id.imageButton_pause, R.id.imageButton_play, R.id.imageButton_ffwd};
        type(R.id.editText_sequenceFunctionInput, "2(");
        assertTrue(visible(R.id.textView_sequenceFunctionOutput));
        assertEquals("Unknown binary operator: (", text(R.id.textView_sequenceFunctionOutput));
        for (int button : buttons) {
            assertFalse(enabled(button));
            assertEquals(100, ((ImageView) activity.findViewById(button)).getImageAlpha());
        }
        type(R.id.editText_sequenceFunctionInput, "n");
        assertFalse(visible(R.id.textView_sequenceFunctionOutput));
        for (int button : buttons) {
            assertTrue(enabled(button));
        }

        // In recurrence mode rewind needs z1, the others the function.
        select(R.id.spinner_mode, 1);
        type(R.id.editText_z1Input, "x");
        assertEquals("Unknown token: x", text(R.id.textView_z1Output));
        // An invalid z1 disables only rewind.
        assertFalse(enabled(R.id.imageButton_rewind));
        assertTrue(enabled(R.id.imageButton_play));
        type(R.id.editText_z1Input, "1");
        type(R.id.editText_recurrenceFunctionInput, "z/");
        assertEquals("Binary operator requires 2 values on stack", text(R.id.textView_recurrenceFunctionOutput));
        assertTrue(enabled(R.id.imageButton_rewind));
        assertFalse(enabled(R.id.imageButton_pause));
        // A failing recurrence function disables pause, play and fast-forward but leaves rewind
        // on.
        assertFalse(enabled(R.id.imageButton_play));
        assertFalse(enabled(R.id.imageButton_ffwd));
    }

    /**
     * f(n) = (n − 1)·i makes the first term zero, and evaluation 2 reads undefined there. With
     * plot function 3 that zero term is not plotted. The other terms give values that fit between
     * 0 and 2.
     */
    @Test
    public void argOfAZeroTermIsUndefinedAndLeftOutOfThePlot() {
        animationOff();
        type(R.id.editText_sequenceFunctionInput, "(n - 1)*i");
        assertEquals("= undefined", text(R.id.textView_evaluation2Output));
        select(R.id.spinner_realPlotFunction, 3);
        click(R.id.imageButton_ffwd);
        assertEquals("(0, 2)", text(R.id.textView_realPlotTopLeft));
        assertEquals("(0, 0)", text(R.id.textView_realPlotBottomLeft));
    }

    /**
     * f(n) = n − 30 after 1 + 100 steps covers n = 1..101 with values −29..71. These round outward
     * to x up to 200 and y from −30 to 80.
     */
    @Test
    public void plotBoundsRoundOutwardToMultiplesOfAPowerOfTen() {
        animationOff();
        type(R.id.editText_sequenceFunctionInput, "n - 30");
        activity.findViewById(R.id.imageButton_ffwd).performLongClick();
        assertEquals("(0, 80)", text(R.id.textView_realPlotTopLeft));
        assertEquals("(200, -30)", text(R.id.textView_realPlotBottomRight));
    }
}
