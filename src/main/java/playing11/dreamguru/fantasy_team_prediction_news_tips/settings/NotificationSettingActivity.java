/*
 * Shows and edits the notification choice for one level, given in the "level" extra, as four check
 * boxes: high, default and low priority (stored as 4, 3 and 2) and mute. All four boxes go through
 * onCheckedChanged, whose status helpers write the priority to SessionUtils and set the boxes,
 * while setNStatus rebuilds the boxes from stored state on each resume. Checking mute opens a
 * dialog: OK stores push as off with a time, and CANCEL unchecks the box. isDialog keeps that
 * programmatic uncheck from reopening the dialog or unmuting, and isMuted keeps the cleared level
 * boxes from picking a new level. A banner and an interstitial ad are set up in onCreate; the
 * interstitial may take the place of a back press, and dismissing it finishes the screen.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Picasso;

import playing11.dreamguru.fantasy_team_prediction_news_tips.R;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.AppUtils;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.SessionUtils;

public class NotificationSettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    ImageView iv_back, iv_settings;
    TextView tv_title, tv_share, tv_rate;
    CheckBox cb_priority, cb_sound, cb_sound_off, cb_mute;
    RelativeLayout rl_bell;
    SessionUtils sessionUtils;
    /**
     * Level taken from the intent extra; it is the key for every SessionUtils read and write here
     * and also the title text.
     */
    String level;
    /**
     * Set to false just before code changes the mute box, so the handler neither opens the dialog
     * nor unmutes; the handler sets it back to true.
     */
    boolean isDialog = true;
    /**
     * True once a mute choice is confirmed; while true, unchecking the three level boxes does not
     * select another level.
     */
    boolean isMuted = false;
    com.facebook.ads.AdView adView;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.muku);
        sessionUtils=SessionUtils.getInstance(this);
        Bundle bundle=getIntent().getExtras();
        // Without a level there is nothing to load or save, so the activity closes at once, and
        // the return stops the rest of onCreate from running.
        if(bundle!=null && bundle.containsKey("level")){
            level=bundle.getString("level");
        }
        else{
            finish();
            return;
        }

        Picasso.get().load(R.drawable.screen_bg).into((ImageView) findViewById(R.id.iv_bg));
        initView();
        initListener();
        // The banner and the interstitial are loaded only outside dev mode.
        if (!sessionUtils.isDev()) {
            initAd();
            initAddInst();
        }
    }

    private void initAd() {
        try {
            // Any earlier banner is destroyed and the container is emptied, so repeated calls
            // leave a single banner.
            if (this.adView != null) {
                this.adView.destroy();
            }
            this.adView = new com.facebook.ads.AdView(this, getString(R.string.PLACEMENT_ID_NT_SETTING_B), AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.banner_container);
            adContainer.removeAllViews();
            adContainer.addView(adView);
            this.adView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAddInst() {
        // Loaded up front so onBackPressed can show it; of its callbacks, only dismissal does
        // anything.
        this.interstitialAd = new InterstitialAd(this, getString(R.string.PLACEMENT_ID_NTS_INST));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onInterstitialDismissed(Ad ad) {
                // Closing the ad finishes the screen, which completes the back press that
                // onBackPressed turned into the ad.
                finish();
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        };
        this.interstitialAd.setAdListener(interstitialAdListener);
        this.interstitialAd.loadAd();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_share = findViewById(R.id.tv_share);
        tv_rate = findViewById(R.id.tv_rate);
        iv_settings = findViewById(R.id.iv_settings);
        rl_bell = findViewById(R.id.rl_bell);
        rl_bell.setVisibility(View.GONE);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(level);
        cb_priority = findViewById(R.id.cb_priority);
        cb_sound = findViewById(R.id.cb_sound);
        cb_sound_off = findViewById(R.id.cb_sound_off);
        cb_mute = findViewById(R.id.cb_mute);
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The settings icon works as a second back button, so it can also bring up the
        // interstitial.
        iv_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.rateUs(NotificationSettingActivity.this);
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareIt(NotificationSettingActivity.this);
            }
        });
        // All four boxes share onCheckedChanged, which tells them apart by view id.
        cb_priority.setOnCheckedChangeListener(this);
        cb_sound.setOnCheckedChangeListener(this);
        cb_sound_off.setOnCheckedChangeListener(this);
        cb_mute.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking a level box stores that level. Unchecking one steps down a level, from high to
        // default or from default to low, and low wraps round to high. A mute that has just
        // cleared the boxes stops this step.
        int id=buttonView.getId();
        switch (id){
            case R.id.cb_priority:{
                if(isChecked){
                    statusHigh();
                }
                else
                {
                    if(!isMuted){
                        statusDefault();
                    }
                }

                break;
            }
            case R.id.cb_sound:{
                if(isChecked){
                    statusDefault();
                }
                else
                {
                    if(!isMuted){
                        statusLow();
                    }
                }

                break;
            }
            case R.id.cb_sound_off:{
                if(isChecked){
                    statusLow();
                }
                else
                {
                    if(!isMuted){
                        statusHigh();
                    }
                }

                break;
            }
            case R.id.cb_mute:{
                // isDialog is false when the mute box is changed from code, not by the user
                if(isChecked){
                    if(isDialog){
                        muteDialog().show();
                    }
                }
                else
                {
                    if(isDialog){
                        // A manual unmute turns push back on with a zero time; setNStatus then
                        // redraws the boxes from the stored priority.
                        sessionUtils.setPushStatus(true,0,level);
                        setNStatus();
                    }
                }
                // Reset after every mute change, so the next change the user makes is handled
                // normally.
                isDialog=true;
                break;
            }
        }
    }

    /**
     * Each status helper clears isMuted, checks its own box, saves its priority (4 high, 3
     * default, 2 low) and unchecks the other three boxes.
     */
    private void statusHigh() {
        isMuted=false;
        cb_priority.setChecked(true);
        sessionUtils.setPriority(4,level);
        cb_sound.setChecked(false);
        cb_sound_off.setChecked(false);
        cb_mute.setChecked(false);
    }
    private void statusDefault() {
        isMuted=false;
        cb_sound.setChecked(true);
        sessionUtils.setPriority(3,level);
        cb_sound_off.setChecked(false);
        cb_mute.setChecked(false);
        cb_priority.setChecked(false);
    }
    private void statusLow() {
        isMuted=false;
        cb_sound_off.setChecked(true);
        sessionUtils.setPriority(2,level);
        cb_mute.setChecked(false);
        cb_priority.setChecked(false);
        cb_sound.setChecked(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stored state is read again on each resume, so the boxes match what is saved for this
        // level.
        setNStatus();
    }

    private void setNStatus(){

        // When push is on, the stored priority picks the box; any value other than 4, 3 or 2, such
        // as 0 or 1, falls back to high.
        boolean status=sessionUtils.getPushStatus(level);
        if(status){
            int priority=sessionUtils.getPriority(level);
            switch (priority){
                case 4:{
                    statusHigh();
                    break;
                }
                case 3:{
                    statusDefault();
                    break;
                }
                case 2:{
                    statusLow();
                    break;
                }
                default:{
                    statusHigh();
                    break;
                }
            }
        }
        else
        {
            // Checking mute here reflects stored state, so the dialog must not open. When the box
            // is already checked no change event resets isDialog, so it is reset here.
            isDialog=false;
            cb_mute.setChecked(true);
            isDialog=true;
        }
    }

    private AlertDialog muteDialog(){

        // The dialog offers 8 hours, a day or a week as radio buttons in rg_mute.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_mute, null);

        final RadioGroup radioGroup=dialogView.findViewById(R.id.rg_mute);


        alertDialogBuilder.setView(dialogView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getCheckedRadioButtonId returns -1 when no button is selected; that
                        // reaches the last branch, which reverts the mute box just like CANCEL.
                        int selectedId = radioGroup.getCheckedRadioButtonId();

                        if(selectedId==R.id.rb_hours){
                            // Each choice turns push off for this level with a time from
                            // AppUtils.getTimeMilliseconds for 8, 24 or 24*7 = 168 hours, then
                            // updates the boxes through muteStatus.
                            sessionUtils.setPushStatus(false,AppUtils.getTimeMilliseconds(8),level);
                            muteStatus(level+" Notification Muted for 8hours");
                        }
                        else if(selectedId==R.id.rb_day){
                            sessionUtils.setPushStatus(false,AppUtils.getTimeMilliseconds(24),level);
                            muteStatus(level+" Notification Muted for 24hours");
                        }
                        else if(selectedId==R.id.rb_week){
                            sessionUtils.setPushStatus(false,AppUtils.getTimeMilliseconds(24*7),level);
                            muteStatus(level+" Notification Muted for a Week");
                        }
                        else
                        {
                            isDialog=false;
                            cb_mute.setChecked(false);
                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // isDialog is cleared first, so unchecking the mute box is not taken as a
                        // user unmute and the push status is not rewritten.
                        isDialog=false;
                        cb_mute.setChecked(false);
                    }
                });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        // Neither back nor a tap outside closes the dialog, so the mute box is settled by OK or
        // CANCEL rather than left checked with nothing stored.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    private void muteStatus(String string){
        Toast.makeText(this,string,Toast.LENGTH_LONG).show();
        // isMuted is set before the level boxes are cleared, so their unchecked events skip the
        // level helpers and the mute box stays checked.
        isMuted=true;
        cb_priority.setChecked(false);
        cb_sound.setChecked(false);
        cb_sound_off.setChecked(false);
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed along with the activity.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Shows a loaded interstitial on roughly half of the back presses
        int i = (int) ((Math.random() * 2.0d) + 1.0d);
        // Math.random()*2+1 lies in [1,3), so i is 1 or 2. For example, 0.3 gives 1.6, which casts
        // to 1, and the ad is shown if it is loaded and still valid. Showing it returns without
        // going back, and onInterstitialDismissed finishes the screen later.
        if (i == 1 && this.interstitialAd != null && this.interstitialAd.isAdLoaded() && !this.interstitialAd.isAdInvalidated()) {
            this.interstitialAd.show();
            return;
        }
        super.onBackPressed();
    }
}
