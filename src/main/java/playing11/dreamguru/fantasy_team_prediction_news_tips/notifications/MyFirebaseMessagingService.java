/*
 * Dispatches each incoming data message on its "key" field to DatabaseHelper or SessionUtils, and
 * builds a system notification for post pushes. The push is stored before the mute check, so a
 * muted level still records it and only shows nothing on screen. The broadcast at the end fires on
 * every branch, so open screens can reload what they show.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.util.Map;

import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.AppUtils;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.DatabaseHelper;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.SessionUtils;

/**
 * Receives the app's FCM data messages. Key "push_reset" deletes the push with that linkId (or
 * "all"), key "dev_pass" stores a developer pass, and any other message is a post push: stored,
 * and shown unless its level is muted. Each ends with the "fantasy_cricket_team_push" broadcast.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // A missing "key" reads as null and falls to the post branch, so ordinary post pushes need
        // no key.
        String key = data.get("key");
        if ("push_reset".equals(key)) {
            DatabaseHelper.getInstance(this).deletePush(data.get("linkId"));
        } else if ("dev_pass".equals(key)) {
            SessionUtils.getInstance(this).setDev(data.get("pass"));
        } else {
            // new JSONObject(map) takes every data entry, so the sender's keys reach savePostData
            // unchanged.
            DatabaseHelper.getInstance(this).savePostData(new JSONObject(data));
            if (SessionUtils.getInstance(this).getPushStatus(data.get("level")))
                showNotification(data);
        }
        // A local broadcast stays inside the app's process. A screen hears it only while
        // registered for this action.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("fantasy_cricket_team_push"));
    }

    /**
     * The level's priority (4 high, 3 default, 2 low) is the channel's importance; one channel per
     * level and priority, since a channel keeps the importance it was made with.
     */
    private void showNotification(Map<String, String> data) {
        String linkId = data.get("linkId"), level = data.get("level");
        int priority = SessionUtils.getInstance(this).getPriority(level);
        // Example: level "T20" at priority 4 gives channel "T20_4". Changing it to 2 uses a new
        // "T20_2" channel, and the old one stays registered.
        String channelId = level + "_" + priority;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O; earlier versions rely on setPriority below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(channelId, level, priority));
        Intent intent = AppUtils.getIntent(this, linkId, data.get("post_url"), level);
        // linkId.hashCode() serves as both request code and notification id. A second push for the
        // same post replaces the first, extras included because of FLAG_UPDATE_CURRENT, while
        // different posts stay separate unless their hashes collide.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, linkId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(data.get("post_title"))
                .setContentText(data.get("post_content"))
                // Before channels: 4, 3, 2 become PRIORITY_HIGH, PRIORITY_DEFAULT, PRIORITY_LOW.
                .setPriority(priority - 3)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(linkId.hashCode(), notification);
    }
}
