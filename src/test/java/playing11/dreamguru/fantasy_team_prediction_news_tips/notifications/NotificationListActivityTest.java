/*
 * Tests the bell's list of stored pushes. It covers the empty text, the background of unseen rows,
 * where a tap leads, the seen state after a post's screen has opened, reloading on a push
 * broadcast, and the dev long-press reset. list() launches home and taps the bell. Rows come
 * newest first, so the push saved last is row 0.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import playing11.dreamguru.fantasy_team_prediction_news_tips.AppTest;
import playing11.dreamguru.fantasy_team_prediction_news_tips.DetailActivity;
import playing11.dreamguru.fantasy_team_prediction_news_tips.HomeActivity;
import playing11.dreamguru.fantasy_team_prediction_news_tips.R;
import start.AppStart;
import stub.StubServer;

public class NotificationListActivityTest extends AppTest {
    /**
     * Points at stub post 1002. PAGE_URL is a "/p/" page, which a tap opens through the intent's
     * data URL instead of inside the app.
     */
    static final String POST_URL = "https://www.blogger.com/feeds/BLOG_ID/posts/default/1002";
    static final String PAGE_URL = "https://fantasy.example/p/rules.html";

    private Activity list() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.rl_bell).performClick();
        return follow(home);
    }

    /**
     * Counts the adapter's items, so rows that have not been laid out are counted too.
     */
    private static int count(Activity list) {
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void withoutPushesTheEmptyTextShows() throws Exception {
        Activity list = list();
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(0, count(list));
    }

    @Test
    public void unseenRowsAreMarkedAndATapOpensTheTarget() throws Exception {
        postPush("Cricket/posts/1002", "Cricket", POST_URL);
        // Saved second, so it is row 0.
        postPush("Rules/posts/7", "Cricket", PAGE_URL);
        Activity list = list();
        assertEquals(2, count(list));
        View page = row(list, R.id.recycler_view, 0);
        // The bg_focus background marks a row whose push is unseen.
        assertEquals(R.drawable.bg_focus, shadowOf(page.getBackground()).getCreatedFromResId());
        page.performClick();
        // The page is opened as a data URL, and that tap marks its push seen.
        assertEquals(PAGE_URL, shadowOf(list).getNextStartedActivity().getDataString());
        // Only "/p/" pages and the three app links are marked seen on a tap.
        assertEquals(1, db.getPushCount());
        row(list, R.id.recycler_view, 1).performClick();
        Intent post = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), post.getComponent().getClassName());
        // Tapping the post row starts DetailActivity but leaves its push unseen, so the count
        // stays 1.
        assertEquals(1, db.getPushCount());
        Activity detail = AppStart.start(post);
        waitFor(() -> text(detail, R.id.tv_title).length() > 0);
        assertEquals("ENG vs SA 2nd ODI Dream11 Prediction, Deadline 18 Dec 2030 02:30 PM", text(detail, R.id.tv_title));
        // The post's screen marks its push seen: the badge drops and the list shows the row seen.
        HomeActivity back = home();
        assertEquals(View.GONE, back.findViewById(R.id.badge_count).getVisibility());
        back.findViewById(R.id.rl_bell).performClick();
        // A seen row has no background. Row 1 is the post's push.
        assertNull(row(follow(back), R.id.recycler_view, 1).getBackground());
    }

    @Test
    public void aPushBroadcastReloadsTheList() throws Exception {
        Activity list = list();
        // Pushed after the list is open. The broadcast is handled once the main looper runs.
        postPush("Cricket/posts/1002", "Cricket", POST_URL);
        ShadowLooper.idleMainLooper();
        assertEquals(1, count(list));
        assertEquals(View.GONE, list.findViewById(R.id.tv_empty).getVisibility());
    }

    /** Job 10: in dev mode a long press sends push_reset through FCM; its delivery removes the rows. */
    @Test
    public void aDevLongPressSendsAResetForThisPushOrAll() throws Exception {
        // Dev mode with the accepted key, so the reset can be sent.
        session.setDev("s3cret");
        session.isDev(StubServer.FCM_KEY, "s3cret");
        postPush("Cricket/posts/1002", "Cricket", POST_URL);
        postPush("Football/posts/1003", "Football", POST_URL);
        Activity list = list();
        // Row 0 is the Football push, the newest one, so "this push" sends its linkId.
        JsonObject data = reset(list, R.id.rb_this);
        assertEquals("Football/posts/1003", data.get("linkId").getAsString());
        // The stub does not deliver the reset back to the app, so the test hands it to the service
        // as FCM would.
        push("key", "push_reset", "linkId", data.get("linkId").getAsString());
        assertFalse(db.checkIfExist("Football/posts/1003"));
        assertTrue(db.checkIfExist("Cricket/posts/1002"));
        data = reset(list, R.id.rb_all);
        assertEquals("all", data.get("linkId").getAsString());
        push("key", "push_reset", "linkId", "all");
        assertEquals(0, db.getAppPushData().size());
    }

    private JsonObject reset(Activity list, int option) throws Exception {
        // Cleared so the wait below sees this reset's message and not the one from before.
        server.lastMessage = null;
        // A finger held on the row past the long-press timeout, then lifted: no tap follows.
        View row = row(list, R.id.recycler_view, 0);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Moves the clock past the long-press timeout while the finger is down, so the long click
        // fires before the lift.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        // No activity was started, which shows the lift after a long press was not taken as a tap.
        assertNull(shadowOf(list).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.rg_delete)).check(option);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.lastMessage != null);
        JsonObject message = JsonParser.parseString(server.lastMessage).getAsJsonObject();
        assertEquals("/topics/fantasy_cricket_team", message.get("to").getAsString());
        JsonObject data = message.getAsJsonObject("data");
        assertEquals("push_reset", data.get("key").getAsString());
        return data;
    }
}
