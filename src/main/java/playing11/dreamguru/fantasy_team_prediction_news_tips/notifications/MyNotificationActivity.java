/*
 * Shows the chosen push's title and lets the developer type a message. On send, it wraps the push
 * fields and that message into an FCM legacy send request posted through ApiHelper. The header's
 * bell and settings controls are hidden here. Results come back through the ApiListener methods as
 * toasts, and request code 1 is the only one used.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.notifications;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import playing11.dreamguru.fantasy_team_prediction_news_tips.R;
import playing11.dreamguru.fantasy_team_prediction_news_tips.model.PushBean;
import playing11.dreamguru.fantasy_team_prediction_news_tips.networkutils.ApiHelper;
import playing11.dreamguru.fantasy_team_prediction_news_tips.networkutils.ApiListener;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.AppUtils;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.SessionUtils;

/**
 * Developer screen that sends a post (extra "bean") with a message as an FCM data message to the
 * app's topic. Without "bean" the screen closes.
 */
public class MyNotificationActivity extends AppCompatActivity implements View.OnClickListener, ApiListener {
    /**
     * Set in onCreate before any click listener is attached, so onClick always finds it.
     */
    PushBean pushBean;
    EditText et_message;
    ApiHelper apiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notification);
        Bundle bundle = getIntent().getExtras();
        // The key is checked before the cast, so a launch without a push closes at once. finish
        // alone would not stop the rest of onCreate, hence the return.
        if (bundle == null || !bundle.containsKey("bean")) {
            finish();
            return;
        }
        // The extra must be a PushBean; another Serializable under "bean" fails the cast with
        // ClassCastException.
        pushBean = (PushBean) bundle.getSerializable("bean");
        apiHelper = new ApiHelper(this, this);
        Picasso.get().load(R.drawable.screen_bg).into((ImageView) findViewById(R.id.iv_bg));
        findViewById(R.id.rl_bell).setVisibility(View.GONE);
        findViewById(R.id.iv_settings).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText(pushBean.getTitle());
        et_message = findViewById(R.id.et_message);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_rate).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_rate:
                AppUtils.rateUs(this);
                break;
            case R.id.tv_share:
                AppUtils.shareIt(this);
                break;
            case R.id.tv_send:
                sentPushData();
                break;
        }
    }

    /**
     * The data carries the keys that DatabaseHelper.savePostData reads. Like the notification
     * list, it is posted only with a dev key of more than 20 characters.
     */
    private void sentPushData() {
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("linkId", pushBean.getLinkId());
            dataObj.put("post_title", pushBean.getTitle());
            // Only the body comes from the screen. Every other field is copied from the push as it
            // was stored.
            dataObj.put("post_content", et_message.getText().toString());
            dataObj.put("level", pushBean.getLevel());
            dataObj.put("post_url", pushBean.getPostUrl());
            dataObj.put("banner", pushBean.getBanner());
            dataObj.put("deadLine", pushBean.getDeadLine());
            // JSONObject.put with a null value removes the key, so a field missing from the push
            // is simply absent from the data.
            dataObj.put("post_time", pushBean.getPostTime());

            JSONObject sendObject = new JSONObject();
            // Addressed to a topic, not a device, so every install subscribed to the topic named
            // by subscribe_to receives it.
            sendObject.put("to", "/topics/" + getResources().getString(R.string.subscribe_to));
            // High priority asks FCM to deliver promptly, even to idle devices.
            sendObject.put("priority", "high");
            sendObject.put("data", dataObj);

            String key = SessionUtils.getInstance(getApplicationContext()).getDevId();
            // With no dev key, or one of 20 characters or fewer, nothing is sent and no toast
            // appears.
            if (key != null && key.length() > 20) {
                // The progress dialog stays up until one of the two callbacks below runs.
                apiHelper.requestJsonPostData("https://fcm.googleapis.com/fcm/send", 1, sendObject, key, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Something went wrong please contact to admin", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Any 2xx answer shows this toast; the response body is not inspected.
        Toast.makeText(this, "Notification sent Successfully..", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponseError(VolleyError error, int requestCode) {
        Toast.makeText(this, "Something went wrong..", Toast.LENGTH_SHORT).show();
    }
}
