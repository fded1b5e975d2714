/*
 * Robolectric tests for the settings screen opened from the home screen's settings icon. The
 * feed-level list must show each level's stored mute or priority as a description and a switch. A
 * row click must start the level screen with the level name as its "level" extra. The feedback,
 * rate and share rows are checked only through the intents they start, read from Robolectric's
 * record without launching anything. A hidden sign-in dialog opens on the eleventh header tap, and
 * only after a pass has been delivered through push. A right pass turns developer mode on, and a
 * wrong one marks a wrong attempt.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import playing11.dreamguru.fantasy_team_prediction_news_tips.AppTest;
import playing11.dreamguru.fantasy_team_prediction_news_tips.HomeActivity;
import playing11.dreamguru.fantasy_team_prediction_news_tips.R;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.AppUtils;

public class SettingsActivityTest extends AppTest {

    private Activity settings() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.iv_settings).performClick();
        return follow(home);
    }

    @Test
    public void listsEachFeedLevelWithItsStatusAndOpensItsSettings() throws Exception {
        // Football is muted up to the deadline from AppUtils.getTimeMilliseconds(8) before the
        // screen opens, so the list must read the mute back from the session.
        session.setPushStatus(false, AppUtils.getTimeMilliseconds(8), "Football");
        Activity settings = settings();
        String first = text(row(settings, R.id.recycler_notification, 0), R.id.tv_level);
        // The two rows may come in either order, so Football's index is taken from the first row's
        // label.
        View football = row(settings, R.id.recycler_notification, first.equals("Football") ? 0 : 1);
        assertEquals("Muted", text(football, R.id.tv_description));
        assertFalse(((SwitchCompat) football.findViewById(R.id.sc_notification)).isChecked());
        View cricket = row(settings, R.id.recycler_notification, first.equals("Football") ? 1 : 0);
        // Cricket has nothing stored, so it shows the text for the default priority 4.
        assertEquals("High: sound and pop on screen", text(cricket, R.id.tv_description));
        cricket.findViewById(R.id.rl_main).performClick();
        // The started intent is only recorded, so the test reads it instead of following it.
        Intent level = shadowOf(settings).getNextStartedActivity();
        assertEquals(NotificationSettingActivity.class.getName(), level.getComponent().getClassName());
        assertEquals("Cricket", level.getStringExtra("level"));
    }

    @Test
    public void feedbackOpensAnEmailChooser() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.ll_feedback).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual email intent in its EXTRA_INTENT extra.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
    }

    @Test
    public void rateAndShareOpenTheStoreAndAShareChooser() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.ll_rate).performClick();
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.ll_share).performClick();
        // Started intents are read in order, so taking the rate intent above leaves the share
        // chooser next.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tapHeader(Activity settings, int times) {
        for (int i = 0; i < times; i++)
            settings.findViewById(R.id.ll_tab).performClick();
    }

    /** The sign-in dialog, or null while none has opened. */
    private static AlertDialog signInDialog() {
        // getLatestDialog keeps the last dialog shown anywhere in the test, or null; anything that
        // is not an AlertDialog counts as no sign-in.
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof AlertDialog ? (AlertDialog) latest : null;
    }

    private static void signIn(String key, String pass) {
        AlertDialog dialog = signInDialog();
        ((TextView) dialog.findViewById(R.id.username)).setText(key);
        ((TextView) dialog.findViewById(R.id.password)).setText(pass);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's posted work write the session and show the toast before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void elevenHeaderTapsOpenTheSignInAndTheRightPassTurnsDevModeOn() throws Exception {
        push("key", "dev_pass", "pass", "s3cret");
        Activity settings = settings();
        tapHeader(settings, 10);
        // Ten taps are not enough; the eleventh opens the dialog.
        assertNull(signInDialog());
        tapHeader(settings, 1);
        signIn("developer-key-0123456789", "s3cret");
        assertTrue(session.isDev());
        assertEquals("developer-key-0123456789", session.getDevId());
        assertEquals("Developer Mode Activated now.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPassMarksAWrongAttemptAndTheSignInStaysClosed() throws Exception {
        push("key", "dev_pass", "pass", "s3cret");
        Activity settings = settings();
        tapHeader(settings, 11);
        Dialog first = signInDialog();
        signIn("developer-key-0123456789", "guess");
        assertFalse(session.isDev());
        assertTrue(session.isWrongAttempt());
        // After a wrong attempt, eleven more taps open no new dialog, so the latest dialog is
        // still the first one.
        tapHeader(settings, 11);
        assertEquals(first, signInDialog());
    }

    @Test
    public void withoutAPassTheSignInNeverOpens() throws Exception {
        Activity settings = settings();
        tapHeader(settings, 11);
        // No pass was pushed, so eleven taps open nothing.
        assertNull(signInDialog());
    }
}
