/*
 * Lists each stored notification level except "All" with its state, and links to info pages,
 * sharing, rating and feedback. The list is rebuilt in onResume through setAdapter. A row tap
 * stores the level in clickedLevel and sends NOTI through checkNavigation and navigatePage to
 * NotificationSettingActivity. The About, Privacy and Disclaimer links take the same route to
 * PageViewActivity with a page URL and a title, but only when the network is connected. Feedback
 * opens an email chooser with device details in the body, and repeated taps on the header can open
 * a developer sign-in dialog.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.squareup.picasso.Picasso;

import java.util.List;

import playing11.dreamguru.fantasy_team_prediction_news_tips.PageViewActivity;
import playing11.dreamguru.fantasy_team_prediction_news_tips.R;
import playing11.dreamguru.fantasy_team_prediction_news_tips.model.NSBean;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.AppUtils;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.DatabaseHelper;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.SessionUtils;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView iv_back, iv_settings;
    TextView tv_share, tv_rate, tv_about, tv_privacy, tv_disclaimer;
    RelativeLayout rl_bell, ll_tab;
    RecyclerView recycler_notification;
    LinearLayoutManager mLayoutManager;
    LinearLayout ll_feedback, ll_rate, ll_share;
    SessionUtils sessionUtils;
    NotificationSettingAdapter adapter;
    DatabaseHelper dbHelper;
    /**
     * Counts header taps toward the developer sign-in dialog and is reset to 0 when the dialog
     * opens.
     */
    int count = 0;
    com.facebook.ads.AdView adView;
    /**
     * Page ids handled by navigatePage; any other id matches no case and does nothing.
     */
    public static final int NOTI = 1, ABOUT = 2, PRIVACY = 4, DISCLAIMER = 5;
    int pageId = 0;
    /**
     * Level of the last tapped row, set just before checkNavigation(NOTI) reads it.
     */
    public String clickedLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        sessionUtils = SessionUtils.getInstance(this);
        dbHelper = DatabaseHelper.getInstance(this);
        initView();
        initListener();
        Picasso.get().load(R.drawable.screen_bg).into((ImageView) findViewById(R.id.iv_bg));
        // The banner is loaded only outside dev mode.
        if (!SessionUtils.getInstance(this).isDev())
            initAd();

    }

    private void initAd() {
        try {
            if (this.adView != null) {
                this.adView.destroy();
            }
            this.adView = new com.facebook.ads.AdView(this, getString(R.string.PLACEMENT_ID_SETTING_B), AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.banner_container);
            adContainer.removeAllViews();
            adContainer.addView(adView);
            this.adView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The list is rebuilt on every resume, so priorities changed in
            // NotificationSettingActivity show when the user returns; failures are only printed
            // and leave the current list in place.
            setAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        rl_bell = findViewById(R.id.rl_bell);
        // The bell and settings icons are hidden on this screen.
        rl_bell.setVisibility(View.GONE);
        iv_settings = findViewById(R.id.iv_settings);
        iv_settings.setVisibility(View.GONE);
        tv_rate = findViewById(R.id.tv_rate);
        tv_share = findViewById(R.id.tv_share);
        ll_tab = findViewById(R.id.ll_tab);
        ll_share = findViewById(R.id.ll_share);
        ll_rate = findViewById(R.id.ll_rate);
        ll_feedback = findViewById(R.id.ll_feedback);
        tv_about = findViewById(R.id.tv_about);
        tv_privacy = findViewById(R.id.tv_privacy);
        tv_disclaimer = findViewById(R.id.tv_disclaimer);
        recycler_notification = findViewById(R.id.recycler_notification);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler_notification.setLayoutManager(mLayoutManager);
        recycler_notification.setItemAnimator(new DefaultItemAnimator());
        recycler_notification.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_rate.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        ll_tab.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
        tv_disclaimer.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_rate.setOnClickListener(this);
    }

    private void setAdapter() {
        List<String> levels = sessionUtils.getLevel();
        // When no levels are stored, no adapter is set and the list stays as it was.
        if (levels != null && levels.size() > 0) {
            // The "All" entry gets no row; the remaining levels become NSBeans through
            // AppUtils.getSettingList.
            if (levels.contains("All")) {
                levels.remove("All");
            }
            List<NSBean> list = AppUtils.getSettingList(levels, this);
            adapter = new NotificationSettingAdapter(this, list);

            recycler_notification.setAdapter(adapter);

            // A new adapter is built on each call, so the click listener is attached again each
            // time.
            adapter.setOnItemClickListener(new NotificationSettingAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(String level) {
                    clickedLevel = level;
                    checkNavigation(NOTI);
                }
            });

        }
    }

    private void navigatePage(int pageId) {
        switch (pageId) {
            case NOTI: {
                // Uses clickedLevel, which the row click sets before calling
                // checkNavigation(NOTI).
                navigateNotiSettings(clickedLevel);
                break;
            }
            case ABOUT: {
                startPage("https://www.blogger.com/feeds/BLOG_ID/pages/default/ABOUT_PAGE_ID", "About Us");
                break;
            }
            case PRIVACY: {
                startPage("https://www.blogger.com/feeds/BLOG_ID/pages/default/PRIVACY_PAGE_ID", "Privacy policy");
                break;
            }
            case DISCLAIMER: {
                startPage("https://www.blogger.com/feeds/BLOG_ID/pages/default/DISCLAIMER_PAGE_ID", "Disclaimer");
                break;
            }
        }
    }

    private void navigateNotiSettings(String level) {
        Intent intent = new Intent(this, NotificationSettingActivity.class);
        // The level goes in the "level" extra; without it NotificationSettingActivity finishes at
        // once.
        intent.putExtra("level", level);
        startActivity(intent);
    }

    private void startPage(String url, String heading) {
        // When offline, the tap does nothing and no page opens.
        if (AppUtils.isNetConnected(this)) {
            Intent intent = new Intent(this, PageViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", heading);
            startActivity(intent);
        }
    }


    private void checkNavigation(int pageId) {
        this.pageId = pageId;
        navigatePage(this.pageId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.ll_tab: {
                // Repeated taps on the header open the developer sign-in dialog
                if (sessionUtils.isAllowDev()) {
                    if (count >= 10 && !sessionUtils.isWrongAttempt()) {
                        createPassDialog().show();
                        count = 0;
                    } else {
                        count++;
                    }
                }


                break;
            }
            case R.id.tv_about: {
                checkNavigation(ABOUT);
                break;
            }
            case R.id.tv_privacy: {
                checkNavigation(PRIVACY);
                break;
            }
            case R.id.tv_disclaimer: {
                checkNavigation(DISCLAIMER);
                break;
            }
            case R.id.ll_feedback: {
                sendFeedback();
                break;
            }
            case R.id.tv_share: {
                AppUtils.shareIt(SettingsActivity.this);
                break;
            }
            case R.id.tv_rate: {
                AppUtils.rateUs(SettingsActivity.this);
                break;
            }
            // These rows repeat the share and rate actions of tv_share and tv_rate.
            case R.id.ll_share: {
                AppUtils.shareIt(SettingsActivity.this);
                break;
            }
            case R.id.ll_rate: {
                AppUtils.rateUs(SettingsActivity.this);
                break;
            }

        }
    }

    private AlertDialog createPassDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_signin, null);
        alertDialogBuilder.setView(dialogView).setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The fields are read when Submit is pressed and checked by
                // SessionUtils.isDev(name, password); only a success gives feedback in this code.
                TextView username = dialogView.findViewById(R.id.username);
                TextView pass = dialogView.findViewById(R.id.password);
                String name = username.getText().toString();
                String password = pass.getText().toString();
                if (sessionUtils.isDev(name, password)) {
                    Toast.makeText(SettingsActivity.this, "Developer Mode Activated now.", Toast.LENGTH_LONG).show();
                }
            }
        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        return alertDialogBuilder.create();
    }

    public void sendFeedback() {

        String stringToCopy = null;
        try {
            String pversion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Device and app details go below a divider and become the mail body.
            stringToCopy = "\n\n" + "-----------------------------" + "\n" + "Please don't remove this information" + "\n" +
                    " Device OS: Android " +
                    "\n" + " Device OS version: " +
                    Build.VERSION.RELEASE + "\n" + " App Version: " + pversion + "\n"
                    + " Device Brand: " + Build.BRAND + "\n"
                    + " Device Model: " + Build.MODEL + "\n"
                    + " Device Manufacturer: " + Build.MANUFACTURER;

        } catch (PackageManager.NameNotFoundException e) {
        }
        // If the package lookup fails, stringToCopy stays null and the body extra is null.
        Intent Email = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email.
        Email.setData(Uri.parse("mailto:"));
        Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        Email.putExtra(Intent.EXTRA_SUBJECT, "Query from android app");
        Email.putExtra(Intent.EXTRA_TEXT, stringToCopy);
        startActivity(Intent.createChooser(Email, getString(R.string.choose_email_client)));

    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed along with the activity.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

}
