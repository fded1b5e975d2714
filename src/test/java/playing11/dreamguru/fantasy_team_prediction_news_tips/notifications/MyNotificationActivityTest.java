/*
 * Tests the push composer reached from a home row's push icon in dev mode. composer() enters dev
 * mode with a given key, opens the composer from the first row, types a message and sends it. With
 * the key the stub accepts, the stub records an FCM message to the app's topic with the post's
 * fields and the typed text; with any other key an error toast appears and nothing is recorded.
 * Without a bean in its intent the screen finishes at create.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import playing11.dreamguru.fantasy_team_prediction_news_tips.AppTest;
import playing11.dreamguru.fantasy_team_prediction_news_tips.HomeActivity;
import playing11.dreamguru.fantasy_team_prediction_news_tips.R;
import stub.StubServer;

public class MyNotificationActivityTest extends AppTest {

    private Activity composer(String devKey) throws Exception {
        session.setDev("s3cret");
        // Dev mode is entered with the key under test, so the same path yields either an accepted
        // or a refused send.
        session.isDev(devKey, "s3cret");
        HomeActivity home = home();
        View push = row(home, R.id.recycler_view, 0).findViewById(R.id.iv_push);
        assertEquals(View.VISIBLE, push.getVisibility());
        push.performClick();
        Activity composer = follow(home);
        ((EditText) composer.findViewById(R.id.et_message)).setText("Team is out");
        composer.findViewById(R.id.tv_send).performClick();
        return composer;
    }

    @Test
    public void aPostsPushControlSendsItToTheTopicWithTheDevKey() throws Exception {
        // FCM_KEY is the key the stub accepts. lastMessage holds the body of the last message it
        // accepted.
        composer(StubServer.FCM_KEY);
        waitFor(() -> server.lastMessage != null);
        JsonObject message = JsonParser.parseString(server.lastMessage).getAsJsonObject();
        assertEquals("/topics/fantasy_cricket_team", message.get("to").getAsString());
        JsonObject data = message.getAsJsonObject("data");
        // The first home row is post 1003, a Football post, so title, level and url come from it,
        // while the content is the typed text.
        assertEquals("MCI vs LIV Dream11 Prediction, Deadline 16 Dec 2030 11:30 PM", data.get("post_title").getAsString());
        assertEquals("Team is out", data.get("post_content").getAsString());
        assertEquals("Football", data.get("level").getAsString());
        assertEquals("https://www.blogger.com/feeds/BLOG_ID/posts/default/1003", data.get("post_url").getAsString());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Notification sent Successfully..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedKeyToastsAnError() throws Exception {
        composer("another-developer-key-000");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong..", ShadowToast.getTextOfLatestToast());
        // Still null because the stub records nothing for a key it refuses.
        assertNull(server.lastMessage);
    }

    @Test
    public void withoutABeanTheScreenCloses() {
        // An empty intent carries no bean, and create() alone is enough for the activity to
        // finish.
        assertTrue(Robolectric.buildActivity(MyNotificationActivity.class, new Intent()).create().get().isFinishing());
    }
}
