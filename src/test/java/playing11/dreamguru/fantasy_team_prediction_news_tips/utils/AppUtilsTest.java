/*
 * Tests AppUtils' date parsing, its URL rewriting and the intent it picks for a tapped
 * notification. The millis helper parses with an English-locale SimpleDateFormat in the JVM's
 * default time zone, so each expected value uses the same zone as AppUtils' answer.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

import playing11.dreamguru.fantasy_team_prediction_news_tips.AppTest;
import playing11.dreamguru.fantasy_team_prediction_news_tips.DetailActivity;

public class AppUtilsTest extends AppTest {

    private static String millis(String format, String date) throws Exception {
        return String.valueOf(new SimpleDateFormat(format, Locale.ENGLISH).parse(date).getTime());
    }

    @Test
    public void aTitlesDeadlineParsesWithItsHalfOfTheDay() throws Exception {
        // The deadline is read after the word Deadline anywhere in a title. 07:00 PM gives 19:00,
        // and lowercase am gives 07:00, with any trailing text ignored.
        assertEquals(millis("yyyy-MM-dd HH:mm", "2030-12-20 19:00"), AppUtils.getTitleTimeLine("IND vs AUS, Deadline 20 Dec 2030 07:00 PM"));
        assertEquals(millis("yyyy-MM-dd HH:mm", "2030-12-20 07:00"), AppUtils.getTitleTimeLine("Deadline 20 Dec 2030 07:00 am today"));
        // A title with no deadline gives null rather than throwing.
        assertNull(AppUtils.getTitleTimeLine("Weekly football tips"));
    }

    @Test
    public void aPostDateParsesOrGivesNull() throws Exception {
        assertEquals(millis("yyyy-MM-dd", "2025-04-10"), AppUtils.getMilliesForPostTime("2025-04-10"));
        // Only yyyy-MM-dd is accepted; a date written with slashes gives null.
        assertNull(AppUtils.getMilliesForPostTime("10/04/2025"));
    }

    @Test
    public void onlyHttpBecomesHttps() {
        assertEquals("https://www.blogger.com/feeds/x", AppUtils.httpsUrl("http://www.blogger.com/feeds/x"));
        assertEquals("https://a.example/http://b", AppUtils.httpsUrl("https://a.example/http://b"));
    }

    @Test
    public void aNotificationOpensTheStoreALinkOrThePost() {
        String store = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        // AppUpdate and RateUs links open the Play Store web page for this package and ignore the
        // url argument.
        assertEquals(store, AppUtils.getIntent(context, "AppUpdate/posts/0000011100000011", "", "").getDataString());
        assertEquals(store, AppUtils.getIntent(context, "RateUs/posts/0000011100000010", "", "").getDataString());
        // Promotional and Rules links open the url they are given.
        assertEquals("https://promo.example/x", AppUtils.getIntent(context, "Promotional/posts/0000011100000066", "https://promo.example/x", "").getDataString());
        assertEquals("https://fantasy.example/p/rules.html", AppUtils.getIntent(context, "Rules/posts/7", "https://fantasy.example/p/rules.html", "").getDataString());
        // A level post opens DetailActivity with the feed url as its url extra.
        Intent post = AppUtils.getIntent(context, "Cricket/posts/1001", "https://www.blogger.com/feeds/BLOG_ID/posts/default/1001", "Cricket");
        assertEquals(DetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("https://www.blogger.com/feeds/BLOG_ID/posts/default/1001", post.getStringExtra("url"));
    }
}
