/*
 * Follows WelcomeActivity's first-launch agreement flow by starting the app through
 * Launch.start(). It covers the dialog's spanned text with its two bold red links, the page each
 * link opens, and what decline and agree store and start. It also covers the quiet path of a
 * returning user. The next screen is started from a Timer thread, so awaitStarted polls for it
 * instead of idling the looper.
 */
package com.seltano.taihe.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.seltano.taihe.calendar.Launch;
import com.seltano.taihe.calendar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Runs before each test, so every test starts with no IS_AGREE flag and launch() takes the
     * first-launch path.
     */
    @Before
    public void firstLaunch() {
        // SPUtils keeps its preferences in a static map that outlives each test's application.
        SPUtils.getInstance().clear(true);
    }

    /** Starts the app as the start command does, through the manifest's launcher. */
    private static WelcomeActivity launch() throws Exception {
        // The cast also pins WelcomeActivity as the manifest's launcher; any other activity there
        // throws ClassCastException.
        return (WelcomeActivity) Launch.start();
    }

    /** Waits for the Timer thread to start the next screen; returns it with the time taken. */
    private static Intent awaitStarted(Activity activity, long[] elapsed) throws InterruptedException {
        long start = System.currentTimeMillis();
        Intent started;
        // Polls every 20 ms for up to 5 s, and on timeout returns null.
        while ((started = shadowOf(activity).getNextStartedActivity()) == null
                && System.currentTimeMillis() - start < 5000) {
            Thread.sleep(20);
        }
        // Timing starts when this is called, after the timer was armed, so elapsed can only
        // undercount the real delay and the >= checks hold.
        elapsed[0] = System.currentTimeMillis() - start;
        return started;
    }

    private static TextView content(Dialog dialog) {
        return dialog.findViewById(R.id.tvContent);
    }

    private static Spanned text(Dialog dialog) {
        return (Spanned) content(dialog).getText();
    }

    private static ClickableSpan[] links(Dialog dialog) {
        Spanned text = text(dialog);
        // The link test expects the spans in the order they were set: privacy policy, then user
        // agreement.
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    @Test
    public void firstLaunchShowsTheAgreementWithTwoBoldRedLinks() throws Exception {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Spanned text = text(dialog);
        int red = RuntimeEnvironment.getApplication().getColor(R.color.textRedColor);
        int grey = RuntimeEnvironment.getApplication().getColor(R.color.blackTrans);
        // Character 0 is body text, grey from the constructor's colour span, with no link over it.
        assertEquals(grey, color(text, 0));
        AbsoluteSizeSpan size = text.getSpans(0, 1, AbsoluteSizeSpan.class)[0];
        // Size 14 with the dip flag set, as ColoredText passes true to AbsoluteSizeSpan.
        assertEquals(14, size.getSize());
        assertTrue(size.getDip());
        ClickableSpan[] links = links(dialog);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            int start = text.getSpanStart(link);
            // Each link spans exactly one bracketed title, from 《 to 》 inclusive.
            assertEquals("《", String.valueOf(text.charAt(start)));
            assertEquals("》", String.valueOf(text.charAt(text.getSpanEnd(link) - 1)));
            assertEquals(red, color(text, start));
            assertEquals(Typeface.BOLD, text.getSpans(start, start + 1, StyleSpan.class)[0].getStyle());
        }
        assertTrue(content(dialog).getMovementMethod() instanceof LinkMovementMethod);
    }

    /** The colour a character is drawn in: every span's draw state applied in order, as TextLine does. */
    private static int color(Spanned text, int at) {
        TextPaint paint = new TextPaint();
        // A blue link colour makes a leftover link look visible. A ClickableSpan keeping the
        // default draw state would turn the character blue and underline it, and the underline
        // check and the returned colour catch both.
        paint.setColor(Color.BLACK);
        paint.linkColor = Color.BLUE;
        for (CharacterStyle style : text.getSpans(at, at + 1, CharacterStyle.class)) {
            style.updateDrawState(paint);
        }
        assertFalse(paint.isUnderlineText());
        return paint.getColor();
    }

    @Test
    public void linksOpenTheirPagesWithTheirTitles() throws Exception {
        WelcomeActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String[][] pages = {
                {"https://h5.app-host.example/h5/docs/private_policy.html", "隐私政策"},
                {"https://h5.app-host.example/h5/docs/user_agreement.html", "用户协议"}};
        for (int i = 0; i < 2; i++) {
            links(dialog)[i].onClick(content(dialog));
            // Each call pops one started intent, so the second pass sees the second link's
            // chooser.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(pages[i][1], chooser.getStringExtra(Intent.EXTRA_TITLE));
            // The chooser wraps the VIEW intent, whose data is the page URL.
            Intent page = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i][0], page.getDataString());
        }
    }

    @Test
    public void declineClosesAndStoresNothingSoTheNextLaunchAsksAgain() throws Exception {
        WelcomeActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceStore.getBoolean("IS_AGREE", false));

        // With nothing stored, the second launch shows a new agreement dialog rather than going
        // on.
        launch();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreeStoresTheFlagAndOpensTheMainScreenAfterAPause() throws Exception {
        WelcomeActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        long[] elapsed = new long[1];
        // The flag is read right after the click, so agree stores it at once, before the timed
        // start.
        dialog.findViewById(R.id.btn_sure).performClick();
        assertTrue(PreferenceStore.getBoolean("IS_AGREE", false));
        assertFalse(dialog.isShowing());
        Intent started = awaitStarted(activity, elapsed);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The main screen comes at least 700 ms after the click.
        assertTrue(elapsed[0] >= 700);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningLaunchSkipsTheDialogAndOpensTheMainScreen() throws Exception {
        PreferenceStore.putBoolean("IS_AGREE", true);
        WelcomeActivity activity = launch();
        // No dialog has been shown in this test, so a returning user goes straight to the timer
        // with no prompt.
        assertNull(ShadowDialog.getLatestDialog());
        Intent started = awaitStarted(activity, new long[1]);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainScreenShowsTheAppName() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        // activity_main's root is a single TextView holding the app name.
        assertEquals("示例日历", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void splashRouteOpensSplashThenTheMainScreen() throws Exception {
        WelcomeActivity activity = launch();
        long[] elapsed = new long[1];
        // Called directly, this route starts SplashActivity after at least 1900 ms instead of the
        // main screen.
        activity.startSplashDelayed();
        Intent splash = awaitStarted(activity, elapsed);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(elapsed[0] >= 1900);
        assertTrue(activity.isFinishing());

        // Idling first lets the welcome activity's posted work finish before the splash is built.
        shadowOf(Looper.getMainLooper()).idle();
        // The splash is built from the captured intent; its onCreate starts the main screen at
        // once.
        Activity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splashActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splashActivity.isFinishing());
    }
}
