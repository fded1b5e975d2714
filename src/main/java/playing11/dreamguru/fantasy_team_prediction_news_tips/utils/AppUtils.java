/*
 * Stateless helpers used across the screens and the notification service. Nothing is cached, so
 * each call reads the system or SessionUtils again. Times take three forms: epoch milliseconds in
 * text for storage and sorting, TIME_FORMAT text shown to users, and yyyy-MM-dd dates. getIntent
 * and getSettingList tie notification data to the screens and settings that use it.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import playing11.dreamguru.fantasy_team_prediction_news_tips.DetailActivity;
import playing11.dreamguru.fantasy_team_prediction_news_tips.model.NSBean;

/**
 * Static helpers shared by the screens: feed URLs, network state, store links, time formats and
 * notification targets.
 */
public class AppUtils {
    /**
     * Every feed URL starts from this base, and getAllUrl and getLevelUrl add the JSON query.
     */
    private static final String POSTS_URL = "https://www.blogger.com/feeds/BLOG_ID/posts/default";
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * A deadline in a post title, such as "20 Dec 2026 07:30 PM". Times are shown in the same form.
     */
    private static final String TIME_FORMAT = "dd MMM yyyy hh:mm a";
    /**
     * Matches the TIME_FORMAT shape loosely: one- or two-digit day and hour, any three letters for
     * the month, and am or pm in either case. SimpleDateFormat then rejects a month abbreviation
     * it does not know.
     */
    private static final Pattern TITLE_TIME = Pattern.compile("\\d{1,2} [A-Za-z]{3} \\d{4} \\d{1,2}:\\d{2} [AaPp][Mm]");

    /**
     * Height in pixels of a smart banner: 32, 50 or 90 dp by the screen's height.
     */
    public static int getSmartBannerHeightDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float heightDp = metrics.heightPixels / metrics.density;
        // Example: 1920 pixels at density 3.0 is 640 dp, which selects 50 dp and returns 150
        // pixels.
        int bannerDp = heightDp <= 400 ? 32 : heightDp <= 720 ? 50 : 90;
        return (int) (bannerDp * metrics.density);
    }

    public static String getAllUrl() {
        return POSTS_URL + "?alt=json";
    }

    public static String getLevelUrl(String level) {
        // Uri.encode escapes spaces and slashes, so a label such as "Small League" stays one path
        // segment, "Small%20League".
        return POSTS_URL + "/-/" + Uri.encode(level) + "?alt=json";
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no network at all, which counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void rateUs(Context context) {
        try {
            // The market: scheme opens the store app when one is installed; without one,
            // ActivityNotFoundException opens the same page in a browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + context.getPackageName())));
        }
    }

    public static void shareIt(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Fantasy team predictions, news and tips: " + STORE_URL + context.getPackageName());
        // Started without FLAG_ACTIVITY_NEW_TASK, so the context passed here, as in rateUs, must
        // be an Activity.
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * The first deadline found in the title, as epoch milliseconds, or null when there is none.
     */
    public static String getTitleTimeLine(String title) {
        Matcher matcher = TITLE_TIME.matcher(title);
        if (!matcher.find())
            return null;
        // Only the first match is used. It is read in the device's default time zone, so the same
        // title gives different milliseconds in different zones.
        return parse(TIME_FORMAT, matcher.group());
    }

    /**
     * A yyyy-MM-dd date as epoch milliseconds, or null when it does not parse.
     */
    public static String getMilliesForPostTime(String date) {
        return parse("yyyy-MM-dd", date);
    }

    private static String parse(String format, String value) {
        try {
            // A new SimpleDateFormat per call, since instances are not thread-safe. Locale.ENGLISH
            // keeps month names and AM/PM in English whatever the device language. parse reads a
            // valid prefix and ignores any text after it.
            return String.valueOf(new SimpleDateFormat(format, Locale.ENGLISH).parse(value).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getMilliesToStr2(long millis) {
        // Formats in the device's time zone with 12-hour hours, so the output matches TITLE_TIME
        // again.
        return new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH).format(new Date(millis));
    }

    public static String httpsUrl(String url) {
        return url.replaceFirst("^http://", "https://");
    }

    /**
     * The screen a notification opens: the store page for AppUpdate and RateUs, the link itself
     * for Promotional and for blog pages ("/p/"), and DetailActivity for a post.
     */
    public static Intent getIntent(Context context, String linkId, String postUrl, String level) {
        // Matching covers the whole linkId, ignoring case, so these ids win over anything in
        // postUrl.
        if (linkId.equalsIgnoreCase("AppUpdate/posts/0000011100000011") || linkId.equalsIgnoreCase("RateUs/posts/0000011100000010"))
            return new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + context.getPackageName()));
        // Blog pages, those with "/p/" in the URL, open outside the app; only the remaining links
        // reach DetailActivity.
        if (linkId.equalsIgnoreCase("Promotional/posts/0000011100000066") || postUrl.contains("/p/"))
            return new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
        Intent intent = new Intent(context, DetailActivity.class);
        // No "item" extra is set here, so DetailActivity takes the linkId from this extra.
        intent.putExtra("url", postUrl).putExtra("linkId", linkId);
        return intent;
    }

    public static String getNotificationStatus(int priority) {
        // Any value outside 1 to 3, such as 4 or 0, reads as High.
        switch (priority) {
            case 1:
                return "Muted";
            case 2:
                return "Low: no sound";
            case 3:
                return "Default: sound";
            default:
                return "High: sound and pop on screen";
        }
    }

    /**
     * One row per level with its stored priority, or 1 while the level is muted.
     */
    public static List<NSBean> getSettingList(List<String> levels, Context context) {
        SessionUtils sessionUtils = SessionUtils.getInstance(context);
        List<NSBean> list = new ArrayList<>();
        for (String level : levels) {
            // A muted level reads as 1 even when a higher priority is stored for it.
            list.add(new NSBean(level, sessionUtils.getPushStatus(level) ? sessionUtils.getPriority(level) : 1));
        }
        return list;
    }

    /**
     * The time the given number of hours from now, in epoch milliseconds.
     */
    public static long getTimeMilliseconds(int hours) {
        // The long constant makes the product long, so large hour counts do not overflow int. Two
        // hours adds 7,200,000 ms, and a negative count gives a past time.
        return System.currentTimeMillis() + hours * 3600000L;
    }

    /**
     * The time the given number of minutes from now, in epoch milliseconds.
     */
    public static long getDelayTimeMilliseconds(int minutes) {
        // Same rule in minutes: 5 adds 300,000 ms.
        return System.currentTimeMillis() + minutes * 60000L;
    }
}
