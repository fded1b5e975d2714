/*
 * Tests the push table. Pushes are stored by link id and can be marked seen, only unseen ones are
 * counted, and they are deleted one at a time or all together.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import playing11.dreamguru.fantasy_team_prediction_news_tips.AppTest;

public class DatabaseHelperTest extends AppTest {

    @Test
    public void countsUnseenPushesAndAResentPushIsUnseenAndNewestAgain() {
        postPush("a", "Cricket", "u");
        postPush("b", "Cricket", "u");
        postPush("c", "Cricket", "u");
        db.pushSeen("a");
        db.pushSeen("b");
        assertEquals(1, db.getPushCount());
        // The list is newest first (c, b, a), so index 1 is b, marked seen as "1".
        assertEquals("1", db.getAppPushData().get(1).getIsSeen());
        postPush("a", "Cricket", "u");
        // Posting a again replaces its row instead of adding one: a is unseen and first, and the
        // list still holds three.
        assertEquals(2, db.getPushCount());
        assertEquals(3, db.getAppPushData().size());
        assertEquals("a", db.getAppPushData().get(0).getLinkId());
        assertEquals("0", db.getAppPushData().get(0).getIsSeen());
    }

    @Test
    public void aResetDeletesOnePushOrAll() {
        postPush("a", "Cricket", "u");
        postPush("b", "Cricket", "u");
        db.deletePush("a");
        assertFalse(db.checkIfExist("a"));
        assertTrue(db.checkIfExist("b"));
        // The link id all deletes every push.
        db.deletePush("all");
        assertEquals(0, db.getAppPushData().size());
    }
}
