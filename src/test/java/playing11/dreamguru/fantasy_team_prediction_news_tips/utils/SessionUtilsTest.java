/*
 * Tests the session's per-level mute and priority and its developer pass.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import playing11.dreamguru.fantasy_team_prediction_news_tips.AppTest;

public class SessionUtilsTest extends AppTest {

    @Test
    public void aMuteHoldsUntilItsDeadline() {
        session.setPushStatus(false, AppUtils.getTimeMilliseconds(8), "Cricket");
        assertFalse(session.getPushStatus("Cricket"));
        // Reading a mute before its deadline leaves the mute in place.
        assertFalse(session.getPushStatus("Cricket"));
        session.setPushStatus(false, System.currentTimeMillis() - 1, "Football");
        // A deadline already in the past reads as not muted.
        assertTrue(session.getPushStatus("Football"));
    }

    @Test
    public void aLevelWithoutAPriorityIsHigh() {
        // A level with nothing stored gives 4, and setting one level does not change another.
        assertEquals(4, session.getPriority("Cricket"));
        session.setPriority(3, "Cricket");
        assertEquals(3, session.getPriority("Cricket"));
        assertEquals(4, session.getPriority("Football"));
    }

    @Test
    public void aNewPassClearsDevModeAndTheWrongAttempt() {
        session.setDev("one");
        // A wrong pass marks a wrong attempt; the right pass then turns developer mode on.
        session.isDev("key", "two");
        assertTrue(session.isWrongAttempt());
        session.isDev("key", "one");
        assertTrue(session.isDev());
        // Setting a new pass clears developer mode, the wrong-attempt mark and the stored
        // developer id.
        session.setDev("three");
        assertFalse(session.isDev());
        assertFalse(session.isWrongAttempt());
        assertEquals("", session.getDevId());
    }
}
