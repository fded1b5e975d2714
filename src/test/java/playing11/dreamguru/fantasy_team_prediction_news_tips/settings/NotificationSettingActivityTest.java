/*
 * Robolectric tests for the per-level notification screen, reached as a user would: the home
 * screen's settings icon, then the Cricket row of the settings list. Each test checks the shared
 * session preferences alongside the checkboxes, so a click must both store a priority or mute and
 * redraw the boxes. cricketSettings can run again within a test to open a fresh screen, which must
 * then show what was stored.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import playing11.dreamguru.fantasy_team_prediction_news_tips.AppTest;
import playing11.dreamguru.fantasy_team_prediction_news_tips.HomeActivity;
import playing11.dreamguru.fantasy_team_prediction_news_tips.R;

public class NotificationSettingActivityTest extends AppTest {

    private Activity cricketSettings() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.iv_settings).performClick();
        Activity settings = follow(home);
        // Only the first two rows are checked, and the Cricket row is picked by its label because
        // the list order is not fixed; clicking the row's rl_main opens the level screen.
        for (int i = 0; i < 2; i++) {
            View row = row(settings, R.id.recycler_notification, i);
            if ("Cricket".contentEquals(((TextView) row.findViewById(R.id.tv_level)).getText()))
                row.findViewById(R.id.rl_main).performClick();
        }
        return follow(settings);
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void aChosenPriorityIsSavedAndShownAgain() throws Exception {
        Activity cricket = cricketSettings();
        assertEquals("Cricket", text(cricket, R.id.tv_title));
        // A level with no stored priority counts as 4, which shows as cb_priority being ticked.
        assertTrue(checked(cricket, R.id.cb_priority));
        cricket.findViewById(R.id.cb_sound).performClick();
        // Ticking cb_sound stores 3 and unticks cb_priority, so the priority boxes act as a single
        // choice; cb_sound_off then stores 2.
        assertEquals(3, session.getPriority("Cricket"));
        assertFalse(checked(cricket, R.id.cb_priority));
        cricket.findViewById(R.id.cb_sound_off).performClick();
        assertEquals(2, session.getPriority("Cricket"));
        // A second screen opened from home must restore the stored 2 by ticking cb_sound_off
        // alone.
        Activity again = cricketSettings();
        assertTrue(checked(again, R.id.cb_sound_off));
        assertFalse(checked(again, R.id.cb_sound));
    }

    @Test
    public void muteForADayThenUnmute() throws Exception {
        Activity cricket = cricketSettings();
        cricket.findViewById(R.id.cb_mute).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.rg_mute)).check(R.id.rb_day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's click, so the toast and the session write exist
        // before the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals("Cricket Notification Muted for 24hours", ShadowToast.getTextOfLatestToast());
        // Muting stores push status false until its deadline and clears the priority box.
        assertFalse(session.getPushStatus("Cricket"));
        assertTrue(checked(cricket, R.id.cb_mute));
        assertFalse(checked(cricket, R.id.cb_priority));
        // Coming back to the screen shows the stored mute and leaves the box ready to unmute.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(cricket);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(cricket);
        assertTrue(checked(cricket, R.id.cb_mute));
        cricket.findViewById(R.id.cb_mute).performClick();
        // Unticking the mute box turns pushes back on and ticks the High box again.
        assertTrue(session.getPushStatus("Cricket"));
        assertTrue(checked(cricket, R.id.cb_priority));
    }

    @Test
    public void cancellingTheMuteDialogLeavesTheLevelOn() throws Exception {
        Activity cricket = cricketSettings();
        cricket.findViewById(R.id.cb_mute).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling must leave both the mute box and the stored push status as they were.
        ShadowLooper.idleMainLooper();
        assertFalse(checked(cricket, R.id.cb_mute));
        assertTrue(session.getPushStatus("Cricket"));
    }

    /** Android does not start or resume an activity that finishes in onCreate. */
    @Test
    public void withoutALevelTheScreenCloses() {
        // The intent has no level extra, and only create() is run.
        Activity activity = Robolectric.buildActivity(NotificationSettingActivity.class, new Intent()).create().get();
        assertTrue(activity.isFinishing());
    }
}
