/*
 * Shows a single post: it reads a feed address from the launching intent, requests it as JSON,
 * maps the first entry onto a PostBean and renders its title and HTML body in text views. The same
 * request runs at creation and on each pull-to-refresh, and ApiHelper reports back through
 * onResponse with this activity as listener. The header buttons close the screen, open settings,
 * rate or share. Outside dev mode a banner is shown, and the interstitial may appear on back
 * press; dismissing it finishes the activity.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import playing11.dreamguru.fantasy_team_prediction_news_tips.model.PostBean;
import playing11.dreamguru.fantasy_team_prediction_news_tips.models.Entry;
import playing11.dreamguru.fantasy_team_prediction_news_tips.models.PostData;
import playing11.dreamguru.fantasy_team_prediction_news_tips.networkutils.ApiHelper;
import playing11.dreamguru.fantasy_team_prediction_news_tips.networkutils.ApiListener;
import playing11.dreamguru.fantasy_team_prediction_news_tips.settings.SettingsActivity;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.AppUtils;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.PicassoImageGetter;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.SessionUtils;

public class PageViewActivity extends AppCompatActivity implements View.OnClickListener, ApiListener {

    ApiHelper apiHelper;
    PicassoImageGetter imageGetter;

    AdView adView;
    InterstitialAd interstitialAd;

    ImageView iv_back, iv_settings;
    RelativeLayout rl_bell;
    TextView tv_title, tv_content, tv_rate, tv_share;

    /**
     * Both are filled from the intent extras only when a "url" key is present; otherwise they stay
     * null.
     */
    String url, title;

    /**
     * Holds the most recently parsed post and is replaced on each successful response before
     * fillView reads it.
     */
    PostBean item;

    SwipeRefreshLayout swipe_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_view);

        apiHelper = new ApiHelper(this, this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("url")) {
            url = bundle.getString("url");
            title = bundle.getString("title");
        }
        Picasso.get().load(R.drawable.screen_bg).into((ImageView) findViewById(R.id.iv_bg));

        initView();
        initListener();
        apiHit();
        // The banner and the interstitial are loaded only outside dev mode.
        if (!SessionUtils.getInstance(this).isDev()) {
            initAd();
            initAddInst();
        }
    }

    private void initAd() {
        // Destroys any earlier banner before creating a new one, and clearing the container below
        // keeps exactly one banner view in it.
        if (adView != null) {
            adView.destroy();
        }
        this.adView = new AdView(this, getString(R.string.PLACEMENT_ID_WEB_VIEW_B), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.removeAllViews();
        adContainer.addView(this.adView);
        adView.loadAd();
    }

    private void initAddInst() {
        interstitialAd = new InterstitialAd(this, getString(R.string.PLACEMENT_ID_WEB_VIEW_INST));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onAdLoaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            // Closing the interstitial also closes the page, so it takes the place of the back
            // press that triggered it.
            public void onInterstitialDismissed(Ad ad) {
                finish();
            }
        });
        interstitialAd.loadAd();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        rl_bell = findViewById(R.id.rl_bell);
        rl_bell.setVisibility(View.GONE);

        iv_settings = findViewById(R.id.iv_settings);

        tv_rate = findViewById(R.id.tv_rate);
        tv_share = findViewById(R.id.tv_share);

        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        swipe_refresh = findViewById(R.id.swipe_refresh);

        // Supplies drawables for img tags when the post HTML is converted in fillView, using
        // tv_content as the view they are loaded for.
        imageGetter = new PicassoImageGetter(tv_content, PageViewActivity.this);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        iv_settings.setOnClickListener(this);
        tv_rate.setOnClickListener(this);
        tv_share.setOnClickListener(this);

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiHit();
                // The spinner is cleared right away rather than when the response arrives, since
                // the request is asynchronous; fillView clears it again.
                swipe_refresh.setRefreshing(false);

            }
        });

    }

    private void apiHit() {
        if (AppUtils.isNetConnected(this)) {
            // The feed address gets "?alt=json" appended so the response parses as PostData;
            // action id 1 is passed but onResponse does not branch on it.
            apiHelper.requestGetStringApi(url + "?alt=json", 1, true);
        } else {
            // Without a connection no request is made and the body is blanked to a single space.
            tv_content.setText(" ");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.tv_rate:
                AppUtils.rateUs(this);
                break;
            case R.id.tv_share:
                AppUtils.shareIt(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On about half of the back presses, show a loaded interstitial instead of leaving directly
        if ((int) ((Math.random() * 2.0d) + 1.0d) != 1 || interstitialAd == null || !interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()) {
            super.onBackPressed();
            return;
        }
        interstitialAd.show();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResponse(String response, int actionId) {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.serializeNulls();
            // The parsed entry is mapped before fillView runs; a malformed response throws here,
            // is printed, and leaves the screen unchanged.
            item = getPostData(gsonBuilder.create().fromJson(response, PostData.class).getEntry());

            fillView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseError(VolleyError error, int actionId) {

    }

    private void fillView() {
        tv_title.setText(item.getTitle());

        Spanned htmlAsSpanned;

        // API 24 and above use the overload with an explicit legacy mode flag; older versions take
        // the two-argument form with the same image getter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlAsSpanned = Html.fromHtml(item.getContent(), Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        } else {
            htmlAsSpanned = Html.fromHtml(item.getContent(), imageGetter, null);
        }

        tv_content.setText(htmlAsSpanned);
        // Needed so anchors in the rendered HTML respond to taps inside the TextView.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        swipe_refresh.setRefreshing(false);
    }

    private PostBean getPostData(Entry entry) {
        try {
            PostBean item = new PostBean();

            item.setLinkId(entry.getId().get$t());
            item.setTitle(entry.getTitle().get$t());
            // The second link in the entry supplies the post address, normalised through
            // AppUtils.httpsUrl.
            item.setUrl(AppUtils.httpsUrl(entry.getLink().get(1).getHref()));
            item.setContent(entry.getContent().get$t());

            return item;
        } catch (Exception e) {
            e.printStackTrace();
            // Any missing field or a link list shorter than two lands here and returns an empty
            // PostBean instead of failing the response.
            return new PostBean();
        }

    }


}
