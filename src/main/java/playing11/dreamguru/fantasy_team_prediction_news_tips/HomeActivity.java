/*
 * Shows posts fetched from a Blogger-style JSON feed, with a horizontal row of category tabs above
 * a vertical list of posts. onCreate sets up the views and calls checkTab. checkTab picks a feed
 * URL from the tab saved in SessionUtils and hands it to apiHit, and the ApiHelper reply comes
 * back through onResponse. onResponse parses the reply with Gson, turns the entries into PostBean
 * objects ordered by deadline, and rebuilds both lists in setAdapter. Tab clicks,
 * swipe-to-refresh, the refresh text and a local broadcast all call checkTab again, so the saved
 * tab value is the shared state that decides each request.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import playing11.dreamguru.fantasy_team_prediction_news_tips.model.PostBean;
import playing11.dreamguru.fantasy_team_prediction_news_tips.model.PushBean;
import playing11.dreamguru.fantasy_team_prediction_news_tips.models.BloggerData;
import playing11.dreamguru.fantasy_team_prediction_news_tips.models.Category;
import playing11.dreamguru.fantasy_team_prediction_news_tips.models.Entry;
import playing11.dreamguru.fantasy_team_prediction_news_tips.models.Feed;
import playing11.dreamguru.fantasy_team_prediction_news_tips.networkutils.ApiHelper;
import playing11.dreamguru.fantasy_team_prediction_news_tips.networkutils.ApiListener;
import playing11.dreamguru.fantasy_team_prediction_news_tips.notifications.MyNotificationActivity;
import playing11.dreamguru.fantasy_team_prediction_news_tips.notifications.NotificationListActivity;
import playing11.dreamguru.fantasy_team_prediction_news_tips.settings.SettingsActivity;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.AppUtils;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.DatabaseHelper;
import playing11.dreamguru.fantasy_team_prediction_news_tips.utils.SessionUtils;

/**
 * Implements the click, swipe-refresh and ApiHelper callbacks itself, so every user action and
 * network reply is routed to the methods of this one activity.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ApiListener {
    ApiHelper apiHelper;
    TabViewAdapter tabViewAdapter;
    ListViewAdapter listViewAdapter;
    SessionUtils sessionUtils;
    /**
     * Posts currently on screen; it stays null until the first parsed response, and apiHit and
     * onResponseError read null or empty as "nothing shown yet".
     */
    List<PostBean> postsList;
    /**
     * Tab labels with "All" first; tabViewAdapter is built on this same list object, so later
     * loads refill it in place instead of replacing it.
     */
    List<String> levelList;
    DatabaseHelper dbHelper;
    int clickedPosition = 0;
    RecyclerView recycler_view, recycler_tab;
    ImageView iv_back, iv_settings, iv_bg;
    TextView tv_share, tv_rate, badge_count, tv_refresh;
    RelativeLayout rl_bell, ll_ab_mob_banner;
    private SwipeRefreshLayout swiperefresh;
    LinearLayoutManager mLayoutManager;
    LinearLayoutManager mLayoutTabManager;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tik_tok);
        sessionUtils = SessionUtils.getInstance(this);
        apiHelper = new ApiHelper(this, this);
        dbHelper = DatabaseHelper.getInstance(this);
        // Subscribes the device to the push topic named by the string resource, so pushes sent to
        // that topic reach this install.
        FirebaseMessaging.getInstance().subscribeToTopic(getResources().getString(R.string.subscribe_to));
        initView();
        initListener();
        // Must run after initView and initListener, because apiHit changes tv_refresh and the
        // reply path uses the recycler views and layout managers.
        checkTab();
        if (!sessionUtils.isDev())
            initAd();
    }

    private void initAddInst() {
        if (sessionUtils.getAdStatus()) {
            initH2D();
        }
    }

    private void initH2D() {
    }

    public void initAd() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void initView() {
        iv_bg = findViewById(R.id.iv_bg);
        tv_refresh = findViewById(R.id.tv_refresh);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setImageResource(R.drawable.switch_language);
        ll_ab_mob_banner = findViewById(R.id.ll_ab_mob_banner);
        // The banner container takes the full width and the smart-banner height from AppUtils, and
        // is pinned to the bottom centre by the two rules below.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.getSmartBannerHeightDp(this));

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ll_ab_mob_banner.setLayoutParams(layoutParams);
        iv_back.setVisibility(View.GONE);
        tv_share = findViewById(R.id.tv_share);
        tv_rate = findViewById(R.id.tv_rate);
        iv_settings = findViewById(R.id.iv_settings);
        rl_bell = findViewById(R.id.rl_bell);
        badge_count = findViewById(R.id.badge_count);
        swiperefresh = findViewById(R.id.swiperefresh);
        recycler_view = findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        recycler_tab = findViewById(R.id.recycler_tab);
        mLayoutTabManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_tab.setLayoutManager(mLayoutTabManager);
        recycler_tab.setItemAnimator(new DefaultItemAnimator());

        Picasso.get().load(R.drawable.screen_bg).into(iv_bg);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the push count every time the screen returns to the front, so the badge
        // reflects notifications opened or received elsewhere.
        setupBadge();
    }


    private void initListener() {
        swiperefresh.setOnRefreshListener(this);
        iv_back.setOnClickListener(this);
        rl_bell.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_rate.setOnClickListener(this);
        iv_settings.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
    }

    /**
     * An empty saved value becomes "All" and is stored, so the tab list built later finds it at
     * index 0. For example, a saved "T20" goes to AppUtils.getLevelUrl("T20"), while "" or "all"
     * in any case goes to AppUtils.getAllUrl().
     */
    private void checkTab() {
        String tabvalue = sessionUtils.getTabValue();
        if ("".equals(tabvalue)) {
            tabvalue = "All";
            sessionUtils.setTabValue(tabvalue);
        }

        String url;
        if (tabvalue.equalsIgnoreCase("All")) {
            url = AppUtils.getAllUrl();
        } else
            url = AppUtils.getLevelUrl(tabvalue);
        apiHit(url);
    }

    /**
     * ApiHelper is given request code 1234, which onResponse does not inspect. When offline, the
     * refresh prompt appears only if no posts are on screen, so a list that is already loaded
     * stays visible.
     */
    private void apiHit(String url) {
        if (AppUtils.isNetConnected(HomeActivity.this)) {
            tv_refresh.setVisibility(View.GONE);
            apiHelper.requestGetStringApi(url, 1234, true);
        } else {
            if (postsList == null || postsList.size() <= 0)
                tv_refresh.setVisibility(View.VISIBLE);
        }
    }

    private void setAdapter(List<PostBean> postsList, List<String> levelList) {
        setupBadge();
        // Once a tab adapter exists, its backing list is cleared and refilled, and the adapter is
        // notified. The strip then scrolls to the saved tab; indexOf gives -1 when that tab is no
        // longer among the categories.
        if (tabViewAdapter != null && this.levelList.size() > 0) {
            this.levelList.clear();
            this.levelList.addAll(levelList);
            tabViewAdapter.notifyDataSetChanged();
            mLayoutTabManager.scrollToPosition(this.levelList.indexOf(sessionUtils.getTabValue()));
        } else {
            // First load: the new list becomes the adapter's backing list, and the click listener
            // is attached only once.
            this.levelList = levelList;
            tabViewAdapter = new TabViewAdapter(this, this.levelList);
            recycler_tab.setAdapter(tabViewAdapter);
            tabViewAdapter.setOnItemClickListener(new TabViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int clickedPosition) {
                    // The bounds check ignores a position left over from a longer tab list; a
                    // valid click saves the tab, redraws the strip and loads that tab's feed.
                    if (HomeActivity.this.levelList != null && HomeActivity.this.levelList.size() > clickedPosition) {
                        sessionUtils.setTabValue(HomeActivity.this.levelList.get(clickedPosition));
                        tabViewAdapter.notifyDataSetChanged();
                        checkTab();
                    }
                }
            });
            mLayoutTabManager.scrollToPosition(this.levelList.indexOf(sessionUtils.getTabValue()));
        }
        // A fresh ListViewAdapter is built on every response, so the post list is fully replaced
        // rather than merged.
        this.postsList = postsList;
        listViewAdapter = new ListViewAdapter(this, this.postsList);
        recycler_view.setAdapter(listViewAdapter);
        listViewAdapter.setOnItemClickListener(new ListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, boolean isPushClicked) {
                // Post clicks do nothing while offline.
                if (AppUtils.isNetConnected(HomeActivity.this)) {
                    // In dev mode, the push control of a row opens the push screen for that post;
                    // every other click opens the detail page and records the position.
                    if (isPushClicked && sessionUtils.isDev()) {
                        sendPushData(position);
                    } else {
                        navigateToDetailPage(position);
                        clickedPosition = position;
                    }
                }
            }
        });
    }

    /**
     * Copies the post's id, image, level, title, deadline, URL and time into a PushBean, and
     * passes it to MyNotificationActivity under the "bean" extra.
     */
    private void sendPushData(int position) {
        PostBean postBean = postsList.get(position);
        PushBean pushBean = new PushBean();
        pushBean.setLinkId(postBean.getLinkId());
        pushBean.setBanner(postBean.getImgUrl());
        pushBean.setLevel(postBean.getLevel());
        pushBean.setTitle(postBean.getTitle());
        pushBean.setDeadLine(postBean.getDeadLine());
        pushBean.setPostUrl(postBean.getUrl());
        pushBean.setPostTime(postBean.getPostTime());
        Intent mintent = new Intent(HomeActivity.this, MyNotificationActivity.class);
        mintent.putExtra("bean", pushBean);
        startActivity(mintent);

    }

    /**
     * Any exception while opening the detail page, such as a position beyond the current list, is
     * printed and the click is dropped.
     */
    private void navigateToDetailPage(int position) {
        try {
            detailsView(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void detailsView(int position) {
        try {
            Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
            // The whole PostBean travels as the "item" extra to DetailActivity.
            intent.putExtra("item", postsList.get(position));
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                if (AppUtils.isNetConnected(this)) {
                    // Only when online: opens the fixed page in PageViewActivity, marks the
                    // language screen as seen and stops any animation on the icon.
                    startPage("https://www.blogger.com/feeds/BLOG_ID/pages/default/PAGE_ID", "Mode Info");
                    sessionUtils.setLanguageSeen(true);
                    iv_back.clearAnimation();
                }
                break;
            case R.id.iv_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;

            case R.id.rl_bell:
                startActivity(new Intent(this, NotificationListActivity.class));
                break;

            case R.id.tv_rate:
                AppUtils.rateUs(this);
                break;
            case R.id.tv_refresh:
                checkTab();
                break;

            case R.id.tv_share:
                AppUtils.shareIt(this);
                break;
        }
    }


    @Override
    public void onRefresh() {
        // The request is asynchronous, so the spinner is cleared at once instead of waiting for
        // the reply.
        checkTab();
        swiperefresh.setRefreshing(false);
    }


    @Override
    public void onResponse(String response, int requestcode) {
        if (response != null) {
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.serializeNulls();
                Gson gson = gsonBuilder.create();
                BloggerData bloggerData = gson.fromJson(response, BloggerData.class);
                // A feed with entries gives tabs built from its categories, which are also saved
                // to the session, plus posts ordered by getList.
                if (bloggerData.getFeed().getEntry() != null && bloggerData.getFeed().getEntry().size() > 0) {
                    List<String> list = getLevelList(bloggerData.getFeed().getCategory());
                    sessionUtils.setLevel(list);
                    setAdapter(getList(bloggerData.getFeed()), list);
                } else {
                    // An empty feed clears the posts and cuts the tabs down to "All" alone, so the
                    // screen shows no stale items.
                    Toast.makeText(this, "No Data available", Toast.LENGTH_LONG).show();
                    postsList = new ArrayList<>();
                    List<String> list = new ArrayList<>();
                    list.add("All");
                    setAdapter(new ArrayList<>(), list);
                }
            } catch (Exception e) {
                // A reply that does not parse, or has no feed, is only printed; the screen keeps
                // what it showed before.
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts "All" first and then each category term in feed order; categories T20 and Test give
     * [All, T20, Test].
     */
    private List<String> getLevelList(List<Category> category) {
        List<String> list = new ArrayList<>();
        list.add("All");
        for (Category category1 : category) {
            list.add(category1.getTerm());
        }
        return list;
    }

    @Override
    public void onResponseError(VolleyError error, int requestcode) {
        // The refresh prompt appears only when there is nothing to show; the toast appears on
        // every error.
        if (postsList == null || postsList.size() <= 0)
            tv_refresh.setVisibility(View.VISIBLE);
        Toast.makeText(this, "Server not responding", Toast.LENGTH_SHORT).show();
    }


    /**
     * Splits posts into upcoming and past by comparing each deadline with the current time; with
     * the clock at 1000, a deadline of 1500 goes to listBefore and one of 500 goes to listAfter.
     */
    private List<PostBean> getList(Feed feed) {
        List<PostBean> listBefore = new ArrayList<>();
        List<PostBean> listAfter = new ArrayList<>();
        for (Entry entry : feed.getEntry()) {
            PostBean postData = getPostData(entry);
            // The deadline must parse as a decimal count of epoch milliseconds. An empty PostBean
            // from getPostData has no deadline and is left out, so the other posts still show.
            if (postData.getDeadLine() == null)
                continue;
            // A deadline that is not a decimal number makes Long.valueOf throw
            // NumberFormatException, which reaches the catch in onResponse and discards the whole
            // update.
            if (Long.valueOf(postData.getDeadLine()) > System.currentTimeMillis()) {
                listBefore.add(postData);
            } else {
                listAfter.add(postData);
            }
        }
        // Upcoming posts in natural order, followed by expired posts in reverse order
        if (listBefore.size() > 1)
            Collections.sort(listBefore);
        Collections.sort(listAfter);
        Collections.reverse(listAfter);
        listBefore.addAll(listAfter);

        return listBefore;
    }

    /**
     * Uses the same ordering as the feed version, but a post without a deadline takes one parsed
     * from its title, which is written back to the bean. A post whose title yields no time is
     * placed with the past posts.
     */
    private List<PostBean> getList(List<PostBean> postsList) {
        List<PostBean> listBefore = new ArrayList<>();
        List<PostBean> listAfter = new ArrayList<>();
        for (PostBean postData : postsList) {
            String newEndTime = postData.getDeadLine();
            if (newEndTime != null && newEndTime.length() > 0) {
                if (Long.valueOf(newEndTime) > System.currentTimeMillis()) {
                    listBefore.add(postData);
                } else {
                    listAfter.add(postData);
                }
            } else {
                String timeValue = AppUtils.getTitleTimeLine(postData.getTitle());
                if (timeValue != null) {
                    postData.setDeadLine(timeValue);
                    if (Long.valueOf(timeValue) > System.currentTimeMillis()) {
                        listBefore.add(postData);
                    } else {
                        listAfter.add(postData);
                    }
                } else {
                    listAfter.add(postData);
                }
            }
        }

        if (listBefore.size() > 1)
            Collections.sort(listBefore);
        Collections.sort(listAfter);
        Collections.reverse(listAfter);
        listBefore.addAll(listAfter);
        return listBefore;
    }


    /**
     * Stores the post as a JSON object with fixed keys through DatabaseHelper.savePostData; a
     * JSONException is printed and nothing is saved.
     */
    private void addToDb(PostBean postData) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("linkId", postData.getLinkId());
            jsonObject.put("post_title", postData.getTitle());
            jsonObject.put("level", postData.getLevel());
            jsonObject.put("post_content", postData.getContent());
            jsonObject.put("post_url", postData.getUrl());
            jsonObject.put("banner", postData.getImgUrl());
            jsonObject.put("deadLine", postData.getDeadLine());
            dbHelper.savePostData(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds a PostBean from one feed entry; any missing field makes the outer catch return an
     * empty bean.
     */
    private PostBean getPostData(Entry entry) {
        try {
            PostBean postBean = new PostBean();
            postBean.setLinkId(entry.getId().get$t());
            postBean.setTitle(entry.getTitle().get$t());
            // The fourth link of the entry is taken as the post URL and passed through
            // AppUtils.httpsUrl; an entry with fewer than four links throws here.
            postBean.setUrl(AppUtils.httpsUrl(entry.getLink().get(3).getHref()));
            postBean.setPostTime(entry.getUpdated().get$t());
            // The level is the first category term of the entry.
            postBean.setLevel(entry.getCategory().get(0).getTerm());
            postBean.setContent(entry.getContent().get$t());
            String imgUrl = "";
            // Content with no image URL makes get(0) throw; the exception is caught here, so
            // imgUrl stays "" and the post is still built.
            try {
                List<String> urlList = extractUrls(entry.getContent().get$t());
                imgUrl = urlList.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imgUrl != null)
                postBean.setImgUrl(imgUrl);
            else
                postBean.setImgUrl("");
            // The deadline comes from a time found in the title. When there is none, it comes from
            // the published value, of which only the part before the first "T" is passed to
            // AppUtils.getMilliesForPostTime.
            String timeValue = AppUtils.getTitleTimeLine(entry.getTitle().get$t());
            if (timeValue == null) {
                timeValue = AppUtils.getMilliesForPostTime(entry.getPublished().get$t().split("T")[0]);
            }
            postBean.setDeadLine(timeValue);
            return postBean;
        } catch (Exception e) {
            e.printStackTrace();
            // The empty bean has no deadline, so getList(Feed) skips it rather than failing the
            // whole list.
            return new PostBean();
        }
    }

    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();
        String regex = "https?:/(?:/[^/]+)+\\.(?:jpg|gif|png)";
        Pattern patt = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = patt.matcher(input);
        while (matcher.find()) {
            int matchStart = matcher.start(0);
            int matchEnd = matcher.end(0);
            // now you have the offsets of a URL match
            String url = input.substring(matchStart, matchEnd);
            result.add(url);
        }
        return result;
    }


    /**
     * A count of 0 hides the badge, and any other count is shown as text; visibility is changed
     * only when it differs, and database errors are printed.
     */
    private void setupBadge() {
        try {
            if (badge_count != null) {
                int count = dbHelper.getPushCount();
                if (count == 0) {
                    if (badge_count.getVisibility() != View.GONE) {
                        badge_count.setVisibility(View.GONE);
                    }
                } else {
                    badge_count.setText(String.valueOf(count));
                    if (badge_count.getVisibility() != View.VISIBLE) {
                        badge_count.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens PageViewActivity with the "url" and "title" extras, but only while connected.
     */
    private void startPage(String url, String title) {
        if (AppUtils.isNetConnected(this)) {
            Intent intent = new Intent(this, PageViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }

    /**
     * True for two seconds after the first back press; a second press in that window leaves the
     * screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // The first press shows a toast and sets the flag, and the posted Runnable clears it after
        // 2000 ms. A second press before then exits through the default back handling.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means push broadcasts reload the list
        // only while the screen is visible.
        registerReceiver();
    }

    @Override
    protected void onStop() {
        unregisterReceiver();
        super.onStop();
    }

    private void registerReceiver() {
        // Listens through LocalBroadcastManager for the "fantasy_cricket_team_push" action, so
        // only broadcasts sent within this app's process reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("fantasy_cricket_team_push"));
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Any matching broadcast reloads the feed for the tab currently saved in the session.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkTab();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
