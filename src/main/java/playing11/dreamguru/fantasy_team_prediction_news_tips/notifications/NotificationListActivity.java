/*
 * Shows the push notifications stored in the local database as a list, along with back, share,
 * rate and settings actions. The list is rebuilt from the database in onResume, on
 * swipe-to-refresh, and whenever a local broadcast arrives while the activity is started. A tap
 * while online opens the notification's target through AppUtils.getIntent, and some kinds are
 * marked seen first. In dev mode, a long press opens a dialog that posts a push_reset data message
 * to the app's topic through ApiHelper. The result of that request comes back through the
 * ApiListener callbacks and is shown as a toast.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import playing11.dreamguru.fantasy_team_prediction_news_tips.R;
import playing11.dreamguru.fantasy_team_prediction_news_tips.model.PushBean;
import playing11.dreamguru.fantasy_team_prediction_news_tips.networkutils.ApiHelper;
import playing11.dreamguru.fantasy_team_prediction_news_tips.networkutils.ApiListener;
import playing11.dreamguru.fantasy_team_prediction_news_tips.settings.SettingsActivity;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.AppUtils;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.DatabaseHelper;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.SessionUtils;

public class NotificationListActivity extends AppCompatActivity implements ApiListener {
    ImageView iv_back;
    RelativeLayout rl_bell;
    TextView tv_share;
    TextView tv_rate;
    RelativeLayout ll_ab_mob_banner;
    ImageView iv_settings;
    TextView tv_empty;
    NotificationViewAdapter viewAdapter;
    DatabaseHelper dbHelper;
    SessionUtils sessionUtils;
    RecyclerView recycler_view;
    /**
     * The last item tapped in the list; updateAdapter's click handler sets it just before
     * navigatePage reads it.
     */
    PushBean clickedPushBean;
    LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swiperefresh;
    ApiHelper apiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        dbHelper = DatabaseHelper.getInstance(this);
        sessionUtils = SessionUtils.getInstance(this);
        apiHelper = new ApiHelper(this, this);
        initView();
        initListener();

        // The ad is requested only outside dev mode and only when at least one notification is
        // already stored. The check runs once here, so notifications that arrive later do not load
        // an ad until the activity is created again.
        if (!sessionUtils.isDev()){
            List<PushBean> list = dbHelper.getAppPushData();
            if (list != null && list.size() > 0){
                initAd();
            }
        }
    }
    private AdView mAdView;
    public void initAd() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume shows seen-state changes made while another screen was in
        // front.
        updateAdapter();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_share = findViewById(R.id.tv_share);
        tv_rate = findViewById(R.id.tv_rate);
        iv_settings = findViewById(R.id.iv_settings);
        rl_bell = findViewById(R.id.rl_bell);
        rl_bell.setVisibility(View.GONE);
        ll_ab_mob_banner = findViewById(R.id.ll_ab_mob_banner);
        // The banner container takes full width and the smart-banner height from AppUtils, pinned
        // to the bottom centre.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.getSmartBannerHeightDp(this));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ll_ab_mob_banner.setLayoutParams(layoutParams);
        tv_empty = findViewById(R.id.tv_empty);
        // It starts hidden; updateAdapter shows it only when the database returns nothing.
        tv_empty.setVisibility(View.GONE);


        swiperefresh = findViewById(R.id.swiperefresh);
        recycler_view = findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is cleared at once because the reload below reads the
                        // database directly rather than waiting on a network callback.
                        swiperefresh.setRefreshing(false);
                        updateAdapter();
                    }
                }
        );

        ImageView iv_bg = findViewById(R.id.iv_bg);
        Picasso.get()
                .load(R.drawable.screen_bg)
                .into(iv_bg);
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationListActivity.this.onBackPressed();
            }
        });

        tv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.rateUs(NotificationListActivity.this);
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareIt(NotificationListActivity.this);
            }
        });

        iv_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationListActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * A new adapter replaces the old one on each call. A null or empty result shows the empty
     * label and binds an empty list, so the adapter never holds null.
     */
    private void updateAdapter() {
        List<PushBean> list = dbHelper.getAppPushData();
        if (list != null && list.size() > 0) {
            tv_empty.setVisibility(View.GONE);
        } else {
            tv_empty.setVisibility(View.VISIBLE);
            list = new ArrayList<>();
        }
        viewAdapter = new NotificationViewAdapter(this, list);
        recycler_view.setAdapter(viewAdapter);
        viewAdapter.setOnItemClickListener(new NotificationViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final PushBean pushBean, boolean isLong) {
                // When offline, both taps and long presses are ignored with no feedback.
                if (AppUtils.isNetConnected(NotificationListActivity.this)) {
                    // The delete dialog needs both a long press and dev mode; a long press outside
                    // dev mode navigates just like a tap.
                    if (isLong && sessionUtils.isDev()) {
                        AlertDialog alertDialog = removeNotificationData(pushBean);
                        alertDialog.show();
                    } else {
                        clickedPushBean = pushBean;
                        checkNavigation();
                    }
                }
            }
        });
    }

    /**
     * Any exception from navigatePage is printed instead of escaping into the click handler.
     */
    private void checkNavigation() {
        try {
            navigatePage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    private void navigatePage(){
        if (clickedPushBean != null){
            // An item is marked seen only if its post URL contains "/p/" or its linkId equals one
            // of three fixed ids, and only if that id already exists in the database. Other items
            // keep their unseen highlight.
            if(clickedPushBean.getPostUrl().contains("/p/")
                    ||clickedPushBean.getLinkId().equalsIgnoreCase("AppUpdate/posts/0000011100000011")
                    ||clickedPushBean.getLinkId().equalsIgnoreCase("Promotional/posts/0000011100000066")
                    ||clickedPushBean.getLinkId().equalsIgnoreCase("RateUs/posts/0000011100000010")) {
                try{
                    if (dbHelper.checkIfExist(clickedPushBean.getLinkId())){
                        dbHelper.pushSeen(clickedPushBean.getLinkId());
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            // Navigation still happens when marking as seen throws, because that failure is caught
            // above.
            startActivity(AppUtils.getIntent(getApplicationContext(), clickedPushBean.getLinkId(), clickedPushBean.getPostUrl(), clickedPushBean.getLevel()));
            // For the RateUs id, a long toast is shown after the target activity is started.
            if (clickedPushBean.getLinkId().equalsIgnoreCase("RateUs/posts/0000011100000010")){
                Toast.makeText(getApplicationContext(), "\uD83D\uDC47 Scroll Down to Rate Us ⭐",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the dialog but leaves showing it to the caller, titled with the notification's title.
     * OK sends a reset for this item's linkId when rb_this is checked, or "all" when rb_all is
     * checked. If neither is checked, nothing is sent; CANCEL only closes the dialog.
     */
    private AlertDialog removeNotificationData(final PushBean pushBean){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_delete_notifications, null);
        final RadioGroup rg_delete = dialogView.findViewById(R.id.rg_delete);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setText(pushBean.getTitle());
        builder.setView(dialogView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        int checkedId = rg_delete.getCheckedRadioButtonId();
                        if(checkedId == R.id.rb_this){
                            sentPushData(pushBean.getLinkId());
                        }else if(checkedId == R.id.rb_all){
                            sentPushData("all");
                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        return builder.create();
    }
    /**
     * The message has the shape {to: "/topics/" + subscribe_to, priority: high, data: {key:
     * push_reset, linkId}}. It is posted to the Firebase Cloud Messaging send endpoint with
     * request code 1.
     */
    private void sentPushData(String linkId){
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("key", "push_reset");
            dataObj.put("linkId", linkId);

            JSONObject sendObject = new JSONObject();
            sendObject.put("to", "/topics/" + getResources().getString(R.string.subscribe_to));
            sendObject.put("priority", "high");
            sendObject.put("data", dataObj);

            String key = sessionUtils.getDevId();
            // The stored dev id is passed as the key, and only when it is longer than 20
            // characters. A shorter or null id skips the request silently, with no toast.
            if (key != null && key.length() > 20) {
                apiHelper.requestJsonPostData("https://fcm.googleapis.com/fcm/send", 1, sendObject, key, true);
            }

        }catch (Exception ex){
            // Reached only when building the JSON or starting the request throws; request errors
            // arrive later in onResponseError.
            ex.printStackTrace();
            Toast.makeText(this,"Something went wrong please contact to admin",Toast.LENGTH_LONG).show();
        }
    }

    // Catch push notification broad cast
    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered in onStart and removed in onStop, so broadcasts refresh the
        // list only while the activity is started. Both calls must stay paired.
        registerReceiver();
    }

    @Override
    protected void onStop() {
        unregisterReceiver();
        super.onStop();
    }

    private void registerReceiver() {
        // This action string must match the one the broadcast sender uses, or the list will not
        // refresh on new pushes.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("fantasy_cricket_team_push"));
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast triggers a full reload from the database; the intent's extras
            // are not read.
            updateAdapter();
        }
    };

    @Override
    public void onResponse(String response, int requestCode) {
        // Any successful response is reported the same way; neither the response body nor
        // requestCode is inspected.
        toast("Notification sent Successfully..");
    }

    @Override
    public void onResponseError(VolleyError error, int requestCode) {
        toast("Something went wrong..");
    }
    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
