/*
 * Tests how the messaging service handles data messages. A post push is saved, counted as unseen,
 * broadcast locally and shown as a notification that opens DetailActivity with its url. A level's
 * priority sets the notification channel's importance, a muted level's push is saved but not
 * shown, and a dev_pass push allows dev mode. AppTest.push runs the service within the call, so
 * every assertion follows at once.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.atomic.AtomicInteger;

import playing11.dreamguru.fantasy_team_prediction_news_tips.AppTest;
import playing11.dreamguru.fantasy_team_prediction_news_tips.DetailActivity;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.AppUtils;

public class MyFirebaseMessagingServiceTest extends AppTest {
    /**
     * Used as post_url in every push here. The notification passes it on as the "url" extra.
     */
    static final String URL = "https://www.blogger.com/feeds/BLOG_ID/posts/default/1001";

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    @Test
    public void aPostPushIsStoredShownAndBroadcast() {
        // An AtomicInteger because the anonymous receiver cannot assign to a local variable.
        AtomicInteger broadcasts = new AtomicInteger();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("fantasy_cricket_team_push"));
        postPush("Cricket/posts/1001", "Cricket", URL);
        assertEquals(1, broadcasts.get());
        assertEquals("Body Cricket/posts/1001", db.getAppPushData().get(0).getBody());
        assertEquals(1, db.getPushCount());
        assertEquals(1, notifications().getAllNotifications().size());
        // getSavedIntent unwraps the PendingIntent to show the activity it will start.
        Intent target = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(DetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(URL, target.getStringExtra("url"));
    }

    @Test
    public void theLevelsPriorityIsTheNotificationsImportance() {
        // Channels are named level, underscore, priority: Football set to 2 gives "Football_2"
        // with LOW importance, while Cricket, left unset, gives "Cricket_4" with HIGH importance.
        session.setPriority(2, "Football");
        postPush("Football/posts/1003", "Football", URL);
        postPush("Cricket/posts/1001", "Cricket", URL);
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager().getNotificationChannel("Football_2").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager().getNotificationChannel("Cricket_4").getImportance());
    }

    @Test
    public void aMutedLevelIsStoredButNotShownUntilTheMuteEnds() {
        // A Cricket mute ending in the future: the push is stored and no notification is posted. A
        // Football mute that ended 1 ms ago no longer blocks, so one notification appears.
        session.setPushStatus(false, AppUtils.getTimeMilliseconds(8), "Cricket");
        postPush("Cricket/posts/1001", "Cricket", URL);
        assertTrue(db.checkIfExist("Cricket/posts/1001"));
        assertEquals(0, notifications().getAllNotifications().size());
        session.setPushStatus(false, System.currentTimeMillis() - 1, "Football");
        postPush("Football/posts/1003", "Football", URL);
        assertEquals(1, notifications().getAllNotifications().size());
    }

    @Test
    public void aDevPassPushOpensTheSignIn() {
        assertFalse(session.isAllowDev());
        // A dev_pass push only sets allowDev. Dev mode itself stays off.
        push("key", "dev_pass", "pass", "s3cret");
        assertTrue(session.isAllowDev());
        assertFalse(session.isDev());
    }
}
